// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView). It has no map tiles: it
// draws a plain background and each marker's icon where the marker lies from the map's centre at
// its zoom level (256 pixels for the whole world at zoom 0).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
        paint.setColor(Color.RED);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.status;
        double scale = 256 * Math.pow(2, status.zoom) / 360;
        for (MarkerOptions marker : map.markers) {
            if (marker.position == null) {
                continue;
            }
            float x = getWidth() / 2f, y = getHeight() / 2f;
            if (status.target != null) {
                x += (float) ((marker.position.longitude - status.target.longitude) * scale);
                y -= (float) ((marker.position.latitude - status.target.latitude) * scale);
            }
            Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getResources());
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(x, y, 12, paint);
            }
        }
    }
}
