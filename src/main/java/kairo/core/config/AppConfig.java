package kairo.core.config;

import java.util.Vector;

/**
 * The build's settings, as the release build has them (debug off), and the counters the game
 * leaves for a debugger.
 */
public final class AppConfig {
    /** The store edition: 0 selects the first of each pair of app ids. */
    public static final int variant = 0;
    /** The demo limit: the demo end is queued from year 3, month 4. */
    public static final boolean extrasEnabled = true;
    public static final boolean debugMode = false;
    public static final boolean[] debugFlags = new boolean[16];
    /** Layers the debug build hides while layerToggle is on. */
    public static final boolean layerToggle = false;
    public static final boolean[] hiddenLayers = new boolean[8];
    /** The build for devices below API 20, where option 107 toggles optionEnabled. */
    public static final boolean legacyMode = false;
    /** Saves travel through an outside transfer rather than the transfer screen. */
    public static final boolean externalTransfer = false;
    /** The site soft key on the title's second screen. */
    public static final boolean siteLinkEnabled = true;

    public static boolean optionEnabled;
    public static String downloadUrl;
    public static long updateMemory;
    public static long drawMemory;
    public static final Vector<String> loadedImages = new Vector<>();
    public static int imageMemory;
    public static int drawCount;
    public static int loadStep;
    public static int initStep;
    public static int traceStep;

    private AppConfig() {
    }

    /** The build's language: 0 Japanese, 1 English (this build). */
    public static int getLanguage() {
        return 1;
    }

    /** The font the game sets at start: 0 keeps the default font. */
    public static int fontMode() {
        return 0;
    }
}
