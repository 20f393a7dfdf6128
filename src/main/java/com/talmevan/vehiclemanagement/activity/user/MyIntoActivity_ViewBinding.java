/*
 * Looks up the six profile views of MyIntoActivity (back button, face image and label, name,
 * phone, time) under a root view and stores them in the activity's fields, then nulls them again
 * on unbind.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talmevan.vehiclemanagement.R;

/**
 * Implements ButterKnife's Unbinder, so whoever creates this binding keeps it and calls unbind
 * when the activity is torn down.
 */
public class MyIntoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that marks the binding as spent.
   */
  private MyIntoActivity target;

  @UiThread
  public MyIntoActivity_ViewBinding(MyIntoActivity target) {
    // Uses the window decor view as root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyIntoActivity_ViewBinding(MyIntoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or has another view type, so a layout change shows up
    // right away at bind time.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.tvFace = Utils.findRequiredViewAsType(source, R.id.tv_face, "field 'tvFace'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyIntoActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops references to views that belong to a destroyed window.
    target.back = null;
    target.ivFace = null;
    target.tvFace = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvTime = null;
  }
}
