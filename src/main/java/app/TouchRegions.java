package app;

import java.util.ArrayList;
import kairo.android.ui.UiStyle;

/**
 * The touch areas of the game's screen, in game coordinates. The game sets them while it draws a
 * frame; they take effect when the frame is shown.
 */
public final class TouchRegions {
    private static final class Region {
        final int code, x, y, w, h, value;
        final UiStyle style;

        Region(int code, int x, int y, int w, int h, int value, UiStyle style) {
            this.code = code;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.value = value;
            this.style = style;
        }
    }

    private static ArrayList<Region> drawing = new ArrayList<>();
    private static ArrayList<Region> shown = new ArrayList<>();

    private TouchRegions() {
    }

    /** A tap inside the area sets the game's list cursor to value, then sends code. */
    public static synchronized void set(int code, int x, int y, int w, int h, int value, UiStyle style) {
        drawing.add(new Region(code, x, y, w, h, value, style));
    }

    /** The frame drawn since the last call is shown: its areas replace the shown ones. */
    public static synchronized void show() {
        shown = drawing;
        drawing = new ArrayList<>();
    }

    /** {code, value} of the last shown area that holds the point, or null. */
    public static synchronized int[] hit(int x, int y) {
        for (int i = shown.size() - 1; i >= 0; i--) {
            Region r = shown.get(i);
            if (x >= r.x && x < r.x + r.w && y >= r.y && y < r.y + r.h) {
                return new int[] {r.code, r.value};
            }
        }
        return null;
    }

    /** Forgets every area. */
    public static synchronized void clear() {
        drawing.clear();
        shown.clear();
    }
}
