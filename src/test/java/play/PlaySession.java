/*
 * Replays a script against an activity built by Robolectric, with the activity class, script path
 * and output folder read from system properties. Each line loses its text from the first '#', is
 * split into a step word and its argument, goes to a helper, and is followed by 50 ms of running
 * time. The shared activity field is repointed by the lifecycle follower, so later steps reach
 * whatever instance the game restarts into. Dialog steps find the latest showing dialog through
 * Robolectric's shadow, and wait up to about two seconds for one to open.
 */
package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test (its name matches no Surefire pattern): Play runs it through JUnitCore.
 * The script has one step a line; blank lines and lines from '#' are skipped:
 * <pre>
 * tap X Y          a tap on the screen at pixel X, Y
 * key NAME         up, down, left, right, center, back or menu (or a key code)
 * wait MS          lets the activity and its threads run for MS milliseconds
 * type TEXT        types TEXT into the open input dialog and confirms it
 * button WHICH     presses the open dialog's button: yes, no or neutral
 * shot NAME        saves the screen as NAME.png
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaySession {
    /**
     * Every tap, key and shot goes to this instance; the follower rewrites it during the looper
     * idling that run() drives.
     */
    private Activity activity;

    @Test
    public void play() throws Exception {
        Class<? extends Activity> type =
                Class.forName(System.getProperty("play.activity")).asSubclass(Activity.class);
        List<String> steps = Files.readAllLines(new File(System.getProperty("play.script")).toPath(),
                StandardCharsets.UTF_8);
        File out = new File(System.getProperty("play.out", "target/play"));
        // The result of mkdirs is not checked; a folder that cannot be made shows up only at the
        // first shot, when FileOutputStream throws.
        out.mkdirs();
        // Follows the activity the game restarts into (a restart creates a new instance).
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Follower());
        // The follower is registered first, so setup's create and resume already set this field;
        // the assignment stores the same instance.
        activity = Robolectric.buildActivity(type).setup().get();
        for (String line : steps) {
            // A '#' inside typed text or a shot name also starts a comment: "type Ada # name"
            // types only "Ada".
            String step = line.replaceAll("#.*", "").trim();
            if (step.isEmpty()) {
                continue;
            }
            // The limit of 2 keeps spaces inside the argument, so "type Ada Lovelace" types both
            // words; tap splits its argument again.
            String[] word = step.split("\\s+", 2);
            String arg = word.length > 1 ? word[1] : "";
            System.out.println("> " + step);
            switch (word[0]) {
                case "tap":
                    // Numbers past the second are ignored; a single number throws
                    // ArrayIndexOutOfBoundsException.
                    String[] xy = arg.split("\\s+");
                    tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                    break;
                case "key":
                    key(keyCode(arg));
                    break;
                case "wait":
                    run(Long.parseLong(arg));
                    break;
                case "type":
                    AlertDialog input = openDialog();
                    // A dialog with no text field gives null here, and setText then throws.
                    findEditText(input.getWindow().getDecorView()).setText(arg);
                    press(input, DialogInterface.BUTTON_POSITIVE);
                    break;
                case "button":
                    // Any word other than no or neutral, including yes or a misspelling, presses
                    // the positive button.
                    press(openDialog(), arg.equals("no") ? DialogInterface.BUTTON_NEGATIVE
                            : arg.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL
                            : DialogInterface.BUTTON_POSITIVE);
                    break;
                case "shot":
                    File png = new File(out, arg + ".png");
                    try (FileOutputStream stream = new FileOutputStream(png)) {
                        screen().compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                    System.out.println("saved " + png.getPath());
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            // Gives the game's frames time to react to this step before the next input arrives.
            run(50);
        }
    }

    private final class Follower implements Application.ActivityLifecycleCallbacks {
        /**
         * Taking the instance on creation as well as on resume lets steps reach a restarted
         * activity even before it resumes.
         */
        @Override public void onActivityCreated(Activity created, Bundle state) { activity = created; }
        @Override public void onActivityStarted(Activity started) { }
        @Override public void onActivityResumed(Activity resumed) { activity = resumed; }
        @Override public void onActivityPaused(Activity paused) { }
        @Override public void onActivityStopped(Activity stopped) { }
        @Override public void onActivitySaveInstanceState(Activity saved, Bundle state) { }
        @Override public void onActivityDestroyed(Activity destroyed) { }
    }

    /** Lets the main looper and the activity's own threads run for the given time. */
    private void run(long millis) throws InterruptedException {
        // The loop is timed by the wall clock and runs at least once, even for 0 ms. Each pass
        // advances the main looper 10 ms and sleeps 10 ms of real time so the game's own threads
        // move too; wait 100 is about ten passes.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private Dialog shownDialog() {
        // The latest dialog may already be dismissed, so only one still showing counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private AlertDialog openDialog() throws InterruptedException {
        // Polls up to 200 times at 10 ms or more each, so a missing dialog fails after roughly two
        // seconds.
        for (int i = 0; i < 200 && !(shownDialog() instanceof AlertDialog); i++) {
            run(10);
        }
        if (!(shownDialog() instanceof AlertDialog)) {
            throw new IllegalStateException("no dialog is open");
        }
        return (AlertDialog) shownDialog();
    }

    private void press(AlertDialog dialog, int which) throws InterruptedException {
        dialog.getButton(which).performClick();
        // Lets the work posted by the click, such as the dismissal, run before the next step.
        run(10);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree
     * holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tap(float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        activity.dispatchTouchEvent(down);
        // The looper runs between down and up, so the game sees the touch held for some frames;
        // the up event carries the current uptime.
        run(60);
        MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        activity.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private void key(int code) throws InterruptedException {
        // With a dialog showing, keys go to it with no pause between down and up; otherwise they
        // go to the activity 60 ms apart.
        Dialog dialog = shownDialog();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else {
            activity.dispatchKeyEvent(down);
            run(60);
            activity.dispatchKeyEvent(up);
        }
    }

    private static int keyCode(String name) {
        switch (name) {
            case "up": return KeyEvent.KEYCODE_DPAD_UP;
            case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "center": return KeyEvent.KEYCODE_DPAD_CENTER;
            case "back": return KeyEvent.KEYCODE_BACK;
            case "menu": return KeyEvent.KEYCODE_MENU;
            // Any other name must be a numeric key code; text that is not a number throws
            // NumberFormatException.
            default: return Integer.parseInt(name);
        }
    }

    /** The activity's window with an open dialog drawn over its middle. */
    private Bitmap screen() {
        View root = activity.getWindow().getDecorView();
        // Math.max keeps the size at least 1 by 1, because createBitmap rejects a zero width or
        // height before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            // The dialog is drawn centred, not at its real window position; a dialog larger than
            // the screen gets a negative offset.
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        return bitmap;
    }
}
