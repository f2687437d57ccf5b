/*
 * Drives MessageDialog and InputDialog under Robolectric by showing each dialog from a single
 * worker thread that plays the game thread. Meanwhile the test thread idles the main looper until
 * the dialog is showing, then types into it and clicks a button. It then checks the value that the
 * blocked call returned once the click released it.
 */
package kairo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import kairo.android.ui.InputDialog;
import kairo.android.ui.MessageDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs block the game thread until the player presses a button, and return it. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * One worker thread runs each dialog request away from the main looper that the test idles,
     * and shutdownNow in stop interrupts a call that is still blocked.
     */
    private final ExecutorService gameThread = Executors.newSingleThreadExecutor();

    @Before
    public void start() {
        // Each test gets a fresh framework activity, set up as the game sets itself up.
        Robolectric.buildActivity(FrameworkActivity.class).setup();
    }

    @After
    public void stop() {
        gameThread.shutdownNow();
    }

    @Test
    public void messageReturnsThePressedButton() throws Exception {
        // The Android button ids map to the dialog's own constants: positive gives YES and
        // negative gives NO.
        assertEquals(MessageDialog.YES, (int) answer(() -> yesNo().show(), DialogInterface.BUTTON_POSITIVE, null));
        assertEquals(MessageDialog.NO, (int) answer(() -> yesNo().show(), DialogInterface.BUTTON_NEGATIVE, null));
    }

    @Test
    public void inputReturnsTheTypedTextOrNullOnCancel() throws Exception {
        InputDialog name = new InputDialog("Player", "Your name");
        // OK returns the typed text and also leaves it in the dialog's text field.
        assertEquals("Ada", answer(name::show, DialogInterface.BUTTON_POSITIVE, "Ada"));
        assertEquals("Ada", name.text);
        // Cancel returns null even though text was typed.
        assertNull(answer(name::show, DialogInterface.BUTTON_NEGATIVE, "Bob"));
    }

    private static MessageDialog yesNo() {
        MessageDialog dialog = new MessageDialog(3, "Message");
        dialog.setMessage("Quit the game?");
        return dialog;
    }

    /** Asks on the game thread, then types the text (if any) and presses the button as a player. */
    private <T> T answer(Callable<T> ask, int button, String text) throws Exception {
        Future<T> result = gameThread.submit(ask);
        AlertDialog dialog = null;
        // Polls up to 500 times at 5 ms each, about 2.5 seconds, idling the main looper each time
        // so the dialog asked for on the other thread can show; if none appears, dialog stays null
        // and the click below throws.
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        // The text is put in the edit box before the click, so it is there when the button's
        // handler runs.
        if (text != null) {
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        }
        dialog.getButton(button).performClick();
        // Idles the looper again so the click's handler runs and lets the game thread return
        // before result.get waits on it.
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }
}
