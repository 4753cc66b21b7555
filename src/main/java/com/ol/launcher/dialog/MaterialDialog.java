/*
 * Collects a title, message, custom view, background and up to two buttons through chained
 * setters, then builds a new AlertDialog from them each time show() is called. The built dialog is
 * kept so that dismiss(), setCancel() and setCanceledOnTouchOutside() can act on it; until the
 * first show() those three do nothing. Button clicks go to this class's OnClickListener instead of
 * the platform one, so a button given a listener keeps the dialog open unless that listener calls
 * dismiss().
 */
package com.ol.launcher.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

/** The launcher's dialog: a title, a message or a view of its own, and a button, set in a chain. */
public class MaterialDialog {
    public interface OnClickListener {
        /**
         * which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, matching the pressed
         * button; dialog is this wrapper, so the listener can call dismiss() on it.
         */
        void onClick(View view, MaterialDialog dialog, int which);
    }

    private final Context context;
    /**
     * Null until show() runs; each later show() replaces it with a new dialog.
     */
    private AlertDialog dialog;
    private Drawable background;
    private View view;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private OnClickListener positiveListener;
    private CharSequence negativeText;
    private OnClickListener negativeListener;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public MaterialDialog setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public MaterialDialog setView(View view) {
        this.view = view;
        return this;
    }

    public MaterialDialog setTitle(int title) {
        this.title = context.getText(title);
        return this;
    }

    public MaterialDialog setMessage(int message) {
        this.message = context.getText(message);
        return this;
    }

    /** A null listener lets the button just close the dialog. */
    public MaterialDialog setPositiveButton(int text, OnClickListener listener) {
        this.positiveText = context.getText(text);
        this.positiveListener = listener;
        return this;
    }

    /** A null listener lets the button just close the dialog. */
    public MaterialDialog setNegativeButton(int text, OnClickListener listener) {
        this.negativeText = context.getText(text);
        this.negativeListener = listener;
        return this;
    }

    /** Whether Back closes the shown dialog. */
    public void setCancel(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** Whether a touch outside closes the shown dialog. */
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void show() {
        // A null title, message or view is passed straight to the builder, so only the parts that
        // were set appear.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(view);
        if (positiveText != null) {
            // The builder gets a null listener only so that the button exists; the real handler is
            // attached after show().
            builder.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        dialog = builder.create();
        if (background != null) {
            dialog.getWindow().setBackgroundDrawable(background);
        }
        // getButton returns the buttons only once the dialog is shown, so the click handlers are
        // set after this call.
        dialog.show();
        if (positiveText != null) {
            // Setting the button's own click listener replaces the automatic dismissal AlertDialog
            // gives its buttons, so with positiveListener set the dialog stays open until that
            // listener closes it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(v, MaterialDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss();
                    }
                }
            });
        }
        if (negativeText != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(v, MaterialDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
