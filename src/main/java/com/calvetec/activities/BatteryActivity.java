package com.calvetec.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calvetec.battery.R;
import com.calvetec.fragment.HomeFragment;
import com.calvetec.fragment.StatusCallback;

/** The battery saver: its home screen and the screens it opens, one at a time, with their title. */
public class BatteryActivity extends AppCompatActivity implements StatusCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity);
        setTitle(getString(R.string.batteryTitle));
        // Only on a fresh start. After a restore, the fragment manager brings the home fragment
        // back itself, and adding here would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new HomeFragment()).commit();
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An empty back stack after the pop means the home screen shows again, so its title is set
        // back.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setTitle(getString(R.string.batteryTitle));
        }
    }
}
