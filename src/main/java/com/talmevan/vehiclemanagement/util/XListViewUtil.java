/*
 * Ends both the load-more and the pull-to-refresh states on the list, then shows the current local
 * time as HH:mm in its refresh label.
 */
package com.talmevan.vehiclemanagement.util;

import com.talmevan.vehiclemanagement.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XListViewUtil {
    public static void endload(XListView xListView){
        xListView.stopLoadMore();
        xListView.stopRefresh();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String timeH = format.format(new Date().getTime());
        xListView.setRefreshTime(timeH);
    }
}
