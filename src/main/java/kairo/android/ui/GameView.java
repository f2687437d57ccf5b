package kairo.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.TouchRegions;

/**
 * The game's display. The game draws a 240x240 frame off screen; the view shows it scaled to its
 * width at the top, the two soft keys below it (left and right halves, a bar an eighth of the width
 * high) and, below those, the on-screen pad: up, left, right and down in a cross in the left half,
 * the confirm button in the right half. Touches and keys become the game's input codes (1 up,
 * 2 right, 3 down, 4 left, 5 left soft key, 6 right soft key, 7 confirm) in {@link InputManager}.
 */
public final class GameView extends View {
    /** The side of the game's frame in pixels. */
    public static final int SIZE = 240;

    private static final int[] PAD_CODES = {1, 4, 2, 3, 7};
    private static final String[] PAD_LABELS = {"\u25b2", "\u25c0", "\u25b6", "\u25bc", "OK"};

    private static GameView instance;

    private final Bitmap back = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    private final Bitmap front = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    private final Canvas frontCanvas = new Canvas(front);
    private final Graphics graphics = new Graphics(back);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private String leftLabel = "";
    private String rightLabel = "";
    private boolean padVisible = true;
    private volatile boolean ready;
    private volatile boolean labelsChanged;
    private volatile boolean selectPressed;
    private boolean enabled = true;
    private int touchX = -1;
    private int touchY = -1;
    private int heldCode;

    private GameView(IApplication app) {
        super(app);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** The display of the running activity, made on its first call there. */
    public static synchronized GameView getInstance() {
        if (instance == null || instance.getContext() != IApplication.current) {
            instance = new GameView(IApplication.current);
        }
        return instance;
    }

    /** Shows the view as the activity's content. */
    public void attach(IApplication app) {
        app.setContentView(this);
        requestFocus();
    }

    /** The graphics of the off-screen frame, its clip reset to the whole frame. */
    public Graphics lockGraphics() {
        graphics.setClip(0, 0, SIZE, SIZE);
        return graphics;
    }

    /** Shows the frame drawn since the last flush, with the touch areas set while drawing it. */
    public void flushGraphics() {
        synchronized (front) {
            frontCanvas.drawBitmap(back, 0, 0, null);
        }
        TouchRegions.show();
        postInvalidate();
    }

    /** The graphics of the off-screen frame as it is. */
    public Graphics getGraphics() {
        return graphics;
    }

    /** The same as {@link #flushGraphics()}. */
    public void repaint() {
        flushGraphics();
    }

    /** Whether confirm was pressed since the last call. */
    public boolean isSelectPressed() {
        boolean pressed = selectPressed;
        selectPressed = false;
        return pressed;
    }

    /** The last touch in the game's frame, in its pixels (-1 before any). */
    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }

    public boolean isPadVisible() {
        return padVisible;
    }

    /** Shows or hides the on-screen pad. */
    public void setPadVisible(boolean visible) {
        padVisible = visible;
        postInvalidate();
    }

    public void setSoftKeyLabels(String left, String right) {
        leftLabel = left;
        rightLabel = right;
        labelsChanged = true;
    }

    /** Until the game is ready the view shows no frame and takes no input. */
    public void setReady(boolean ready) {
        this.ready = ready;
        postInvalidate();
    }

    /** Redraws the soft keys once their labels changed. */
    public void update() {
        if (labelsChanged) {
            labelsChanged = false;
            postInvalidate();
        }
    }

