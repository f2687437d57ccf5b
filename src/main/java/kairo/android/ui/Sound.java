package kairo.android.ui;

/** One of the game's sounds: a file that {@link SoundManager} plays on channel {@link #mode}. */
public final class Sound {
    /** Played state, as {@link #getState()} gives it. */
    public static final int PLAYING = 2;

    /** Plays repeated this many times more; -1 repeats it until it is stopped. */
    public int loops;

    /** The channel: 0 music, 1 effects. */
    public int mode = 1;

    final String path;
    final long millis;
    int soundId;
    int streamId;
    long startedAt;
    boolean waiting;

    Sound(String path, long millis) {
        this.path = path;
        this.millis = millis;
    }

    /** {@link #PLAYING} while it plays, else 0. */
    public int getState() {
        boolean playing = streamId != 0
                && (loops < 0 || System.currentTimeMillis() < startedAt + millis * (loops + 1));
        return playing || waiting ? PLAYING : 0;
    }

    public void stop() {
        SoundManager.getInstance().stop(this);
    }

    /** Stops it and frees it; playing it again loads it again. */
    public void release() {
        SoundManager.getInstance().release(this);
    }
}
