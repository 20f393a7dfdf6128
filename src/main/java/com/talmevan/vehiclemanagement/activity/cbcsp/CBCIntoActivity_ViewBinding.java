/*
 * Each lookup goes through Butter Knife's Utils, which throws when a required id is missing or the
 * view has another type, so a layout mismatch fails at bind time. unbind reverses the binding
 * once: it drops the target, nulls each bound field and detaches both click listeners. A second
 * call to unbind throws.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talmevan.vehiclemanagement.R;

/**
 * Binds CBCIntoActivity's views by id and sends clicks on back and btn_apply to onViewClicked.
 * The clickable views are kept so unbind can detach their listeners.
 */
public class CBCIntoActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind; that is how a repeated unbind is detected.
   */
  private CBCIntoActivity target;

  /**
   * Kept only so that unbind can remove this view's listener.
   */
  private View backClickView;

  private View btnApplyClickView;

  public CBCIntoActivity_ViewBinding(CBCIntoActivity target) {
    // Binds against the window's decor view, so ids anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public CBCIntoActivity_ViewBinding(final CBCIntoActivity target, View source) {
    this.target = target;

    View view;
    // The untyped lookup is used here because the same view also needs a click listener before it
    // is cast.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backClickView = view;
    // DebouncingOnClickListener drops clicks that follow another one at once, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description string names the field in the exception thrown when the id is absent.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvApply = Utils.findRequiredViewAsType(source, R.id.tv_apply, "field 'tvApply'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCarType = Utils.findRequiredViewAsType(source, R.id.tv_car_type, "field 'tvCarType'", TextView.class);
    target.tvCicun = Utils.findRequiredViewAsType(source, R.id.tv_cicun, "field 'tvCicun'", TextView.class);
    target.tvBrandType = Utils.findRequiredViewAsType(source, R.id.tv_brand_type, "field 'tvBrandType'", TextView.class);
    target.tvCarWay = Utils.findRequiredViewAsType(source, R.id.tv_car_way, "field 'tvCarWay'", TextView.class);
    target.tvCarCode = Utils.findRequiredViewAsType(source, R.id.tv_car_code, "field 'tvCarCode'", TextView.class);
    target.tvCarColor = Utils.findRequiredViewAsType(source, R.id.tv_car_color, "field 'tvCarColor'", TextView.class);
    target.ivSfz1 = Utils.findRequiredViewAsType(source, R.id.iv_sfz1, "field 'ivSfz1'", ImageView.class);
    target.ivSfz2 = Utils.findRequiredViewAsType(source, R.id.iv_sfz2, "field 'ivSfz2'", ImageView.class);
    target.tvCardId = Utils.findRequiredViewAsType(source, R.id.tv_card_id, "field 'tvCardId'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    // tvHege is bound as an ImageView, so the view with id tv_hege in the layout must be one, or
    // the cast check throws.
    target.tvHege = Utils.findRequiredViewAsType(source, R.id.tv_hege, "field 'tvHege'", ImageView.class);
    target.ivGouche = Utils.findRequiredViewAsType(source, R.id.iv_gouche, "field 'ivGouche'", ImageView.class);
    target.llJzz = Utils.findRequiredViewAsType(source, R.id.ll_jzz, "field 'llJzz'", LinearLayout.class);
    target.tvJzzNum = Utils.findRequiredViewAsType(source, R.id.tv_jzz_num, "field 'tvJzzNum'", TextView.class);
    target.tvJzzAddress = Utils.findRequiredViewAsType(source, R.id.tv_jzz_address, "field 'tvJzzAddress'", TextView.class);
    target.ivJzz = Utils.findRequiredViewAsType(source, R.id.iv_jzz, "field 'ivJzz'", ImageView.class);
    target.ivElectronic = Utils.findRequiredViewAsType(source, R.id.iv_electronic, "field 'ivElectronic'", ImageView.class);
    target.llCar = Utils.findRequiredViewAsType(source, R.id.ll_car, "field 'llCar'", LinearLayout.class);
    target.ivCar = Utils.findRequiredViewAsType(source, R.id.iv_car, "field 'ivCar'", ImageView.class);
    target.ivJia = Utils.findRequiredViewAsType(source, R.id.iv_jia, "field 'ivJia'", ImageView.class);
    target.llExplain = Utils.findRequiredViewAsType(source, R.id.ll_explain, "field 'llExplain'", LinearLayout.class);
    target.tvCarElplain = Utils.findRequiredViewAsType(source, R.id.tv_car_elplain, "field 'tvCarElplain'", TextView.class);
    // Same pattern as back: the view is bound to a field and routes its clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'btnApply' and method 'onViewClicked'");
    target.btnApply = Utils.castView(view, R.id.btn_apply, "field 'btnApply'", Button.class);
    btnApplyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNo = Utils.findRequiredViewAsType(source, R.id.ll_no, "field 'llNo'", LinearLayout.class);
    target.tvCarNo = Utils.findRequiredViewAsType(source, R.id.tv_car_no, "field 'tvCarNo'", TextView.class);
  }

  @Override
  public void unbind() {
    CBCIntoActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding stops referring to the activity.
    this.target = null;

    // Dropping these references stops the activity from holding its views after unbind.
    target.back = null;
    target.tvName = null;
    target.tvApply = null;
    target.tvTime = null;
    target.tvCarType = null;
    target.tvCicun = null;
    target.tvBrandType = null;
    target.tvCarWay = null;
    target.tvCarCode = null;
    target.tvCarColor = null;
    target.ivSfz1 = null;
    target.ivSfz2 = null;
    target.tvCardId = null;
    target.tvAddress = null;
    target.tvHege = null;
    target.ivGouche = null;
    target.llJzz = null;
    target.tvJzzNum = null;
    target.tvJzzAddress = null;
    target.ivJzz = null;
    target.ivElectronic = null;
    target.llCar = null;
    target.ivCar = null;
    target.ivJia = null;
    target.llExplain = null;
    target.tvCarElplain = null;
    target.btnApply = null;
    target.llNo = null;
    target.tvCarNo = null;

    // The listeners are removed last; each anonymous listener captures the target, so the views
    // would otherwise still reach the activity.
    backClickView.setOnClickListener(null);
    backClickView = null;
    btnApplyClickView.setOnClickListener(null);
    btnApplyClickView = null;
  }
}