    /** Sets the view's enabled state on the main thread; input does not depend on it. */
    @Override
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            post(() -> super.setEnabled(enabled));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int keyTop = w;
        int keyBottom = w + w / 8;
        canvas.drawColor(0xff000000);
        if (ready) {
            synchronized (front) {
                canvas.drawBitmap(front, null, new Rect(0, 0, w, w), paint);
            }
        }
        drawControl(canvas, new Rect(0, keyTop, w / 2, keyBottom), leftLabel, 5);
        drawControl(canvas, new Rect(w / 2, keyTop, w, keyBottom), rightLabel, 6);
        if (padVisible) {
            Rect[] pad = padRects();
            for (int i = 0; i < pad.length; i++) {
                drawControl(canvas, pad[i], PAD_LABELS[i], PAD_CODES[i]);
            }
        }
    }

    private void drawControl(Canvas canvas, Rect r, String label, int code) {
        paint.setColor(code == heldCode ? 0xff7080b0 : 0xff404850);
        canvas.drawRect(r.left + 1, r.top + 1, r.right - 1, r.bottom - 1, paint);
        paint.setColor(0xffffffff);
        paint.setTextSize(getWidth() / 20f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, r.exactCenterX(), r.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    /** Up, left, right, down and confirm: a cross of three rows of cells, and a button two cells wide. */
    private Rect[] padRects() {
        int w = getWidth();
        int top = w + w / 8;
        int r = Math.max(0, (getHeight() - top) / 3);
        int x = w / 4 - r * 3 / 2;
        int cx = w * 3 / 4;
        return new Rect[] {
            new Rect(x + r, top, x + 2 * r, top + r),
            new Rect(x, top + r, x + r, top + 2 * r),
            new Rect(x + 2 * r, top + r, x + 3 * r, top + 2 * r),
            new Rect(x + r, top + 2 * r, x + 2 * r, top + 3 * r),
            new Rect(cx - r, top + r / 2, cx + r, top + r / 2 + 2 * r),
        };
    }

    /** The code of the control at the point, 0 in the game's frame, -1 elsewhere. */
    private int controlAt(int x, int y) {
        int w = getWidth();
        if (y < w) {
            return 0;
        }
        if (y < w + w / 8) {
            return x < w / 2 ? 5 : 6;
        }
        if (padVisible) {
            Rect[] pad = padRects();
            for (int i = 0; i < pad.length; i++) {
                if (pad[i].contains(x, y)) {
                    return PAD_CODES[i];
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            int code = controlAt(x, y);
            if (code == 0) {
                touchFrame(x, y);
            } else if (code > 0) {
                heldCode = code;
                press(code);
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_MOVE && heldCode == 0 && controlAt(x, y) == 0) {
            touchX = x * SIZE / getWidth();
            touchY = y * SIZE / getWidth();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && heldCode != 0) {
            InputManager.getInstance().add(InputManager.RELEASE, heldCode);
            heldCode = 0;
            invalidate();
        }
        return true;
    }

    /** A touch in the game's frame: an area there sets the list cursor and sends its code. */
    private void touchFrame(int x, int y) {
        touchX = x * SIZE / getWidth();
        touchY = y * SIZE / getWidth();
        int[] region = TouchRegions.hit(touchX, touchY);
        if (region != null) {
            if (getContext() instanceof VariableStore) {
                ((VariableStore) getContext()).setValue(2 << 16, region[1]);
            }
            InputManager.getInstance().add(InputManager.TAP, region[0]);
        }
    }

    private void press(int code) {
        if (code == 7) {
            selectPressed = true;
        }
        InputManager.getInstance().add(InputManager.PRESS, code);
    }

    /** The code of a key: the D-pad 1-4, centre and Enter 7, the soft keys and MENU 5 and 6. */
    private static int codeOfKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: return 1;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return 2;
            case KeyEvent.KEYCODE_DPAD_DOWN: return 3;
            case KeyEvent.KEYCODE_DPAD_LEFT: return 4;
            case KeyEvent.KEYCODE_SOFT_LEFT: return 5;
            case KeyEvent.KEYCODE_SOFT_RIGHT:
            case KeyEvent.KEYCODE_MENU: return 6;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: return 7;
            default: return 0;
        }
    }

    /** BACK is taken here so that only the game (the activity's dispatchKeyEvent) answers it. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = codeOfKey(keyCode);
        if (code != 0 && ready && event.getRepeatCount() == 0) {
            press(code);
        }
        return code != 0 || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int code = codeOfKey(keyCode);
        if (code != 0 && ready) {
            InputManager.getInstance().add(InputManager.RELEASE, code);
        }
        return code != 0 || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
    }
}
