/*
 * Shows the battery percentage and charging state, refreshed on each power-connected event. It
 * finishes itself when the power is disconnected or the root view is tapped. start opens it only
 * when the battery broadcast reports charging or full and isDiyChargeValid holds. onCreate
 * registers it with ChargeManager as the charging screen and as a listener; onDestroy undoes both,
 * so closeCharging and charge events no longer reach it.
 */
package com.galtanix.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtanix.core.ChConst;
import com.galtanix.core.ChargeListener;
import com.galtanix.core.ChargeManager;
import com.galtanix.core.ChargingUtils;
import com.welrovan.ol.R;

/**
 * The charging screen: the battery level and whether it is charging. A tap, or the end of
 * charging, closes it.
 */
public class ChargingLauncher extends Activity {
    /**
     * Holds this activity, so it has to be removed in onDestroy.
     */
    private final ChargeListener mListener = new ChargeListener.Stub() {
        @Override
        public void onChargingStateChanged(boolean state) {
            // false comes from a power disconnect: the screen closes itself directly, without
            // going through closeCharging.
            if (!state) {
                finish();
            } else {
                update();
            }
        }
    };

    /**
     * At start-up: opens the charging screen when the device is already charging and the DIY
     * charging screen is valid.
     */
    public static void start(Context context) {
        // Both must hold: a full battery on the charger counts as charging, and a missing battery
        // broadcast counts as not charging.
        if (ChargingUtils.isCharging(ChargingUtils.getBatteryStatus(context))
                && ChargingUtils.isDiyChargeValid(context)) {
            Intent intent = new Intent(context, ChargingLauncher.class);
            intent.putExtra(ChConst.KEY_LAUNCHER_MODE, ChConst.LAUNCHER_MODE_NORMAL);
            // Needed because the caller's context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charging_launcher);
        findViewById(R.id.charging_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Lets ChargeManager.closeCharging finish this screen from elsewhere.
        ChargeManager.getInstance(this).setChargingScreen(this);
        ChargeManager.getInstance(this).addListener(mListener);
        update();
    }

    /**
     * With no battery broadcast the level text is empty and the state shows off; level 150 of
     * scale 200 shows 75.
     */
    private void update() {
        Intent status = ChargingUtils.getBatteryStatus(this);
        int level = ChargingUtils.getBatteryLevel(status);
        ((TextView) findViewById(R.id.charging_level)).setText(level < 0 ? "" : getString(R.string.charging_level, level));
        ((TextView) findViewById(R.id.charging_state)).setText(ChargingUtils.isCharging(status)
                ? R.string.charging_state_on : R.string.charging_state_off);
    }

    @Override
    protected void onDestroy() {
        ChargeManager.getInstance(this).removeListener(mListener);
        // Clears the link so closeCharging no longer points at this finished screen.
        ChargeManager.getInstance(this).setChargingScreen(null);
        super.onDestroy();
    }
}
