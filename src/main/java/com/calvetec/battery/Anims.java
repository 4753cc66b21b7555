package com.calvetec.battery;

/** The battery saver's anim resources under the names its screens use (R.anim). */
public final class Anims {
    /**
     * Each field holds the R value itself, so renaming a resource changes only the right side.
     */
    public static final int enter = R.anim.fragment_enter;
    public static final int exit = R.anim.fragment_exit;
}
