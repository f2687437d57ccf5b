package kairo.android.storage;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** The game's numbered records, each a file in the game's folder, written through on every change. */
public final class SaveStore {
    private static final SaveStore instance = new SaveStore();

    private SaveStore() {
    }

    public static SaveStore getInstance() {
        return instance;
    }

    private static File file(int number) {
        return new File(Storage.getDir(), "record" + number);
    }

    /** The number of records kept (0 before the first save). */
    public synchronized int sync() {
        int count = 0;
        while (file(count).exists()) {
            count++;
        }
        return count;
    }

    /** Adds the next record, size zero bytes. */
    public synchronized void addRecord(int size) throws IOException {
        setRecord(sync(), new byte[size]);
    }

    /** The record's bytes, or null when there is no such record. */
    public synchronized byte[] getRecord(int number) {
        File file = file(number);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Replaces the record's bytes on disk. */
    public synchronized void setRecord(int number, byte[] data) throws IOException {
        File file = file(number);
        File next = new File(file.getPath() + ".new");
        try (FileOutputStream out = new FileOutputStream(next)) {
            out.write(data);
            out.getFD().sync();
        }
        if (!next.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }
}
