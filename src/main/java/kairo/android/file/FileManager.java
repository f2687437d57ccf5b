package kairo.android.file;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the game's data files from the app's assets. */
public final class FileManager {
    private final Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    /** The whole file. */
    public byte[] read(String assetName) throws IOException {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Nothing stays open between reads. */
    public void close() {
    }
}
