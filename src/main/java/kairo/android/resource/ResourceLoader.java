package kairo.android.resource;

import java.io.IOException;
import java.io.InputStream;
import kairo.android.ui.IApplication;

/** Opens the game's files in the app's assets. */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    public static InputStream load(String assetName) throws IOException {
        return IApplication.current.getAssets().open(assetName);
    }
}
