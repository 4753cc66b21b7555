package com.calvetec.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calvetec.battery.R;
import com.calvetec.data.Mode;
import com.calvetec.fragment.ModeEditFragment;

/** Edits a power mode: shows the edit screen for the mode it is given. */
public class ModeEditActivity extends AppCompatActivity {
    static final String EXTRA_EDIT_MODE = "com.calvetec.battery.extra_edit_mode";

    /**
     * The mode travels as a Serializable extra, so Mode and everything it holds must stay
     * Serializable.
     */
    public static Intent createIntent(Context context, Mode mode) {
        return new Intent(context, ModeEditActivity.class).putExtra(EXTRA_EDIT_MODE, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity);
        // Throws if the extra is absent; start this activity through createIntent.
        Mode mode = (Mode) getIntent().getSerializableExtra(EXTRA_EDIT_MODE);
        setTitle(mode.getName());
        // Only on a fresh start; after a restore the fragment manager re-adds the edit fragment
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ModeEditFragment.newInstance(mode)).commit();
        }
    }
}
