package game;

import kairo.android.ui.Graphics;

/**
 * The engine layer drawn over the game's screen each frame, between beginFrame and endFrame. The
 * game draws everything itself through its renderer, so this layer has nothing of its own.
 */
public final class GameEngine {
    private static final GameEngine instance = new GameEngine();

    private GameEngine() {
    }

    public static GameEngine getInstance() {
        return instance;
    }

    /** Starts a frame of the layer. */
    public static void beginFrame() {
    }

    /** Ends a frame of the layer. */
    public static void endFrame() {
    }

    /** Draws the layer: nothing. */
    public void draw(Graphics g) {
    }
}
