package kairo.android.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import kairo.android.resource.ResourceArchive;

/** The game's sounds, one for each file of an archive, in its order. */
public final class SoundBank {
    /** The sounds by number; empty when the archive holds none. */
    public Sound[] sounds = new Sound[0];

    /** Reads the archive's WAV files into sounds the sound manager can play. */
    public void load(ResourceArchive archive) throws IOException {
        File dir = new File(IApplication.current.getCacheDir(), "sounds");
        dir.mkdirs();
        Sound[] loaded = new Sound[archive.size()];
        for (int i = 0; i < loaded.length; i++) {
            File file = new File(dir, archive.name(i));
            byte[] head = new byte[64];
            int headLength = 0;
            try (InputStream in = archive.open(i); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    int keep = Math.min(n, head.length - headLength);
                    System.arraycopy(buffer, 0, head, headLength, keep);
                    headLength += keep;
                    out.write(buffer, 0, n);
                }
            }
            loaded[i] = new Sound(file.getPath(), millis(head, file.length()));
            SoundManager.getInstance().load(loaded[i]);
        }
        sounds = loaded;
    }

    /** A WAV file's length in milliseconds, from the byte rate of its header. */
    private static long millis(byte[] head, long length) {
        long byteRate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16 | (long) (head[31] & 0xff) << 24;
        return byteRate > 0 ? Math.max(1, (length - 44) * 1000 / byteRate) : 0;
    }
}
