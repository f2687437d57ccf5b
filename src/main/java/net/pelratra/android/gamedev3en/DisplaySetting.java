package net.pelratra.android.gamedev3en;

import kairo.android.ui.GameView;

/** The options screen's display setting: whether the view shows the on-screen pad. */
final class DisplaySetting {
    private boolean enabled = true;

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Shows or hides the pad as set. */
    void apply() {
        GameView.getInstance().setPadVisible(enabled);
    }
}
