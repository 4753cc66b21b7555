/*
 * Shows the loaded news in a dialog. Each tap builds a new RecyclerView and Dialog, but all of
 * them reuse the adapter's one news adapter.
 */
package com.welrovan.sidebar.adapter;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welrovan.sidebar.view.RippleCompleteListener;

/** "More news" shows every loaded story in a list over the launcher. */
final class MoreNewsRippleListener implements RippleCompleteListener {
    final SidebarAdapter adapter;

    MoreNewsRippleListener(SidebarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRippleComplete() {
        RecyclerView list = new RecyclerView(adapter.context);
        list.setLayoutManager(new LinearLayoutManager(adapter.context));
        // The data is set before the adapter is attached, so the list's first layout already sees
        // the current newsItems.
        adapter.newsAdapter.setData(adapter.newsItems);
        list.setAdapter(adapter.newsAdapter);
        // The dialog uses the sidebar adapter's context. Its only content is the list.
        Dialog dialog = new Dialog(adapter.context);
        dialog.setContentView(list);
        dialog.show();
    }
}
