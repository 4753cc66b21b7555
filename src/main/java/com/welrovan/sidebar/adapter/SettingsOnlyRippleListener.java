package com.welrovan.sidebar.adapter;

/** The footer of a sidebar without news opens the sidebar settings. */
final class SettingsOnlyRippleListener extends HeaderRippleListener {
    /**
     * This overrides nothing and behaves exactly like HeaderRippleListener.
     */
    SettingsOnlyRippleListener(SidebarAdapter adapter) {
        super(adapter);
    }
}
