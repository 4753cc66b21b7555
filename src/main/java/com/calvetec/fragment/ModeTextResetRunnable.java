/*
 * Sets the battery fragment's labels to the empty state: the lifetime line reads prefix, 0, unit,
 * and the value label shows the no-apps text. The fragment is reached through the AppLoadTask's
 * host field.
 */
package com.calvetec.fragment;

import com.calvetec.battery.Strings;

final class ModeTextResetRunnable implements Runnable {

    final AppLoadTask outer;

    ModeTextResetRunnable(AppLoadTask outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.host.actionText.setText(outer.host.activity.getResources().getString(Strings.lifetimePrefix)
                + " 0 " + outer.host.activity.getResources().getString(Strings.lifetimeUnit));
        outer.host.valueText.setText(outer.host.activity.getResources().getString(Strings.emptyAppsText));
    }
}
