/*
 * Plays Sounds through one SoundPool of up to eight streams, made on first use by init or
 * getInstance. SoundBank loads each file once; play starts a stream and, when the pool cannot play
 * it yet, parks the sound in loading until the pool's load callback plays it again. Each played
 * sound joins active, which stopAll, getActive and the volume and mute settings walk; stop takes
 * it out of both lists.
 */
package kairo.android.ui;

import android.media.AudioAttributes;
import android.media.SoundPool;
import java.util.Vector;

/** Plays the game's sounds on two channels, 0 music and 1 effects, each with a volume and a mute. */
public final class SoundManager {
    private static SoundManager instance;

    private final SoundPool pool;
    private final Vector<Sound> active = new Vector<>();
    private final Vector<Sound> loading = new Vector<>();
    private final int[] volumes = {255, 255};
    private final boolean[] muted = new boolean[2];

    private SoundManager() {
        pool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()).build();
        // Status 0 means the file loaded; any other status still clears a waiting sound but does
        // not play it.
        pool.setOnLoadCompleteListener((soundPool, soundId, status) -> loaded(soundId, status == 0));
    }

    /** Makes the sound manager. */
    public static synchronized void init() {
        if (instance == null) {
            instance = new SoundManager();
        }
    }

    public static synchronized SoundManager getInstance() {
        init();
        return instance;
    }

    synchronized void load(Sound sound) {
        if (sound.soundId == 0) {
            // A soundId of 0 marks an unloaded sound, so a later load or play reads the file only
            // once; release sets it back to 0.
            sound.soundId = pool.load(sound.path, 1);
        }
    }

    /** Plays the sound from its start; one that is still loading plays once it is loaded. */
    public synchronized void play(Sound sound) {
        // Stopping first ends an earlier stream of the same sound and keeps the sound in active
        // only once.
        stop(sound);
        load(sound);
        float volume = volume(sound.mode);
        // Until the pool has loaded the file, play returns stream 0; the sound is then marked
        // waiting, so getState reports it playing until loaded starts it.
        sound.streamId = pool.play(sound.soundId, volume, volume, 1, sound.loops, 1f);
        sound.startedAt = System.currentTimeMillis();
        sound.waiting = sound.streamId == 0;
        if (sound.waiting) {
            loading.add(sound);
        }
        active.add(sound);
    }

    private synchronized void loaded(int soundId, boolean ok) {
        // A copy is walked because play calls stop, which removes the sound from loading.
        for (Sound sound : new Vector<>(loading)) {
            if (sound.soundId == soundId) {
                loading.remove(sound);
                sound.waiting = false;
                if (ok) {
                    play(sound);
                }
            }
        }
    }

    synchronized void stop(Sound sound) {
        if (sound.streamId != 0) {
            pool.stop(sound.streamId);
            sound.streamId = 0;
        }
        sound.waiting = false;
        loading.remove(sound);
        active.remove(sound);
    }

    synchronized void release(Sound sound) {
        stop(sound);
        if (sound.soundId != 0) {
            pool.unload(sound.soundId);
            sound.soundId = 0;
        }
    }

    public synchronized void stopAll() {
        for (Sound sound : new Vector<>(active)) {
            stop(sound);
        }
    }

    /** The sounds now playing. */
    public synchronized Vector<Sound> getActive() {
        Vector<Sound> playing = new Vector<>();
        for (Sound sound : active) {
            if (sound.getState() == Sound.PLAYING) {
                playing.add(sound);
            }
        }
        return playing;
    }

    /** Sets a channel's volume, 0 to 255. */
    public synchronized void setVolume(int channel, int volume) {
        volumes[channel] = volume;
        apply(channel);
    }

    public synchronized void setMute(int channel, boolean mute) {
        muted[channel] = mute;
        apply(channel);
    }

    private float volume(int channel) {
        // Out-of-range volumes are clamped first: 128 gives 128 / 255, about 0.5; 300 gives 1.0; a
        // muted channel gives 0.
        return muted[channel] ? 0f : Math.max(0, Math.min(255, volumes[channel])) / 255f;
    }

    private void apply(int channel) {
        float volume = volume(channel);
        // Only sounds with a live stream change; a waiting one takes the channel's volume when
        // loaded calls play.
        for (Sound sound : active) {
            if (sound.mode == channel && sound.streamId != 0) {
                pool.setVolume(sound.streamId, volume, volume);
            }
        }
    }
}
