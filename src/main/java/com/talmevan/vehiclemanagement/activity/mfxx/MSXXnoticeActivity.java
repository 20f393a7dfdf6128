/*
 * Shows a fixed notice screen by inflating its layout; it has no listeners, data loading or state
 * of its own.
 */
package com.talmevan.vehiclemanagement.activity.mfxx;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talmevan.vehiclemanagement.R;

public class MSXXnoticeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msxxnotice);
    }
}
