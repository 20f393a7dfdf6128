/*
 * Base fragment that inflates the layout from getLayoutId, binds ButterKnife views to it, and
 * unbinds them in onDestroyView. isInitViewComplete is set after initView(View) in onViewCreated
 * and cleared when the view is destroyed. It gates onFragmentShow, which fires when the fragment
 * is unhidden or marked visible to the user, but only while its views exist. onActivityCreated
 * also calls the Bundle overload of initView, an empty hook. executeErrCode routes error codes to
 * face capture or login, or shows the message. requireView returns the view or throws.
 */
package com.talmevan.vehiclemanagement.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.LogUtils;
import com.talmevan.vehiclemanagement.activity.user.LoginActivity;
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectActivity;
import com.talmevan.vehiclemanagement.util.CloseActivityClass;

public abstract class BaseKotlinFragment extends Fragment{
    /**
     * Boxed Boolean, but only ever assigned true or false, so the unboxing checks below never see
     * null.
     */
    Boolean isInitViewComplete = false;//是否初始化完成

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container,
                false);


        // The Unbinder is kept so onDestroyView can release the bindings for this view.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before the flag is set, so onFragmentShow cannot fire while views are
        // still being set up.
        initView(view);
        isInitViewComplete = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The argument's declared type is Bundle, so Java always picks initView(Bundle), even when
        // the value is null. The abstract initView(View) is never reached from here.
        initView(savedInstanceState);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView, which always runs before onDestroyView for the same
        // view.
        unbinder.unbind();
        isInitViewComplete = false;
    }


    protected abstract int getLayoutId();


    protected abstract void initView(View root);

    public  void initView(Bundle savedInstanceState){}



    public void toast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }


    /**
     * 后台异常处理
     * @param act
     * @param code
     */
    public void executeErrCode(Activity act,String code,String msg) {
        // The else-if chain picks exactly one branch; any code other than NOFACE or NOLOGIN shows
        // msg as a toast.
        if (code.equalsIgnoreCase("NOFACE")) {
            Intent intent = new Intent();
            intent.setClass(act, PortraitCollectActivity.class);
            startActivity(intent);
        }else if (code.equalsIgnoreCase("NOLOGIN")){
            // The NOLOGIN branch calls exitClient on act and then starts login from the fragment;
            // it does not finish act here.
            CloseActivityClass.exitClient(act);
            Intent intent = new Intent();
            intent.setClass(act, LoginActivity.class);
            startActivity(intent);
        }else{
            toast(msg);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The first display at creation is not reported, because the flag is still false then;
        // only later unhides reach onFragmentShow.
        if (!hidden && isInitViewComplete) {
            LogUtils.d("fragment显示");
            onFragmentShow();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the view exists; the flag makes those early calls
        // skip onFragmentShow.
        if (isVisibleToUser && isInitViewComplete) {
            onFragmentShow();
        }
    }

    /**
     * Empty hook that subclasses override to refresh when shown again.
     */
    public  void onFragmentShow(){}

    /**
     * The view from onCreateView; support-fragment 28.0.0 has no requireView.
     */
    public final View requireView() {
        // Also null after onDestroyView, so calls made after the view is destroyed throw as well.
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
