package net.pelratra.android.gamedev3en;

import kairo.android.ui.GameView;

/**
 * The options screen's display setting: whether the view shows the on-screen pad. The view keeps
 * it (the soft keys' labels and the system record read it there), so a setting read from the
 * record shows at once.
 */
final class DisplaySetting {
    boolean isEnabled() {
        return GameView.getInstance().isPadVisible();
    }

    void setEnabled(boolean enabled) {
        GameView.getInstance().setPadVisible(enabled);
    }

    /** Shows or hides the pad as set (the view holds the setting: it draws it again). */
    void apply() {
        setEnabled(isEnabled());
    }
}
