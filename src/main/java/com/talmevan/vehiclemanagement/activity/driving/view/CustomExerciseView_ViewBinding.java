/*
 * Finds the three option views of a CustomExerciseView under a root view and stores them in the
 * view's own fields, then clears them again on unbind. Because the constructor takes the base
 * type, the same binding serves subclasses that keep these ids.
 */
package com.talmevan.vehiclemanagement.activity.driving.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talmevan.vehiclemanagement.R;

/**
 * Binds CustomExerciseView's option views (llMain, imgText, img) inside the view itself; used for
 * its subclasses (ControlOptionView) too.
 */
public class CustomExerciseView_ViewBinding implements Unbinder {
  /**
   * The view whose fields were filled; null once unbind has run, which marks the binding as spent.
   */
  private CustomExerciseView target;

  @UiThread
  public CustomExerciseView_ViewBinding(CustomExerciseView target) {
    // The view is its own root, so the lookups search only its own children.
    this(target, target);
  }

  @UiThread
  public CustomExerciseView_ViewBinding(CustomExerciseView target, View source) {
    this.target = target;

    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.imgText = Utils.findRequiredViewAsType(source, R.id.imgText, "field 'imgText'", TextView.class);
    // findRequiredViewAsType throws if the id is absent or the view is not of the requested class,
    // so a layout without llMain, imgText or img fails right here.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomExerciseView target = this.target;
    // A second unbind throws instead of doing nothing, which exposes double cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMain = null;
    target.imgText = null;
    target.img = null;
  }
}
