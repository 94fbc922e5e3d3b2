package com.dorderen.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays short raw sounds through a SoundPool on the music stream, the stream whose volume the
 * converted screen's keys control.
 */
public class SoundManager {

    private static SoundManager ourInstance;

    private Context context;
    private SoundPool soundPool;
    /**
     * Raw resource ID to the SoundPool ID of its loaded sound.
     */
    private HashMap<Integer, Integer> soundIDs = new HashMap<>();
    private boolean soundOn = true;

    /**
     * One instance per application context; a new application context (as in each test) gets a
     * new instance.
     */
    public static SoundManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (ourInstance == null || ourInstance.context != appContext)
            ourInstance = new SoundManager(appContext);

        return ourInstance;
    }

    private SoundManager(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier pool, so sounds must be loaded again after this call.
     */
    public void initSoundPool(int maxStreams) {
        if (soundPool != null)
            soundPool.release();

        soundIDs.clear();
        // This constructor is deprecated but, unlike SoundPool.Builder (API 21), works on the
        // app's minimum API 16.
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
    }

    public void setSoundState(boolean soundOn) {
        this.soundOn = soundOn;
    }

    /**
     * Loading runs in the background; a sound played before it is ready is silently skipped.
     */
    public void loadSounds(int... resIds) {
        if (soundPool == null)
            return;

        for (int resId : resIds) {
            soundIDs.put(resId, soundPool.load(context, resId, 1));
        }
    }

    /**
     * Plays the sound once at full volume. Nothing happens when sound is off or the resource was
     * not loaded.
     */
    public void playSounds(int resId) {
        Integer soundID = soundIDs.get(resId);

        if (soundOn && soundPool != null && soundID != null)
            soundPool.play(soundID, 1f, 1f, 1, 0, 1f);
    }
}
