package kairo.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

/** A message with buttons, asked from the game thread: type 3 yes/no, type 0 OK alone. */
public final class MessageDialog {
    /** Type: yes and no buttons (any other type: OK alone). */
    public static final int YES_NO = 3;
    /** Answer: yes or OK. */
    public static final int YES = 4;
    /** Answer: no or cancel. */
    public static final int NO = 8;

    private final int type;
    private final String title;
    private String message;

    public MessageDialog(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Shows the dialog and waits for the player: {@link #YES}, {@link #NO}, or 0 when it is closed otherwise. */
    public int show() {
        boolean yesNo = type == YES_NO;
        return ask(() -> new AlertDialog.Builder(IApplication.current).setTitle(title).setMessage(message),
                yesNo ? android.R.string.yes : android.R.string.ok, yesNo ? android.R.string.no : 0);
    }

    /**
     * Builds a dialog on the main thread with a positive and (unless 0) a negative button, shows it
     * and waits on the calling thread until it closes. Returns {@link #YES}, {@link #NO} or 0.
     */
    static int ask(Supplier<AlertDialog.Builder> make, int positive, int negative) {
        CountDownLatch closed = new CountDownLatch(1);
        int[] answer = {0};
        IApplication.current.handler.post(() -> {
            DialogInterface.OnClickListener pressed = (dialog, which) ->
                    answer[0] = which == DialogInterface.BUTTON_POSITIVE ? YES : NO;
            AlertDialog.Builder builder = make.get().setPositiveButton(positive, pressed);
            if (negative != 0) {
                builder.setNegativeButton(negative, pressed);
            }
            builder.setOnDismissListener(dialog -> closed.countDown()).show();
        });
        try {
            closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return answer[0];
    }
}
