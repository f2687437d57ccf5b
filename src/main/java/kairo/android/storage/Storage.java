package kairo.android.storage;

import java.io.File;
import kairo.android.ui.IApplication;

/** Places the game's files in a folder under the app's files. */
public final class Storage {
    private static File dir;

    private Storage() {
    }

    public static synchronized void init(String path) {
        dir = new File(IApplication.current.getFilesDir(), path);
        dir.mkdirs();
    }

    /** The game's folder (the app's files folder until init). */
    public static synchronized File getDir() {
        return dir != null ? dir : IApplication.current.getFilesDir();
    }
}
