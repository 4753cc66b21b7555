/*
 * Rebuilds the owning CoolFragment's runningProcesses from ListCopier.copy on its activity,
 * clearing the previous list first, then calls CoolFragment.readTopOutput on that fragment.
 */
package com.calvetec.fragment;

import com.calvetec.util.ListCopier;

final class AppListRefreshTask implements Runnable {
    final CoolFragment owner;
    AppListRefreshTask(CoolFragment fragment) {
        this.owner = fragment;
    }
    public final void run() {
        if (this.owner.runningProcesses != null) {
            this.owner.runningProcesses.clear();
        }
        this.owner.runningProcesses = ListCopier.copy(this.owner.activity);
        CoolFragment.readTopOutput(this.owner);
    }

}
