package kairo.android.util;

import java.util.zip.CRC32;

/** Checksums of data. */
public final class Checksum {
    private Checksum() {
    }

    /** The CRC-32 of the bytes. */
    public static long compute(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }
}
