/*
 * Feeds a ViewPager from views that were built beforehand, adding a page's view to the container
 * when it is needed and removing it when the pager drops it.
 */
package com.talmevan.vehiclemanagement.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of a ViewPager made from views built beforehand (the home banner), one view a page.
 */
public class CustomPagerAdapter extends PagerAdapter {

    /**
     * The caller's list is stored as given, so changes to it show only once the pager is
     * refreshed.
     */
    private ArrayList<View> views;

    public CustomPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so identity is the right test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so destroyItem must remove it before it can be added
        // again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing it frees the view for a later instantiateItem of the same page.
        container.removeView((View) object);
    }
}
