/*
 * Shows one row per search card, each with a visibility checkbox and an up button. Ticking a box
 * or moving a card edits the cards list in place. Moving up swaps a card with the previous one and
 * rebuilds every row. Done writes each entry to the prefs under v1, v2 and so on by position, then
 * returns the list and finishes.
 */
package com.example.search;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.welrovan.ol.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Orders and hides the search page's cards. Extra "list" holds the cards in order, each "N" or
 * "N|GONE" (N the card's number); Done stores them in prefs "card" (v1..v5) and returns them
 * under "list" with RESULT_OK.
 */
public class CardManager extends Activity {
    private ArrayList<String> cards;
    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_card_manager);
        // Without the extra the list starts empty, so Done stores nothing and returns an empty
        // list.
        cards = getIntent().getStringArrayListExtra("list");
        if (cards == null) {
            cards = new ArrayList<String>();
        }
        rows = (LinearLayout) findViewById(IdRes.card_rows);
        findViewById(IdRes.card_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("card", MODE_PRIVATE).edit();
                // Only the positions present are written, so keys past the list size keep any
                // earlier values.
                for (int i = 0; i < cards.size(); i++) {
                    editor.putString("v" + (i + 1), cards.get(i));
                }
                editor.commit();
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("list", cards));
                finish();
            }
        });
        showRows();
    }

    private void showRows() {
        // Rows are rebuilt from scratch after each reorder, so every listener captures its row's
        // current position.
        rows.removeAllViews();
        String[] names = getResources().getStringArray(R.array.search_card_names);
        for (int i = 0; i < cards.size(); i++) {
            final int position = i;
            // The split is on a literal pipe, escaped for the regex: "3|GONE" gives ["3", "GONE"]
            // and "3" gives ["3"].
            String[] card = cards.get(i).split("\\|");
            final String number = card[0];
            View row = LayoutInflater.from(this).inflate(LayoutRes.card_manager_row, rows, false);
            CheckBox visible = (CheckBox) row.findViewById(IdRes.card_visible);
            // The card number must parse as an int; a number past the names array is shown as its
            // own label.
            int index = Integer.parseInt(number);
            visible.setText(index < names.length ? names[index] : number);
            // The box is ticked unless a second part exists and starts with G.
            visible.setChecked(card.length < 2 || !card[1].startsWith("G"));
            visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Unticking rewrites the entry as "N|GONE" and ticking drops the suffix; no
                    // rebuild is needed because the position is unchanged.
                    cards.set(position, checked ? number : number + "|GONE");
                }
            });
            View up = row.findViewById(IdRes.card_up);
            // The first row's up button is disabled, so the swap index position - 1 is never -1.
            up.setEnabled(i > 0);
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Collections.swap(cards, position, position - 1);
                    showRows();
                }
            });
            rows.addView(row);
        }
    }
}
