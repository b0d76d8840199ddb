/*
 * Loads raw sound resources into one SoundPool with up to 10 streams and plays them by sample ID.
 * One sample ID is cached per resource, so repeated createSound calls reuse the first load.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

public class Sound {
    private SoundPool soundPool;
    private SparseIntArray sounds;
    private Context context;
    private int maxStream = 10;

    public Sound(Context context) {
        sounds = new SparseIntArray();
        soundPool = createSoundPool();
        this.context = context;
    }

    public int createSound(int rawId) {
        // SparseIntArray returns 0 for a missing key, so 0 here means the resource is not loaded
        // yet; the returned ID is what play expects.
        int sound = sounds.get(rawId);
        if(sound == 0) {
            sound = soundPool.load(context, rawId, 0);
            sounds.put(rawId, sound);
        }
        return sound;
    }

    public void play(int sound, float volume) {
        // Uses the same volume on both channels, priority 1, no loop and normal rate.
        soundPool.play(sound, volume, volume, 1, 0, 1.0f);
    }

    @SuppressWarnings("deprecation")
    private SoundPool createSoundPool() {
        // From Android Q the pool is built with notification usage and sonification content; older
        // versions use the stream-type constructor with the notification stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(maxStream);

            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
            attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            builder.setAudioAttributes(attrBuilder.build());

            return builder.build();
        } else {
            return new SoundPool(maxStream, AudioManager.STREAM_NOTIFICATION, 0);
        }
    }
}
