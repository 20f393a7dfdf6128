/*
 * Runs a four-step drill-down in one list. The province, city and county levels are loaded with a
 * parent id from selectCity, and a county's acceptance points are loaded with its area id from
 * feibiaoWangdian. The picked list is the only navigation state: its size tells load() which
 * endpoint and parameter to use, and it tells the adapter which list to draw and the item listener
 * whether a tap goes deeper or returns a result. A tap, or back, changes picked first and then
 * calls load(), which clears both lists before the request so the list never shows rows of the
 * wrong level.
 */
package com.talmevan.vehiclemanagement.activity.mfxx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.CityBean;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.AcceptPointBean;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择受理点: the user picks a province, a city and a county (selectCity), then one of the county's
 * acceptance points (feibiaoWangdian). Returns result code 100 with the county's id as "area_id"
 * and the point's "company_id" and "company". Back goes up one level, and closes at the top.
 */
public class SelectAcceptPointActivity extends BaseActivity {
    /**
     * Province, city, county.
     */
    static final int LEVELS = 3;
    ImageView back;
    TextView tv_area;
    ListView listview;
    /**
     * The areas picked so far, one per level.
     */
    List<CityBean.DataBean> picked = new ArrayList<>();
    /**
     * Rows of the current area level; stays empty while the point level is showing.
     */
    List<CityBean.DataBean> areas = new ArrayList<>();
    /**
     * Rows of the point level; used only once picked holds all three areas.
     */
    List<AcceptPointBean> points = new ArrayList<>();
    Adapter adapter = new Adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_accept_point);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_area = findViewById(R.id.tv_area);
        listview = findViewById(R.id.listview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // With fewer than three areas picked, the tapped row is an area: it is added and the
            // next level is loaded. For example, with picked = [province, city], a tap adds the
            // county and load() then asks for points.
            if (picked.size() < LEVELS) {
                picked.add(areas.get(position));
                load();
            } else {
                AcceptPointBean point = points.get(position);
                Intent intent = new Intent();
                // The county is the last entry of picked, so its id, turned into text, is returned
                // as area_id.
                intent.putExtra("area_id", picked.get(LEVELS - 1).getId() + "");
                intent.putExtra("company_id", point.getCompany_id());
                intent.putExtra("company", point.getCompany());
                // The caller must check for result code 100; finishing through back sends no such
                // result.
                setResult(100, intent);
                finish();
            }
        });
    }

    @Override
    public void initdata() {
        listview.setAdapter(adapter);
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back goes up one level: at the point level it drops the county and lists the
                // counties of the city again; with nothing picked it closes the screen.
                if (picked.isEmpty()) {
                    finish();
                } else {
                    picked.remove(picked.size() - 1);
                    load();
                }
                break;
        }
    }

    /**
     * Lists the level after the areas picked: the next areas, or the county's points.
     */
    private void load() {
        List<String> names = new ArrayList<>();
        for (CityBean.DataBean area : picked) {
            names.add(area.getName());
        }
        tv_area.setText(picked.isEmpty() ? "请选择省份" : TextUtils.join(" ", names));
        // Swapping in fresh empty lists and refreshing right away keeps the adapter from indexing
        // the previous level's rows after picked has changed size; if the request fails, the list
        // simply stays empty.
        areas = new ArrayList<>();
        points = new ArrayList<>();
        adapter.notifyDataSetChanged();
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        // Three picked areas means a county is chosen, so the request switches to that county's
        // points.
        final boolean toPoints = picked.size() == LEVELS;
        Map<String, String> params = new HashMap<>();
        if (toPoints) {
            params.put("area_id", picked.get(LEVELS - 1).getId() + "");
        } else {
            // Areas are requested by parent id: the last picked area's id, or an empty pid for the
            // top level when nothing has been picked yet.
            params.put("pid", picked.isEmpty() ? "" : picked.get(picked.size() - 1).getId() + "");
        }
        showLoading2("加载中");
        Xutils3Utils.POST(toPoints ? AppConfig.feibiaoWangdian : AppConfig.selectCity, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-zero isErr shows the message and passes the code on to executeErrCode;
                    // the lists stay empty.
                    if (jsonObject.getInt("isErr") != 0) {
                        showToast(jsonObject.getString("msg"));
                        executeErrCode(SelectAcceptPointActivity.this, jsonObject.getString("code"));
                        return;
                    }
                    // If data is missing or is not an array, getJSONArray throws JSONException;
                    // that is only logged below and the list stays empty.
                    String data = jsonObject.getJSONArray("data").toString();
                    if (toPoints) {
                        points = new Gson().fromJson(data, new TypeToken<List<AcceptPointBean>>() {
                        }.getType());
                        // An empty point list is reported with a toast, so a blank screen is
                        // explained to the user.
                        if (points.isEmpty()) {
                            showToast("该区域下暂无受理点");
                        }
                    } else {
                        areas = new Gson().fromJson(data, new TypeToken<List<CityBean.DataBean>>() {
                        }.getType());
                    }
                    // The new list was assigned to the field the adapter reads, so a refresh is
                    // all that is needed to draw it.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                dismissProgressDialog();
                showToast("加载失败，请稍候再试");
            }

            @Override
            public void callback_onFinished() {
                // Runs after success or error as well, so the dialog is dismissed on every path.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Rows of areas (name) or of points (name and address).
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // picked is checked on each call rather than stored, so the rows always follow the
            // current level.
            return picked.size() < LEVELS ? areas.size() : points.size();
        }

        @Override
        public Object getItem(int position) {
            return picked.size() < LEVELS ? areas.get(position) : points.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectAcceptPointActivity.this).inflate(R.layout.item_selectacceptpointconfirm, parent, false);
            }
            TextView name = convertView.findViewById(R.id.item_selectacceptpointconfirm_name);
            TextView addr = convertView.findViewById(R.id.item_selectacceptpointconfirm_addr);
            // Area rows clear the address line, because a recycled convertView may still show the
            // address from a point row.
            if (picked.size() < LEVELS) {
                name.setText(areas.get(position).getName());
                addr.setText("");
            } else {
                name.setText(points.get(position).getCompany());
                addr.setText(points.get(position).getAddress());
            }
            return convertView;
        }
    }
}
