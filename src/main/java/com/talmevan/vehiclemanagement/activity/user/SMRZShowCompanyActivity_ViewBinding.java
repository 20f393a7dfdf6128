/*
 * Fills the ButterKnife-annotated view fields of SMRZShowCompanyActivity by looking up each id in
 * a source view, and clears them on unbind. The one-argument constructor uses the activity's decor
 * view as the source. Each lookup is required, so a missing id or a wrong view type fails at bind
 * time rather than later.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talmevan.vehiclemanagement.R;

public class SMRZShowCompanyActivity_ViewBinding implements Unbinder {
  private SMRZShowCompanyActivity target;

  @UiThread
  public SMRZShowCompanyActivity_ViewBinding(SMRZShowCompanyActivity target) {
    // The decor view is the window root, so any id in the activity's content layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SMRZShowCompanyActivity_ViewBinding(SMRZShowCompanyActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the exception raised when the view is absent or has another
    // type.
    target.imgIdCardNoFrontImg = Utils.findRequiredViewAsType(source, R.id.img_id_card_no_front_img, "field 'imgIdCardNoFrontImg'", ImageView.class);
    target.imgIdCardNoBackImg = Utils.findRequiredViewAsType(source, R.id.img_id_card_no_back_img, "field 'imgIdCardNoBackImg'", ImageView.class);
    target.imgYyzz = Utils.findRequiredViewAsType(source, R.id.img_yyzz, "field 'imgYyzz'", ImageView.class);
    target.etCompanyNo = Utils.findRequiredViewAsType(source, R.id.et_company_no, "field 'etCompanyNo'", TextView.class);
    target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'etCompanyName'", TextView.class);
    target.etCompanyAddress = Utils.findRequiredViewAsType(source, R.id.et_company_address, "field 'etCompanyAddress'", TextView.class);
    target.imgSfzDlr1 = Utils.findRequiredViewAsType(source, R.id.img_sfz_dlr1, "field 'imgSfzDlr1'", ImageView.class);
    target.imgSfzDlr2 = Utils.findRequiredViewAsType(source, R.id.img_sfz_dlr2, "field 'imgSfzDlr2'", ImageView.class);
    target.imgCompanyAttorney = Utils.findRequiredViewAsType(source, R.id.img_company_attorney, "field 'imgCompanyAttorney'", ImageView.class);
    target.layoutDlr = Utils.findRequiredViewAsType(source, R.id.layout_dlr, "field 'layoutDlr'", LinearLayout.class);
    target.llWtr = Utils.findRequiredViewAsType(source, R.id.ll_wtr, "field 'llWtr'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SMRZShowCompanyActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so afterwards this binding holds no reference to the
    // activity.
    this.target = null;

    target.imgIdCardNoFrontImg = null;
    target.imgIdCardNoBackImg = null;
    target.imgYyzz = null;
    target.etCompanyNo = null;
    target.etCompanyName = null;
    target.etCompanyAddress = null;
    target.imgSfzDlr1 = null;
    target.imgSfzDlr2 = null;
    target.imgCompanyAttorney = null;
    target.layoutDlr = null;
    target.llWtr = null;
    target.back = null;
  }
}
