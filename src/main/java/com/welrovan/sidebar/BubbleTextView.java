package com.welrovan.sidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tool of the sidebar's grid: a title under its icon. Built-in tools have no component; a
 * tool made from an app holds the package and class it launches.
 */
public class BubbleTextView extends TextView {
    public Context toolContext;
    public String packageName;
    public String className;

    public BubbleTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        int style = SiderBarConfigActivity.getBackgroundStyle(context);
        // Styles 1 and 4 get white text; every other style gets 0xFF333333.
        setTextColor(style == 1 || style == 4 ? 0xFFFFFFFF : 0xFF333333);
    }

    public BubbleTextView(Context context, String packageName, String className) {
        this(context);
        // Only this constructor sets toolContext and the component. Built-in tools leave them
        // null.
        this.toolContext = context;
        this.packageName = packageName;
        this.className = className;
    }

    /** Gives drawables without bounds their own size, so they show. */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        for (Drawable d : new Drawable[] {left, top, right, bottom}) {
            // A drawable is drawn with its bounds as given, so one with empty bounds would not
            // show.
            if (d != null && d.getBounds().isEmpty()) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
