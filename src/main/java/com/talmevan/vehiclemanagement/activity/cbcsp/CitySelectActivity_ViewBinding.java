/*
 * Generated ButterKnife binding that looks up the CitySelectActivity views by id, stores them in
 * the activity's fields, and sends clicks on five of them to onViewClicked through debouncing
 * listeners. The constructor performs every lookup at once. unbind reverses this by clearing the
 * fields and removing the listeners, and it may be called only once. The activity creates the
 * binding in onCreate through ButterKnife.bind and calls unbind from onDestroy.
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

public class CitySelectActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CitySelectActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View backClickView;

  private View btnStepClickView;

  private View llShengClickView;

  private View llShiClickView;

  private View llQuClickView;

  public CitySelectActivity_ViewBinding(CitySelectActivity target) {
    // Without an explicit root, the lookups search the activity's whole window through its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  public CitySelectActivity_ViewBinding(final CitySelectActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup fail with the quoted description, so layout and field names
    // must stay in step with these ids.
    view = Utils.findRequiredView(source, R.id.back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.back, "field 'ivBack'", ImageView.class);
    backClickView = view;
    // Debouncing listeners drop a click that arrives too soon after another, so double taps do not
    // run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_step, "field 'btnStep' and method 'onViewClicked'");
    target.btnStep = Utils.castView(view, R.id.btn_step, "field 'btnStep'", Button.class);
    btnStepClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three text views are only looked up and get no click listener; taps reach the enclosing
    // rows instead.
    target.tvSheng = Utils.findRequiredViewAsType(source, R.id.tv_sheng, "field 'tvSheng'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sheng, "field 'llSheng' and method 'onViewClicked'");
    target.llSheng = Utils.castView(view, R.id.ll_sheng, "field 'llSheng'", LinearLayout.class);
    llShengClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvShi = Utils.findRequiredViewAsType(source, R.id.tv_shi, "field 'tvShi'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_shi, "field 'llShi' and method 'onViewClicked'");
    target.llShi = Utils.castView(view, R.id.ll_shi, "field 'llShi'", LinearLayout.class);
    llShiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvQu = Utils.findRequiredViewAsType(source, R.id.tv_qu, "field 'tvQu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_qu, "field 'llQu' and method 'onViewClicked'");
    target.llQu = Utils.castView(view, R.id.ll_qu, "field 'llQu'", LinearLayout.class);
    llQuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CitySelectActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.btnStep = null;
    target.tvSheng = null;
    target.llSheng = null;
    target.tvShi = null;
    target.llShi = null;
    target.tvQu = null;
    target.llQu = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it reachable.
    backClickView.setOnClickListener(null);
    backClickView = null;
    btnStepClickView.setOnClickListener(null);
    btnStepClickView = null;
    llShengClickView.setOnClickListener(null);
    llShengClickView = null;
    llShiClickView.setOnClickListener(null);
    llShiClickView = null;
    llQuClickView.setOnClickListener(null);
    llQuClickView = null;
  }
}
