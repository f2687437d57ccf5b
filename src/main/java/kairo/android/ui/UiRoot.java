package kairo.android.ui;

/** The root of a screen's UI tree; the game keeps one but builds none. */
public class UiRoot {
}
