/*
 * Binds each Mode in modes to a row and marks the one whose id equals selectedModeId; both fields
 * are set from outside this class. A tap on a row goes through ModeItemClickListener's onConfirm.
 * The Edit button is shown only for id -1004 and passes its mode to the fragment's startModeEdit.
 */
package com.calvetec.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvetec.battery.R;
import com.calvetec.data.Mode;
import com.calvetec.view.ConfirmListener;

import java.util.ArrayList;
import java.util.List;

/** The power modes: icon, name, description, the selected one marked; the custom one has Edit. */
final class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.Holder> {
    final ModeListFragment fragment;
    /**
     * List order is row order; after replacing it, the caller must notify the adapter for the rows
     * to change.
     */
    List<Mode> modes = new ArrayList<Mode>();
    /**
     * Compared by id, not by position, so the mark stays correct if the list is reordered.
     */
    int selectedModeId;

    ModeAdapter(ModeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.battery_mode_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Mode mode = modes.get(position);
        holder.icon.setImageResource(mode.getIconRes());
        holder.name.setText(mode.getName());
        holder.description.setText(mode.getDescription());
        // Set on every bind because holders are reused; without it a recycled row could keep the
        // previous mode's mark.
        holder.selected.setChecked(mode.getId() == selectedModeId);
        // A new listener on each bind captures this row's mode, so a reused holder never acts on
        // the mode it showed before.
        final ConfirmListener listener = new ModeItemClickListener(this, mode);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
        // Also set on each bind for the same reuse reason; the click listener is attached either
        // way, but a gone button cannot be tapped.
        holder.edit.setVisibility(mode.getId() == -1004 ? View.VISIBLE : View.GONE);
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.startModeEdit(mode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }

    /**
     * Finds the row views once per created holder, so binding does no lookups.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        final RadioButton selected;
        final ImageView icon;
        final TextView name;
        final TextView description;
        final Button edit;

        Holder(View view) {
            super(view);
            selected = (RadioButton) view.findViewById(R.id.mode_selected);
            icon = (ImageView) view.findViewById(R.id.mode_icon);
            name = (TextView) view.findViewById(R.id.mode_name);
            description = (TextView) view.findViewById(R.id.mode_description);
            edit = (Button) view.findViewById(R.id.mode_edit);
        }
    }
}
