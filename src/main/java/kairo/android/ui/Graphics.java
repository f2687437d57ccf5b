package kairo.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws on a Canvas over a bitmap, in the bitmap's pixels. */
public final class Graphics {
    private final Canvas canvas;
    private final Paint paint = new Paint();
    private final Rect source = new Rect();
    private final Rect target = new Rect();
    private Font font = new Font();

    Graphics(Bitmap bitmap) {
        canvas = new Canvas(bitmap);
        canvas.save();
    }

    /** An opaque colour from its red, green and blue parts (0-255). */
    public static int getColor(int r, int g, int b) {
        return 0xff000000 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void fillRect(int x, int y, int w, int h) {
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    /** Draws text in the current font and colour; y is the top of the text. */
    public void drawString(String text, int x, int y) {
        Paint textPaint = font.paint;
        textPaint.setColor(paint.getColor());
        canvas.drawText(text, x, y - textPaint.ascent(), textPaint);
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /** Draws the w x h region at (sx, sy) of the image at (x, y). */
    public void drawRegion(Image image, int x, int y, int sx, int sy, int w, int h) {
        drawScaledRegion(image, x, y, w, h, sx, sy, w, h);
    }

    /** Draws the sw x sh region at (sx, sy) of the image scaled into w x h at (x, y). */
    public void drawScaledRegion(Image image, int x, int y, int w, int h, int sx, int sy, int sw, int sh) {
        source.set(sx, sy, sx + sw, sy + sh);
        target.set(x, y, x + w, y + h);
        canvas.drawBitmap(image.bitmap, source, target, null);
    }

    /** Limits drawing to the rectangle, replacing the previous clip. */
    public void setClip(int x, int y, int w, int h) {
        canvas.restore();
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }
}
