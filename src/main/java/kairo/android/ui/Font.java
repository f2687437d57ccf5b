package kairo.android.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font on a Paint. A size of 0 or more is a step (0 medium, 12 pixels, the game's full-width
 * character; 1 small; 2 large); a negative size is a height in pixels (-10 is 10 pixels).
 */
public final class Font {
    private static final int[] STEP_PIXELS = {12, 10, 16};

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;

    public Font() {
        setSize(0);
    }

    public int stringWidth(String text) {
        return (int) Math.ceil(paint.measureText(text));
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        paint.setTextSize(size < 0 ? -size : STEP_PIXELS[Math.min(size, STEP_PIXELS.length - 1)]);
    }

    /** Typeface style: 0 normal, 1 bold, 2 italic, 3 both. */
    public void setStyle(int style) {
        paint.setTypeface(Typeface.defaultFromStyle(style));
    }
}
