package kairo.android.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import kairo.android.ui.IApplication;

/** A folder of the app's assets, its files in name order; a missing folder holds none. */
public final class ResourceArchive {
    private final String folder;
    private final String[] names;

    public ResourceArchive(String folder) throws IOException {
        this.folder = folder;
        String[] list = IApplication.current.getAssets().list(folder);
        names = list == null ? new String[0] : list;
        Arrays.sort(names);
    }

    public int size() {
        return names.length;
    }

    /** The name of the i-th file. */
    public String name(int i) {
        return names[i];
    }

    /** Opens the i-th file. */
    public InputStream open(int i) throws IOException {
        return ResourceLoader.load(folder + "/" + names[i]);
    }

    /** Nothing stays open between reads. */
    public void close() {
    }
}
