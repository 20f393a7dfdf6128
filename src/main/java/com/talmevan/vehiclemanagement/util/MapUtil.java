/*
 * Builds driving-route URIs for three map apps and opens them, and checks whether each app's
 * package is installed. Each open method appends the origin only when its latitude is non-zero and
 * always appends the destination. Place names are escaped through name, and the string goes to
 * open, which pins the Intent to that app's package. open does no installation check itself, and
 * startActivity throws ActivityNotFoundException when no activity matches, so the isInstalled
 * checks belong before it.
 */
package com.talmevan.vehiclemanagement.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 第三方地图导航（百度、高德、腾讯）。起点为 0,0 时由地图使用当前位置。
 */
public class MapUtil {
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    public static boolean isBaiduMapInstalled() {
        return isInstalled(PN_BAIDU_MAP);
    }

    public static boolean isGdMapInstalled() {
        return isInstalled(PN_GAODE_MAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(PN_TENCENT_MAP);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that is the
     * not-installed answer. The lookup uses ContextUtil.getInstance() rather than a passed
     * context.
     */
    private static boolean isInstalled(String packageName) {
        try {
            ContextUtil.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度地图驾车导航（bd09ll 坐标）
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?mode=driving&coord_type=bd09ll");
        // Only slat is tested, so an origin at latitude 0 with a non-zero longitude is dropped as
        // well.
        if (slat != 0) {
            // Example: slat 31.2, slon 121.5 and sname "A" append
            // &origin=latlng:31.2,121.5|name:A.
            uri.append("&origin=latlng:").append(slat).append(",").append(slon).append("|name:").append(name(sname));
        }
        uri.append("&destination=latlng:").append(dlat).append(",").append(dlon).append("|name:").append(name(dname));
        open(context, uri.toString(), PN_BAIDU_MAP);
    }

    /**
     * 高德地图驾车路线
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        // sourceApplication carries the calling app's package name. dev=0 and t=0 are appended
        // after the destination on every route.
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=").append(context.getPackageName());
        if (slat != 0) {
            uri.append("&slat=").append(slat).append("&slon=").append(slon).append("&sname=").append(name(sname));
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon).append("&dname=").append(name(dname))
                .append("&dev=0&t=0");
        open(context, uri.toString(), PN_GAODE_MAP);
    }

    /**
     * 腾讯地图驾车路线
     */
    public static void openTencentMap(Context context, double slat, double slon, String sname,
                                      double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive");
        if (slat != 0) {
            // Here each name comes before its coordinate pair, the reverse of the first builder.
            uri.append("&from=").append(name(sname)).append("&fromcoord=").append(slat).append(",").append(slon);
        }
        uri.append("&to=").append(name(dname)).append("&tocoord=").append(dlat).append(",").append(dlon);
        open(context, uri.toString(), PN_TENCENT_MAP);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** A place name as a query value: "&" and "#" would end the value, so they are escaped. */
    private static String name(String s) {
        // Only & and # are escaped, so "A&B" becomes "A%26B". Other characters pass as they are,
        // and a null name becomes empty.
        return nonNull(s).replace("&", "%26").replace("#", "%23");
    }

    private static void open(Context context, String uri, String packageName) {
        // setPackage limits resolution to that one app, so no chooser appears.
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
