// Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap): keeps the map
// status and the markers that its MapView draws.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    MapStatus status = new MapStatus.Builder().build();
    final List<MarkerOptions> markers = new ArrayList<>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        view.invalidate();
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            MarkerOptions marker = (MarkerOptions) options;
            int i = markers.size();
            while (i > 0 && markers.get(i - 1).zIndex > marker.zIndex) {
                i--;
            }
            markers.add(i, marker);
            view.invalidate();
        }
    }
}
