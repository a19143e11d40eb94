/*
 * Plays one of two preloaded raw tones through a single shared SoundPool, and skips playback while
 * the ringer is in silent or vibrate mode. getInstance creates the one instance on first use from
 * the Application context. play stops the previous stream, rechecks the ringer mode, starts the
 * sample mapped to the requested type, and keeps its stream id for stopCurrent.
 */
package app.util2;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.R;

import java.util.HashMap;

/**
 * 播放声音工具类
 */
public class SoundPlayer {
    private static SoundPlayer instance;
    private final SoundPool soundPool;
    /**
     * Maps a sound type such as SOUND_ID_1 to the sample id returned by SoundPool.load.
     */
    private final HashMap<Integer, Integer> soundMap;
    private final Context context;
    private boolean soundEnabled = true;


    public static final int SOUND_ID_1 = 1;
    public static final int SOUND_ID_2 = 2;


    /**
     * Stream id from the last play call. 0 means nothing has started or the last play failed,
     * since SoundPool.play returns 0 on failure.
     */
    private int streamId = 0;

    private SoundPlayer(Application application) {
        this.context = application.getApplicationContext();
        this.soundMap = new HashMap<>();
        // Allows at most 10 simultaneous streams on the music stream. Loading is asynchronous, so
        // a play right after construction can return 0 before a sample is ready.
        this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);

        soundMap.put(SOUND_ID_1, soundPool.load(this.context, R.raw.call_tone, 0));
        soundMap.put(SOUND_ID_2, soundPool.load(this.context, R.raw.called_tone, 0));
    }


    /**
     * 更新静音的状态
     * AudioManager.RINGER_MODE_SILENT;   静音
     * AudioManager.RINGER_MODE_VIBRATE;  震动   AudioManager.RINGER_MODE_NORMAL;   普通
     */
    private void updateRingerState() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        // Ringer modes other than these three leave soundEnabled at its previous value.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
            case AudioManager.RINGER_MODE_SILENT:
                this.soundEnabled = false;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                this.soundEnabled = true;
                break;
        }
    }

    public static SoundPlayer getInstance(Application application) {
        if (instance == null) {
            instance = new SoundPlayer(application);
        }
        return instance;
    }

    public void play(int soundType) {
        stopCurrent();
        updateRingerState();//更新
        if (soundEnabled) {
            //取出对应位置的音乐
            // A type without a sound plays nothing (sample id 0).
            int mediaId = soundMap.containsKey(soundType) ? soundMap.get(soundType) : 0;
            int soundTimer = 0;
            // Loop count 0 plays the sample once, at rate 1.0 and full volume on both channels.
            streamId = soundPool.play(mediaId, 1, 1, 0, soundTimer, 1.0f);
            if (streamId == 0) {
                // 类型3、4播放失败时改用类型+2的声音
                if (soundType == 3 || soundType == 4) {
                    // Type 3 retries with the sample stored under key 5, and type 4 under key 6; a
                    // missing key plays sample id 0.
                    streamId = soundPool.play(soundMap.containsKey(soundType + 2) ? soundMap.get(soundType + 2) : 0, 1, 1, 0, soundTimer, 1.0f);
                }
            }
        }
    }

    /**
     * 停止当前的音乐
     */
    public void stopCurrent() {
        // streamId is not cleared after stopping, so a later call stops the same id again.
        if (streamId != 0) {
            soundPool.stop(streamId);
        }
    }


}
