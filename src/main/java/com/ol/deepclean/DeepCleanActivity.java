package com.ol.deepclean;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welrovan.ol.R;

/** Hosts the deep clean screen; opened by the launcher's "deep_clean" toolbox action. */
public class DeepCleanActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deep_clean_activity);
        // Only on first creation; after a restore the fragment manager brings the old fragment
        // back, and adding again would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.deep_clean_container, new DeepCleanFragment()).commit();
        }
    }
}
