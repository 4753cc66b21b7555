/*
 * Runnable that uses the paged view's launcher to close the folder first, then leave spring-loaded
 * drag mode through the delayed exit call.
 */
package com.ol.launcher;

final class ExitSpringLoadedRunnable implements Runnable
{
    ExitSpringLoadedRunnable(final AppsCustomizePagedView pagedView)
    {
        this.pagedView = pagedView;
    }

    @Override
    public final void run()
    {
        pagedView.mLauncher.closeFolder();
        pagedView.mLauncher.exitSpringLoadedDragModeDelayed(true, true, null);
    }

    final AppsCustomizePagedView pagedView;
}
