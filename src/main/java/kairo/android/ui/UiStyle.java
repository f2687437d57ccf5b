package kairo.android.ui;

/** The look of a touch region, by number. */
public final class UiStyle {
    private static final UiStyle[] styles = new UiStyle[16];

    /** The style's number. */
    public final int id;

    private UiStyle(int id) {
        this.id = id;
    }

    public static synchronized UiStyle get(int id) {
        if (styles[id] == null) {
            styles[id] = new UiStyle(id);
        }
        return styles[id];
    }
}
