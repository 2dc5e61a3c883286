/*
 * All state is static and every public method synchronizes on the class, so the instance from
 * getInstance holds none of it. initSounds creates one shared SoundPool of up to four streams and
 * keeps a context. addSound queues a load and remembers the pool's id under the caller's index,
 * and playSound looks that id up and plays the sound once.
 */
package gr.mivilin.managers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short sounds (beeps) from raw resources by an index of the caller's choice: initSounds,
 * then addSound(index, R.raw.x), then playSound(index, speed).
 */
public class SoundManager {

    private static SoundManager sInstance;
    private static SoundPool sSoundPool;
    private static final SparseIntArray sSoundIds = new SparseIntArray();
    private static Context sContext;

    protected SoundManager() {
    }

    public static synchronized SoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoundManager();
        }
        return sInstance;
    }

    public static synchronized void initSounds(Context context) {
        // The application context is preferred, so the static field does not hold on to an
        // activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sSoundPool == null) {
            sSoundPool = new SoundPool.Builder()
                    .setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
        }
    }

    /**
     * Loads the raw resource as the sound of the index.
     */
    public static synchronized void addSound(int index, int soundResId) {
        if (sSoundPool == null || sContext == null) {
            throw new IllegalStateException("initSounds must be called first");
        }
        // Adding the same index again replaces the stored id; the sound loaded earlier stays in
        // the pool.
        sSoundIds.put(index, sSoundPool.load(sContext, soundResId, 1));
    }

    /**
     * Plays the sound of the index at the media volume; speed 1 is normal (0.5 to 2).
     */
    public static synchronized void playSound(int index, float speed) {
        // Unknown indexes and calls before initSounds are ignored rather than failing.
        if (sSoundPool == null || sContext == null || sSoundIds.indexOfKey(index) < 0) {
            return;
        }
        AudioManager audio = (AudioManager) sContext.getSystemService(Context.AUDIO_SERVICE);
        float volume = 1f;
        if (audio != null && audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) > 0) {
            // The volume is the media stream's current level over its maximum: 6 of 15 gives 0.4
            // for both channels.
            volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        // The sound plays at priority 1 with no loop (0), and the rate is clamped to 0.5–2, so
        // speed 3 plays at 2.
        sSoundPool.play(sSoundIds.get(index), volume, volume, 1, 0, Math.max(0.5f, Math.min(2f, speed)));
    }
}
