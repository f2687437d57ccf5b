package kairo.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;

/** A decoded picture that {@link Graphics} draws regions of. */
public final class Image {
    /** The name the game loaded it under. */
    public String name;

    Bitmap bitmap;

    private Image(Bitmap bitmap, String name) throws IOException {
        if (bitmap == null) {
            throw new IOException("cannot decode image " + name);
        }
        this.bitmap = bitmap;
        this.name = name;
    }

    /** Decodes a PNG stream and closes it. */
    public static Image create(InputStream png, String name) throws IOException {
        try {
            return new Image(BitmapFactory.decodeStream(png), name);
        } finally {
            png.close();
        }
    }

    /** Decodes a drawable resource of the running activity. */
    public static Image create(int drawableResId, String name) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return new Image(BitmapFactory.decodeResource(IApplication.current.getResources(), drawableResId, options), name);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /** Frees the pixels; the image is not drawn afterwards. */
    public void dispose() {
        bitmap.recycle();
    }

    /** The same as {@link #dispose()}. */
    public void release() {
        dispose();
    }
}
