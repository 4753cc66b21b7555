package com.welrovan.sidebar.adapter;

/** The footer under the news opens the sidebar settings. */
final class SettingsRippleListener extends HeaderRippleListener {
    /**
     * This overrides nothing and behaves exactly like HeaderRippleListener.
     */
    SettingsRippleListener(SidebarAdapter adapter) {
        super(adapter);
    }
}
