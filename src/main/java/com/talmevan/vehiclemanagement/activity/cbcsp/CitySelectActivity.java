/*
 * Lets the user pick a province, then a city, then a district from lists the server returns by
 * parent id, and returns the three names to the caller as RESULT_OK extras. initdata fetches the
 * top-level list. Each choice in the bottom picker sets the next level in type and fetches that
 * level's children, and the response is stored in the list that type names at the moment it
 * arrives. The views and onViewClicked are wired by the generated ButterKnife binding, and step
 * returns a result only once all three names are set.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.CityBean;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择
 */
public class CitySelectActivity extends BaseActivity {
    private String TAG = "CitySelectActivity";
    Unbinder unbinder;
    ImageView ivBack;
    Button btnStep;
    TextView tvSheng;
    LinearLayout llSheng;
    TextView tvShi;
    LinearLayout llShi;
    TextView tvQu;
    LinearLayout llQu;
    /**
     * One cached list per level; show reads them and each getCity response replaces one of them.
     */
    List<CityBean.DataBean> shengList = new ArrayList<>();
    List<CityBean.DataBean> shiList = new ArrayList<>();
    List<CityBean.DataBean> xianList = new ArrayList<>();
    String sheng = "";
    String shi = "";
    String qu = "";
    /**
     * Level markers used both for type and as the argument to show.
     */
    final int SHENG = 1;
    final int SHI = 2;
    final int QU = 3;
    /**
     * Starts at SHENG, so the first response, fetched with no pid, fills shengList.
     */
    int type = SHENG;

    @Override
    public void findviewWithId() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initdata() {
        // Passing 0 sends an empty pid, which the code uses for the top-level request.
        getCity(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        unbinder = ButterKnife.bind(this);
        initview();
    }

    /**
     * 获取信息
     */
    private void getCity(int pid) {
        if (!BaseUtils.isNetWork(CitySelectActivity.this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.selectCity;
        Map<String, String> mapa = new HashMap<String, String>();
        // A positive id goes out as its decimal text, for example 110 becomes "110"; anything else
        // becomes an empty pid.
        if (pid > 0) {
            mapa.put("pid", pid + "");
        } else {
            mapa.put("pid", "");
        }

        Xutils3Utils.POST(url, mapa, new Xutils3CallBack() {

            @Override
            public void callback_onSuccess(String s) {
                Log.e(TAG, "s  " + s);
                dismissProgressDialog();
                CityBean cityBean = new Gson().fromJson(s, CityBean.class);
                if (cityBean.getIsErr() == 0) {
                    List<CityBean.DataBean> dataBeanList = cityBean.getData();
                    // type is read when the response arrives, so onOptionsSelect must advance it
                    // before it calls getCity, as it does.
                    if (type == SHENG) {
                        shengList = dataBeanList;
                    } else if (type == SHI) {
                        shiList = dataBeanList;
                    } else {
                        xianList = dataBeanList;
                    }
                } else {
                    showToast(cityBean.getMsg());
                    String code = cityBean.getCode();
                    executeErrCode(CitySelectActivity.this, code);
                }
            }


            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                showToast("加载失败，请稍候再试");
                throwable.printStackTrace();
                dismissProgressDialog();
                Log.e(TAG, "加载失败" + throwable.getMessage());
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }

        });
    }

    /**
     * 底部选择器
     *
     * @param city
     */
    private void show(final int city) {
        try {
            List<CityBean.DataBean> dataBeanList = new ArrayList<>();
            // Any value other than SHENG or SHI falls through to the district list.
            if (city == SHENG) {
                dataBeanList = shengList;
            } else if (city == SHI) {
                dataBeanList = shiList;
            } else {
                dataBeanList = xianList;
            }
            // Names are added in the same order as the beans, so the picker index options1 also
            // indexes finalDataBeanList to find the id.
            final List<String> cityList = new ArrayList<>();
            for (int i = 0; i < dataBeanList.size(); i++) {
                cityList.add(dataBeanList.get(i).getName());
            }
            final List<CityBean.DataBean> finalDataBeanList = dataBeanList;
            final OptionsPickerView<String> build = new OptionsPickerBuilder(CitySelectActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // An empty list, for example opening the district picker before a city is
                    // chosen, makes the selection do nothing.
                    if (finalDataBeanList.size() > 0) {
                        if (city == SHENG) {
                            type = SHI;
                            sheng = cityList.get(options1);
                            tvSheng.setText(sheng.trim());
                            shi = "";
                            qu = "";
                            tvShi.setText("");
                            tvQu.setText("");
                            // Choosing a province clears the city and district names and the
                            // cached district list; shiList is replaced when the new province's
                            // response arrives.
                            xianList = new ArrayList<>();
                            int id = finalDataBeanList.get(options1).getId();
                            getCity(id);
                        } else if (city == SHI) {
                            // The next response will fill xianList, the districts of the chosen
                            // city.
                            type = QU;
                            shi = cityList.get(options1);
                            tvShi.setText(shi);
                            int id = finalDataBeanList.get(options1).getId();
                            getCity(id);
                        } else {
                            // A district is the last level, so no request is made.
                            qu = cityList.get(options1);
                            tvQu.setText(qu);
                        }
                    }
                }
            }).build();
            build.setPicker(cityList);
            build.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "选择报错" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Not registered in this class; CitySelectActivity_ViewBinding attaches it to the back,
     * confirm, province, city and district views.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                //返回
                finish();
                break;
            case R.id.btn_step:
                step();
                break;
            case R.id.ll_sheng:
                //省
                show(SHENG);
                break;
            case R.id.ll_shi:
                show(SHI);
                break;
            case R.id.ll_qu:
                show(QU);
                break;
        }
    }

    /**
     * 确定
     */
    private void step() {
        // All three levels must be set, for example a province and city with no district only
        // shows the toast.
        if (TextUtils.isEmpty(sheng) || TextUtils.isEmpty(shi) || TextUtils.isEmpty(qu)) {
            showToast("请选择省市县");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("sheng", sheng).putExtra("shi", shi).putExtra("qu", qu));
        finish();
    }
}
