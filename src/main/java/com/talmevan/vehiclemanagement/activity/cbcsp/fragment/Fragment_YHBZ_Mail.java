/*
 * Collects a recipient's name, phone and mailing address for an order, registers mail delivery
 * with the server, then starts a WeChat payment and checks its result. initdata takes the order
 * bean from the host activity's intent, prefills name and phone from shared preferences and calls
 * loadcompany, which keeps the first acceptance point returned. submit validates the form and
 * needs that point; its success reply yields an order number for paypre, which fetches prepay
 * fields, sets payafter and pays through WXPay. On a later resume with payafter set,
 * queryOrderPayState opens PayOrderSuccessActivity once the order is completed and finishes the
 * host activity.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.cbcsp.PayOrderSuccessActivity;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.CBCListBean;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.FBCOrderBean;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.WXPay;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.YHBZBean;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.AcceptPointBean;
import com.talmevan.vehiclemanagement.base.BaseFragment;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.CheckUtil;
import com.talmevan.vehiclemanagement.util.CityUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.UserUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Fragment_YHBZ_Mail extends BaseFragment {

    protected static final String TAG = "Fragment_YHBZ_Mail";
    View rootview;
    EditText et_name;
    EditText et_phone;
    Button btn_submit;

    EditText et_adress_detail;
    LinearLayout to_selectaddr;
    TextView tv_addrtype;
    TextView tv_adress;
    NiceSpinner spinner_shoulidian;
    TextView tv_sld_addr;
    TextView tv_sld_phone;
    TextView tv_sld_jobtime;
    LinearLayout layout_sldinfo;
    /**
     * Captured in onCreate and used as the Context for the network check and error-code handling
     * in submit and getorderinfo.
     */
    Activity activity;


    //领取方式 未审核
    String mail_type = "unaudited";
    //邮寄地址
    String mail_address = "";
    // 是否邮费自付
    String is_freight = "1";

    String collection_type = "none";
    //领取地址
    String collection_address = "";
    //领取点id
    String collection_id = "";
    String name = "";
    String phone = "";
    /**
     * Set by loadcompany to the first returned point; it stays null when the list is empty or the
     * request fails, and submit will not go on while it is null.
     */
    AcceptPointBean acceptPointBean;
    //领取方式
    String gaine_type = "mail";
    String type = "ebcflapper";
    String type_id = "";
    /**
     * Request code 100 for both branches of onActivityResult; the acceptance-point branch is told
     * apart by a result code that is also 100 rather than RESULT_OK (-1).
     */
    final int SELECT_CITY = 100;

    LinearLayout ll_zzd;
    TextView tv_zzd;
    /**
     * Filled only from the acceptance-point result in onActivityResult; submit only logs it, while
     * the request sends acceptPointBean's company id.
     */
    String company_id;
    /**
     * Province, city and district names joined with no separator, coming from the picker or from
     * the city-selection result.
     */
    String Address;

    String no = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is recreated the same inputs come back
        // with what was typed; initview runs only on the first inflation.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_yhbz_mail, container, false);
            initview();
        }
        // A cached view still attached to its old container must be detached first, because
        // Android throws when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button and the address row are handled; any other click routed here,
        // including ll_zzd, falls through the switch.
        int id = v.getId();
        switch (id) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.to_selectaddr:
                showPicker();
                break;
        }
    }

    private void showPicker() {
        // CityUtils supplies three parallel lists (provinces, cities per province, districts per
        // city), indexed the same way as the picker's three columns.
        final CityUtils cityUtils = new CityUtils(getContext());
        OptionsPickerView pickerView = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String sheng = cityUtils.getProvinceBeanList().get(options1);
                // The indices are used level by level: options (2, 0, 1) give province 2, that
                // province's first city and that city's second district.
                String shi = cityUtils.getCityList().get(options1).get(options2);
                String qu = cityUtils.getDistrictList().get(options1).get(options2).get(options3);
                Log.d(TAG, sheng + "//" + shi + "//");
                // The names are concatenated without separators; this text is what submit later
                // checks for the province or city character.
                Address = sheng + shi + qu;
                tv_adress.setText(Address);
            }
        }).build();
        pickerView.setPicker(cityUtils.getProvinceBeanList(), cityUtils.getCityList(), cityUtils.getDistrictList());
        pickerView.show();
    }

    void submit() {
        name = et_name.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        // The acceptance point is checked before any field, so while no point is loaded the user
        // sees only this message, whatever was typed.
        if (acceptPointBean == null) {
            showToast("该区域下暂无制证点");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showToast("请输入您的姓名");
            et_name.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            et_phone.requestFocus();
            return;
        }
        // An empty phone is caught just above and gets its own message; only non-empty input
        // reaches the CheckUtil format check.
        if (!CheckUtil.isMobileNO(phone)) {
            showToast("请输入正确的手机号码");
            et_phone.requestFocus();
            return;
        }

        String address = tv_adress.getText().toString().trim();
        String mail_detailaddress = et_adress_detail.getText().toString().trim();

        // The region text is accepted only if it contains the province or city character, which a
        // picked address normally carries; any other text sends the user back to the picker.
        if (address.contains("省") || address.contains("市")) {
        } else {
            showToast("请点击选择地址");
            return;
        }
        if (TextUtils.isEmpty(mail_detailaddress)) {
            et_adress_detail.requestFocus();
            showToast("请输入详细地址");
            return;
        }
        // The stored address is the region text followed directly by the detail: region "AB" and
        // detail "12 Road" give "AB12 Road".
        mail_address = address + mail_detailaddress;
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查网络");
            return;
        }
        // The dialog shown here is dismissed in either callback; a successful reply goes straight
        // on to paypre, which shows no dialog of its own.
        showLoading2("加载中");
        String url = AppConfig.feibiaochesetmailtype;
        Map<String, String> map = new HashMap<>();
        Log.d(TAG, "领取方式:" + bean.toString());
        map.put("mail_phone", phone);
        map.put("mail_name", name);
        map.put("mail_address", mail_address);
        map.put("receive_method", "邮寄");
        // The order id comes from the bean read in initdata; receive_method is the literal for
        // mail and type the literal "ebcflapper".
        map.put("id", bean.getFbc_id());
        map.put("type", "ebcflapper");
        map.put("company_id", acceptPointBean.getCompany_id());

        Log.d(TAG, phone + "//" + name + "//" + mail_address + "//" + bean.getFbc_id() + "//" + company_id);

        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG, "mail_choose s  " + s);
                try {
                    // A parse failure or null data is caught by the broad catch and only printed,
                    // so the user gets no message in that case.
                    YHBZBean bean = new Gson().fromJson(s, YHBZBean.class);
                    if (bean.getIsErr() == 0) {
                        // isErr 0 means success, and the order number in data is the key for the
                        // payment request.
                        paypre(bean.getData().getNo());
                    } else {
                        executeErrCode(activity, bean.getCode());
                        showToast(bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                Log.e(TAG, "articlequeryurl s onError   " + b);
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {

            }
        });
    }

    /**
     * Reached only from submit's success path, after the dialog was dismissed; it trades the order
     * number for prepay fields and starts payment.
     */
    void paypre(String no) {
        if (!BaseUtils.isNetWork(getContext())) {
            showToast("请检查网络");
            return;
        }
        String url = AppConfig.payweixinurl;
        Map<String, String> map = new HashMap<>();
        Log.d(TAG, "领取方式:" + bean.toString());
        map.put("no", no);
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG, "payweixinurl s  " + s);
                try {
                    JSONObject j = new JSONObject(s);
                    // Every field below is read with getString or getLong, so a missing key throws
                    // JSONException, the payment is skipped and the error is only printed.
                    if (j.getInt("isErr") == 0) {
                        JSONObject data = j.getJSONObject("data");
                        String prepayid = data.getString("prepayid");
                        String appid = data.getString("appid");
                        String partnerid = data.getString("partnerid");
                        String package_str = data.getString("package");
                        String noncestr = data.getString("noncestr");
                        long timestamp = data.getLong("timestamp");
                        String sign = data.getString("sign");
                        Log.d(TAG, "支付");
                        // Set before the SDK call so that onResume queries the order when the user
                        // comes back from the payment app; nothing in this class clears it, so
                        // each later resume queries again.
                        payafter = true;
                        WXPay wxPay = new WXPay();
                        wxPay.genPayReq(getContext(), prepayid, appid, partnerid, package_str, noncestr, timestamp, sign);
                    } else {
                        // The msg toast appears before code is read, so a reply without code still
                        // shows its message before the JSONException is caught.
                        String msg = j.getString("msg");
                        showToast(msg);
                        String code = j.getString("code");
                        executeErrCode(getActivity(), code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                Log.e(TAG, "s onError   " + b);
                String url = AppConfig.payweixinurl;
                String val = throwable.toString();
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {

            }
        });

    }

    /**
     * 根据非标车id查询制证点
     */
    void loadcompany() {
        // The acceptance points are looked up by the order's fbc_id, not by the region the user
        // picks later.
        if (!BaseUtils.isNetWork(getContext())) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.feibiaozzd;
        Map<String, String> map = new HashMap<>();
        Log.d(TAG, "非标id" + bean.getFbc_id());
        map.put("fbc_id", bean.getFbc_id());
        Log.d(TAG, "非标车id：" + bean.getFbc_id());
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.d(TAG, "制证json：" + s);
                try {
                    JSONObject j = new JSONObject(s);
                    if (j.getInt("isErr") == 0) {
                        JSONArray data = j.getJSONArray("data");
                        Gson gson = new Gson();
                        List<AcceptPointBean> acceptPointBeans = gson.fromJson(
                                data.toString(), new TypeToken<List<AcceptPointBean>>() {
                                }.getType());
                        // Only the first point is kept and shown; with an empty list
                        // acceptPointBean keeps its earlier value, which is null on the first
                        // load.
                        if (acceptPointBeans.size() > 0) {
                            acceptPointBean = acceptPointBeans.get(0);
                            tv_zzd.setText(StringVerifyUtils.isNullTo(acceptPointBean.getCompany()));
                        } else showToast("该区域下暂无制证点");
                    } else {
                        String msg = j.getString("msg");
                        showToast(msg);
                        String code = j.getString("code");
                        executeErrCode(getActivity(), code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                // On failure acceptPointBean stays as it was, so submit keeps refusing until a
                // later load succeeds.
                showToast("加载失败，请稍候再试");
                dismissProgressDialog();
                throwable.printStackTrace();
                Log.d(TAG, "获取制证点报错" + throwable.getMessage());
            }

            @Override
            public void callback_onFinished() {
                // Dismisses the dialog once more after either callback has run.
                dismissProgressDialog();
            }
        });

    }

    /**
     * 根据非标车id查询订单是否支付成功
     */
    void queryOrderPayState() {
        if (!BaseUtils.isNetWork(getContext())) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.feibiaochebyfbcid;
        Map<String, String> map = new HashMap<>();
        // The query uses the same fbc_id as loadcompany, not the order number that submit
        // received.
        map.put("fbc_id", bean.getFbc_id());
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.d(TAG, "订单详情json:" + s);
                try {
                    FBCOrderBean orderdetailBean = new Gson().fromJson(s, FBCOrderBean.class);
                    if (orderdetailBean.getIsErr() == 0) {
                        // Only a status equal to the completed text, case ignored, leads on; any
                        // other status leaves the screen as it is with no message.
                        if (orderdetailBean.getData().getPayment_status().equalsIgnoreCase("已完成")) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), PayOrderSuccessActivity.class);
                            intent.putExtra("create_time", orderdetailBean.getData().getCreate_time());
                            intent.putExtra("payprice", orderdetailBean.getData().getAmount());
                            startActivity(intent);
                            // Finishing the host activity removes the form, so going back from the
                            // success screen does not return to it.
                            getActivity().finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                dismissProgressDialog();
                throwable.printStackTrace();
                Log.e(TAG, "订单查询报错" + throwable.getMessage());
            }

            @Override
            public void callback_onFinished() {
                Log.d(TAG, "onFinished");
            }
        });
    }

    @Override
    public void findviewWithId() {
        et_name = (EditText) rootview.findViewById(R.id.et_name);
        et_phone = (EditText) rootview.findViewById(R.id.et_phone);
        to_selectaddr = (LinearLayout) rootview.findViewById(R.id.to_selectaddr);
        tv_addrtype = (TextView) rootview.findViewById(R.id.tv_addrtype);
        tv_adress = (TextView) rootview.findViewById(R.id.tv_adress);
        et_adress_detail = (EditText) rootview.findViewById(R.id.et_adress_detail);
        spinner_shoulidian = (NiceSpinner) rootview.findViewById(R.id.spinner_shoulidian);
        layout_sldinfo = (LinearLayout) rootview.findViewById(R.id.layout_sldinfo);
        tv_sld_addr = (TextView) rootview.findViewById(R.id.tv_sld_addr);
        tv_sld_phone = (TextView) rootview.findViewById(R.id.tv_sld_phone);
        tv_sld_jobtime = (TextView) rootview.findViewById(R.id.tv_sld_jobtime);
        btn_submit = (Button) rootview.findViewById(R.id.btn_submit);
        ll_zzd = (LinearLayout) rootview.findViewById(R.id.ll_zzd);
        tv_zzd = (TextView) rootview.findViewById(R.id.tv_zzd);
    }

    @Override
    public void initListener() {
        to_selectaddr.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_zzd.setOnClickListener(this);
    }

    /**
     * Read in initdata from the host intent; every request reads bean.getFbc_id(), so initdata has
     * to run before loadcompany, submit or the payment query.
     */
    CBCListBean bean;

    @Override
    public void initdata() {
        bean = (CBCListBean) getActivity().getIntent().getSerializableExtra("CBCListBean");
        // These locals shadow the name and phone fields; they only prefill the inputs, and submit
        // reads the inputs again.
        String name = (String) SharedPreferencesUtil.getData("name", "");
        String phone = (String) SharedPreferencesUtil.getData("phone", "");
        et_name.setText(name);
        et_phone.setText(phone);
        // The acceptance point loads in the background, so a submit tapped before the reply
        // arrives stops at the no-point message.
        loadcompany();
    }

    boolean payafter = false;

    @Override
    public void onResume() {
        super.onResume();
        // Checks happen only after paypre has launched a payment; before that, resuming makes no
        // request.
        if (payafter) {
            queryOrderPayState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches need request code 100: RESULT_OK carries the three region names, and a
        // result code of 100 carries the chosen acceptance point.
        if (requestCode == SELECT_CITY && resultCode == Activity.RESULT_OK) {
            String sheng = data.getStringExtra("sheng");
            String shi = data.getStringExtra("shi");
            String qu = data.getStringExtra("qu");
            // A missing extra is concatenated as the text "null", so a result without qu gives
            // province + city + "null".
            Address = sheng + shi + qu;
            tv_adress.setText(Address);
        } else if (requestCode == SELECT_CITY && resultCode == SELECT_CITY) {
            //选择制证点
            if (data != null) {
                company_id = data.getStringExtra("company_id");
                String company = data.getStringExtra("company");
                tv_zzd.setText(company);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Posts type "ebcflapper" and the given id through xUtils' own http client; on success it
     * reads no, name, create_time, amount and details into locals, and any missing key ends in a
     * caught JSONException.
     */
    void getorderinfo(String id) {
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        UserUtil.getsignid(activity);
        RequestParams params = new RequestParams(AppConfig.orderinfourl);
        params.addBodyParameter("type", "ebcflapper");
        params.addBodyParameter("type_id", id);
        Log.e(TAG, "type    " + "type");
        Log.e(TAG, "type_id    " + id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "orderinfourl s  " + s);
                dismissProgressDialog();
                try {
                    JSONObject joson_obj = new JSONObject(s);
                    if ((joson_obj.getInt("isErr")) == 0) {
                        JSONObject data = joson_obj.getJSONObject("data");
                        String noorder = data.getString("no");
                        String fapiao_title = data.getString("name");
                        String addtime = data.getString("create_time");
                        String totalprice = data.getString("amount");
                        JSONArray details = data.getJSONArray("details");
                    } else {
                        String msg = joson_obj.getString("msg");
                        String code = joson_obj.getString("code");
                        showToast(msg);
                        executeErrCode(activity, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, "s onError   " + b);
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.e(TAG, "s onCancelled  ");
                dismissProgressDialog();
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "s onFinished  ");
                // xUtils calls onFinished after success, error or cancellation, so the dialog is
                // dismissed here in every case.
                dismissProgressDialog();
            }
        });
    }
}
