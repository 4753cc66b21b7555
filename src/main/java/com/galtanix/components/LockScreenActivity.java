/*
 * Shows the battery percentage on the lock-screen layout and keeps it current while the charger
 * stays connected. It registers itself with LockScreenManager in onCreate. Both the unlock button
 * and a charger-disconnect event from ChargeManager close it through that manager rather than by
 * calling finish. The listener is added in onCreate and removed in onDestroy.
 */
package com.galtanix.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtanix.ads.LockScreenManager;
import com.galtanix.core.ChargeListener;
import com.galtanix.core.ChargeManager;
import com.galtanix.core.ChargingUtils;
import com.welrovan.ol.R;

/**
 * The charging lock screen: the charge level over the lock. Unlocking or unplugging closes it
 * through the manager, which lets it show again on the next charge.
 */
public class LockScreenActivity extends Activity {
    /**
     * Anonymous, so it holds a reference to this activity; onDestroy must remove it from
     * ChargeManager's list.
     */
    private final ChargeListener mListener = new ChargeListener.Stub() {
        @Override
        public void onChargingStateChanged(boolean state) {
            // ChargeManager passes false on ACTION_POWER_DISCONNECTED and true on
            // ACTION_POWER_CONNECTED.
            if (!state) {
                LockScreenManager.getInstance(LockScreenActivity.this).finishActivity();
            } else {
                update();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen);
        // Registered before any close can be asked for, so the manager has this activity when the
        // button or listener calls finishActivity.
        LockScreenManager.getInstance(this).setActivity(this);
        findViewById(R.id.lock_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockScreenManager.getInstance(LockScreenActivity.this).finishActivity();
            }
        });
        ChargeManager.getInstance(this).addListener(mListener);
        update();
    }

    /**
     * A null battery broadcast gives level -1, shown as empty text; level 45 of scale 100 gives
     * "45" through the charging_level string.
     */
    private void update() {
        Intent status = ChargingUtils.getBatteryStatus(this);
        int level = ChargingUtils.getBatteryLevel(status);
        ((TextView) findViewById(R.id.lock_level)).setText(level < 0 ? "" : getString(R.string.charging_level, level));
    }

    @Override
    protected void onDestroy() {
        // Without this, ChargeManager would keep notifying, and holding, a destroyed activity.
        ChargeManager.getInstance(this).removeListener(mListener);
        super.onDestroy();
    }
}
