/*
 * Keeps the beep and vibrate flags and one ToneGenerator. updatePrefs reads the flags and creates
 * the generator when a beep is wanted, playBeep acts on them, and close releases the generator.
 * All three methods are synchronized on the instance.
 */
package com.sohu.sohuvideo.assistant.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * Beeps and/or vibrates when a code is decoded. Both are read from the default preferences
 * ("preferences_play_beep", default on; "preferences_vibrate", default off); the beep is skipped
 * while the ringer is not in normal mode.
 */
public final class BeepManager {

    private static final String KEY_PLAY_BEEP = "preferences_play_beep";
    private static final String KEY_VIBRATE = "preferences_vibrate";
    /**
     * Milliseconds passed to Vibrator.vibrate.
     */
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    public synchronized void updatePrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        playBeep = prefs.getBoolean(KEY_PLAY_BEEP, true);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = prefs.getBoolean(KEY_VIBRATE, false);
        // The generator is created once and kept. A later updatePrefs that turns the beep off does
        // not release it; only close does.
        if (playBeep && toneGenerator == null) {
            // Lets the volume keys adjust the music stream the beep plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // One tenth of ToneGenerator.MAX_VOLUME, i.e. 100 / 10 = 10.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 10);
        }
    }

    public synchronized void playBeep() {
        if (playBeep && toneGenerator != null) {
            // A 150 ms beep. It is skipped once close has released the generator.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Setting the field to null lets a later updatePrefs create a new generator.
            toneGenerator = null;
        }
    }
}
