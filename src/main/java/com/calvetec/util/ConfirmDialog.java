/*
 * Shows OK/Cancel dialogs before big files join the cleaning selection, whose byte total lives in
 * CacheFragment.totalBytes. The first form ticks one item. The second form ticks every item of a
 * group, whose rows are maps with the CacheItem under "big", and it also marks the group in the
 * caller's array and its check box. An item that is already ticked is not counted again, so
 * pressing OK on a ticked item adds nothing. Cancel leaves the ticks and the total as they were.
 */
package com.calvetec.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.calvetec.fragment.CacheFragment;
import com.calvetec.model.CacheItem;
import com.calvetec.model.CleanupAdapter;

import java.util.List;
import java.util.Map;

/** Asks before a big file, or all of them, joins the selection. */
public final class ConfirmDialog {
    private ConfirmDialog() {
    }

    /** OK ticks the big file and adds its size. */
    public static void show(Context context, String message, final CacheItem item, final CleanupAdapter adapter,
            final int group, final List children) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This guard keeps a size from being added twice if the item is already
                        // ticked.
                        if (!item.isChecked()) {
                            item.setChecked(true);
                            CacheFragment.totalBytes += item.getSize();
                        }
                        adapter.updateGroupChecked(group, children);
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Redraws the rows from the items, whose ticks are unchanged, so any check
                        // box the user flipped shows the item's real state again.
                        adapter.notifyDataSetChanged();
                    }
                }).show();
    }

    /** OK ticks every big file of the group, adds the sizes of those not ticked yet and ticks the group. */
    public static void show(Context context, String message, final CleanupAdapter adapter, final int group,
            final List children, final CheckBox checkBox, final boolean[] checked) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // children is indexed by group: children.get(group) is the list of that
                        // group's row maps.
                        for (Object row : (List) children.get(group)) {
                            CacheItem item = (CacheItem) ((Map) row).get("big");
                            if (!item.isChecked()) {
                                item.setChecked(true);
                                CacheFragment.totalBytes += item.getSize();
                            }
                        }
                        // The caller's array is written in place, so the caller sees the group as
                        // ticked.
                        checked[group] = true;
                        checkBox.setChecked(true);
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
