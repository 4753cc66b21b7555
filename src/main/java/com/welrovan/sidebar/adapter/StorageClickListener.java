/*
 * Opens StorageManageActivity when the storage card is clicked.
 */
package com.welrovan.sidebar.adapter;

import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.StorageManageActivity;

/** The storage card opens the storage overview. */
final class StorageClickListener implements View.OnClickListener {
    final SidebarAdapter adapter;

    StorageClickListener(SidebarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // NEW_TASK is required when the adapter's context is not an Activity.
        adapter.context.startActivity(new Intent(adapter.context, StorageManageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
