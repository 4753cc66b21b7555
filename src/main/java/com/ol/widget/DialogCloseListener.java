/*
 * After a cleanup finishes, this closes the holder's dialog activity, but only when that activity
 * is in unlock mode.
 */
package com.ol.widget;

final class DialogCloseListener implements CleanupCallback {
    final ActivityHolder holder;
    
    DialogCloseListener(ActivityHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onFinished() {
        if (holder.activity.isUnlockMode) {
        	holder.activity.closeDialog();
        }
    }

}
