package com.calvetec.adapter;

import android.content.Context;

import com.calvetec.battery.R;

/** The result screen's four cards: deep saver, junk cleaner, battery usage, power modes. */
public class CardAdapter extends MenuAdapter {

    public CardAdapter(Context context) {
        // Titles and icons match by index; the title count sets the number of cards.
        super(context, new int[] {R.string.cardBattery, R.string.cardJunk, R.string.cardUsage, R.string.cardModes},
                new int[] {R.drawable.menu_deep_saver, R.drawable.file_icon, R.drawable.menu_usage, R.drawable.menu_modes},
                R.layout.battery_card_item);
    }

    /**
     * The tapped card's adapter position is passed on as its index.
     */
    public void setOnCardClickListener(final OnCardClickListener listener) {
        setClickListener(new MenuClickListener() {
            @Override
            public void onMenuItemSelected(int position) {
                listener.onCardClick(position);
            }
        });
    }
}
