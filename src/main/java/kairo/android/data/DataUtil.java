package kairo.android.data;

import java.io.UnsupportedEncodingException;

/** Conversions of the game's data. */
public final class DataUtil {
    private DataUtil() {
    }

    /** The text's bytes in Shift_JIS, the encoding of the game's data files. */
    public static byte[] toBytes(String text) throws UnsupportedEncodingException {
        return text.getBytes("SJIS");
    }
}
