package kairo.android.ui;

/** A UI screen; the game keeps one but builds none. */
public class UiScreen {
}
