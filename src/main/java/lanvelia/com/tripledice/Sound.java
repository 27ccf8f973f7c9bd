/*
 * Loads every sound named in soundFiles into one SoundPool at construction, then plays or stops
 * each one by name. Each name tracks at most one stream id, and playSound stops the old stream
 * before starting a new one, so replaying a name restarts it instead of layering it. Names in
 * looperSoundFiles repeat until stopped. Nothing plays or stops until the pool reports its first
 * finished load, and muting stops every tracked stream first.
 */
package lanvelia.com.tripledice;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;

public class Sound {

    /**
     * Each entry is both the map key and a raw resource name looked up in the constructor.
     */
    private String soundFiles[] = {"gamble", "clear","dice_add","gamble_lose","gamble_win","hold1","hold2","hold3","hold1_2","hold1_3","hold2_3","reel_spin","reel_start","reel_stop","stake","stake_max","dice_win","dice_spin","dice_stop","winspin_start","winspin_stop","transfer","winlines", "jackpot"};
    /**
     * Every entry here must also appear in soundFiles, since only those names are loaded.
     */
    private String looperSoundFiles[] = {"gamble", "reel_spin", "dice_spin", "transfer"};
    private HashMap<String, SoundFile> sounds = new HashMap<String, SoundFile>();
    /**
     * A value of -1 means no stream is tracked for that name.
     */
    private HashMap<String, Integer> streamIds = new HashMap<String, Integer>();
    private float volume;
    private Activity activity;
    private SoundPool soundPool;
    private Boolean mute = false;
    private boolean loaded;
    private static final int MAX_STREAMS = 5;
    private static final int streamType = AudioManager.STREAM_MUSIC;

    public Sound(Activity activity){
        this.activity = activity;

        // SoundPool's volume is a share of the stream's volume, which the system applies as it is now.
        volume = 1.0f;

        // Is the sound loaded alread?
        loaded = false;

        // While this activity is in front, the hardware volume keys adjust the music stream that
        // the sounds use.
        this.activity.setVolumeControlStream(streamType);

        // On API 21 and later the pool is built with game audio attributes, and older devices use
        // the legacy constructor on the same stream type. Both allow five streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder builder= new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(MAX_STREAMS);

            this.soundPool = builder.build();
        } else {
            soundPool = new SoundPool(MAX_STREAMS, streamType, 0);
        }

        soundPool.setOnLoadCompleteListener( new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Any single completed load sets the flag, whatever its sampleId or status, so the
                // other samples may still be loading.
                loaded = true;
            }
        });

        for (String key : soundFiles) {
            SoundFile soundFile = new SoundFile();

            int resID = this.activity.getResources().getIdentifier(key, "raw", this.activity.getPackageName());

            soundFile.soundId = soundPool.load(this.activity, resID, 1);
            // Example: "reel_spin" is in the looper list, so loop is true and it later plays with
            // loop count -1.
            soundFile.loop = Arrays.asList(looperSoundFiles).contains(key);

            sounds.put(key, soundFile);
            streamIds.put(key, -1);
        }
    }

    public void setMute(Boolean _mute) {
        // Stopping comes before the flag is set, and stopSound ignores mute. Unmuting does not
        // restart looped sounds that were stopped.
        if (_mute == true) {
            for (String key : soundFiles) {
                stopSound(key);
            }
        }

        mute = _mute;
    }

    public void playSound(final String key) {
        if (!loaded) return;
        if (mute == true) return;

        // stop looped sounds before playing
        stopSound(key);

        // In SoundPool, -1 repeats until stop and 0 plays once. The key must be one of soundFiles,
        // or the map lookup yields null.
        int loopCount = sounds.get(key).loop ? -1 : 0;

        streamIds.put(key, soundPool.play(sounds.get(key).soundId, volume, volume, 1, loopCount, 1.0f));
    }

    public void stopSound(final String key) {
        if (!loaded) return;

        // Unboxing needs a key that the constructor registered. An unknown name fails here.
        int stream = streamIds.get(key);
        if (stream != -1) {
            soundPool.stop(stream);
            streamIds.put(key, -1);
        }
    }

    /**
     * One entry per sound name: the pool's sample id and whether it repeats.
     */
    public class SoundFile {
        public int soundId;
        public Boolean loop;
    }

}
