package game;

import app.TouchRegions;
import kairo.android.ui.InputManager;

/** Prepares the framework for a start of the game. */
public final class Startup {
    private Startup() {
    }

    /** Forgets the input and touch areas a previous start left. */
    public static void init() {
        InputManager.getInstance().clear();
        TouchRegions.clear();
    }
}
