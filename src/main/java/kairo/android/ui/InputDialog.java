package kairo.android.ui;

import android.app.AlertDialog;
import android.widget.EditText;

/** Asks the player for a line of text from the game thread. */
public final class InputDialog {
    /** The text entered (the default text until then). */
    public String text;

    private final String caption;

    public InputDialog(String defaultText, String caption) {
        this.text = defaultText;
        this.caption = caption;
    }

    /** Shows the dialog and waits: the text entered on OK, null on cancel. */
    public String show() {
        EditText[] field = new EditText[1];
        int answer = MessageDialog.ask(() -> {
            field[0] = new EditText(IApplication.current);
            field[0].setId(android.R.id.edit);
            field[0].setSingleLine();
            field[0].setText(text);
            return new AlertDialog.Builder(IApplication.current).setTitle(caption).setView(field[0]);
        }, android.R.string.ok, android.R.string.cancel);
        if (answer != MessageDialog.YES) {
            return null;
        }
        text = field[0].getText().toString();
        return text;
    }
}
