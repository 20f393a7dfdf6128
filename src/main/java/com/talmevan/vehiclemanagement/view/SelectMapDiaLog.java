/*
 * A dialog at the bottom of the screen whose three buttons open navigation in three external map
 * apps for the point held in an AcceptPointBean. Each button checks for both coordinate strings,
 * asks MapUtil whether that app is installed, parses the coordinates and launches navigation, then
 * cancels the dialog. The bean must be set through setAcceptPointBean before a button is tapped,
 * because the listeners read it only at click time.
 */
package com.talmevan.vehiclemanagement.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.AcceptPointBean;
import com.talmevan.vehiclemanagement.util.MapUtil;

public class SelectMapDiaLog extends Dialog {
    /**
     * This constructor fixes the style and makes the dialog cancelable; the others keep the theme
     * and cancel settings they are given.
     */
    public SelectMapDiaLog(Context context) {
        super(context, R.style.dialog);
        setCancelable(true);
    }

    public SelectMapDiaLog(Context context, int themeResId) {
        super(context, themeResId);

    }

    protected SelectMapDiaLog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    /**
     * Stays null until setAcceptPointBean is called and is read only inside the click listeners.
     */
    AcceptPointBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the window attributes are adjusted to full width, content
        // height and bottom gravity.
        setContentView(R.layout.dialog_select_map);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; //高度
        dialogWindow.setAttributes(lp);
        // This runs after setContentView, because the button lookups need the inflated layout.
        initView();
    }

    /**
     * Returns this so the call can be chained before show().
     */
    public SelectMapDiaLog setAcceptPointBean(AcceptPointBean bean) {
        this.bean = bean;
        return this;
    }

    private void initView() {
        try {
            findViewById(R.id.tv_bd_map).setOnClickListener(view -> {
                // A missing coordinate shows the location error and returns before cancel, so the
                // dialog stays open.
                if(bean.getLat() == null || bean.getLng() == null){
                    Toast.makeText(this.getContext(),"位置异常",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bean != null) {
                    if (MapUtil.isBaiduMapInstalled()) {
                        // Lat and lng are strings parsed here and passed latitude first; a
                        // non-numeric value shows the location error and leaves the dialog open.
                        try {
                            MapUtil.openBaiDuNavi(this.getContext(), 0, 0, null,
                                    Double.parseDouble(bean.getLat()),
                                    Double.parseDouble(bean.getLng()), bean.getAddress());
                        } catch (NumberFormatException e) {
                            Toast.makeText(this.getContext(), "位置异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // When the app is missing, this message appears and control falls through
                        // to cancel, so the dialog closes.
                        Toast.makeText(this.getContext(), "请安装百度地图", Toast.LENGTH_SHORT).show();
                    }

                }
                // Reached after a successful launch or after the missing-app message.
                this.cancel();
            });

            // The same steps as the first button, using the second map app's install check and
            // launcher.
            findViewById(R.id.tv_gd_map).setOnClickListener(v -> {
                if(bean.getLat() == null || bean.getLng() == null){
                    Toast.makeText(this.getContext(),"位置异常",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bean != null) {
                    if (MapUtil.isGdMapInstalled()) {
                        try {
                            MapUtil.openGaoDeNavi(this.getContext(), 0, 0, null,
                                    Double.parseDouble(bean.getLat()),
                                    Double.parseDouble(bean.getLng()), bean.getAddress());
                        } catch (NumberFormatException e) {
                            Toast.makeText(this.getContext(), "位置异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(this.getContext(), "请安装高德地图", Toast.LENGTH_SHORT).show();
                    }
                }
                this.cancel();
            });

            // The same steps again, for the third map app.
            findViewById(R.id.tv_tx_map).setOnClickListener(v -> {
                if(bean.getLat() == null || bean.getLng() == null){
                    Toast.makeText(this.getContext(),"位置异常",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bean != null) {
                    if (MapUtil.isTencentMapInstalled()) {
                        try {
                            MapUtil.openTencentMap(this.getContext(), 0, 0, null,
                                    Double.parseDouble(bean.getLat()),
                                    Double.parseDouble(bean.getLng()), bean.getAddress());
                        } catch (NumberFormatException e) {
                            Toast.makeText(this.getContext(), "位置异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(this.getContext(), "请安装腾讯地图", Toast.LENGTH_SHORT).show();
                    }
                }
                this.cancel();
            });
        } catch (Exception e) {
            // Only exceptions thrown while attaching the listeners, such as a missing view id,
            // land here; exceptions during a click happen later and are not caught by this block.
            e.printStackTrace();
            Toast.makeText(this.getContext(),"位置异常",Toast.LENGTH_SHORT).show();
        }
    }
}
