// Stand-in for the Baidu OCR ID-card camera (com.baidu.ocr.ui.camera.CameraActivity). There is no
// camera here: it writes a plain card-sized JPEG, labelled with the side asked for, to the path in
// the "outputFilePath" extra and returns RESULT_OK with the "contentType" extra echoed
// (RESULT_CANCELED if the file cannot be written).
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends Activity {
    private static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    private static final String KEY_CONTENT_TYPE = "contentType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        String contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.rgb(0xDD, 0xE6, 0xF0));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48);
        canvas.drawText(contentType == null ? "" : contentType, 40, 100, paint);
        int result = RESULT_CANCELED;
        if (path != null) {
            try (OutputStream out = new FileOutputStream(path)) {
                card.compress(Bitmap.CompressFormat.JPEG, 90, out);
                result = RESULT_OK;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setResult(result, new Intent().putExtra(KEY_CONTENT_TYPE, contentType));
        finish();
    }
}
