package com.calvetec.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calvetec.battery.R;
import com.calvetec.fragment.CacheFragment;

/** The junk cleaner: holds the cache screen. */
public class CleanJunkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity);
        // Only on a fresh start; a restored activity already holds its CacheFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CacheFragment()).commit();
        }
    }
}
