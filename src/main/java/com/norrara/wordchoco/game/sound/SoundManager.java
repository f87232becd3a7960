/*
 * Plays short effects through one SoundPool and looping background music through one MediaPlayer
 * per resource, remembering the current track by resource id. Samples and players are created on
 * first use or by the preload methods. They are cached in IntHashMaps keyed by raw resource id,
 * and lookups and inserts on those maps happen under a lock on the map. Until a volume is set,
 * each volume is full or zero depending on the sound and music settings.
 */
package com.norrara.wordchoco.game.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.utils.ConfigPreferences;

import java.io.IOException;

public class SoundManager {

    private static SoundManager instance = null;

    private SoundPool soundPool;

    /**
     * Maps a raw id to its SoundPool sample id.
     */
    private IntHashMap<Integer> soundIds;

    /**
     * Maps a raw id to the stream id of that sound's latest play, which is used to stop it.
     */
    private IntHashMap<Integer> streamIds;

    /**
     * Maps a raw id to its MediaPlayer. Players are kept after use, so playing a track again
     * starts the same instance from wherever it was paused.
     */
    private IntHashMap<MediaPlayer> players;

    /**
     * -1 means no track has been started.
     */
    private int currentMusicRes = -1;

    private Float effectVolume = null;

    private Float musicVolume = null;

    /**
     * Every call takes the class lock, not only the first one.
     */
    public static SoundManager getInstance() {

        synchronized (SoundManager.class) {
            if (instance == null) {
                instance = new SoundManager();
            }
        }
        return instance;
    }

    public SoundManager() {

        soundIds = new IntHashMap<Integer>();
        streamIds = new IntHashMap<Integer>();
        players = new IntHashMap<MediaPlayer>();
        // At most five streams play at once, all on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

    }

    public final void setEffectVolume(Float volume) {
        effectVolume = volume;
    }

    /**
     * Applies the new level to every cached player at once. Effect volume needs no such step
     * because it is read on each play.
     */
    public final void setMusicVolume(Float volume) {
        musicVolume = volume;
        for (IntHashMap.Entry<MediaPlayer> entry : players) {
            MediaPlayer player = entry.value;
            if (player != null) {
                player.setVolume(musicVolume, musicVolume);
            }
        }
    }

    public final void preloadEffects(Context context, int... rawIds) {
        for (int i = 0; i < rawIds.length; i++) {
            int rawId = rawIds[i];
            synchronized (soundIds) {
                Integer soundId = soundIds.get(rawId);
                if (soundId == null) {
                    // SoundPool loads asynchronously, so loading ahead of time gives a sample time
                    // to be ready before its first play.
                    soundId = soundPool.load(context, rawId, 0);
                    soundIds.put(rawId, soundId);
                }
            }
        }
    }


    /**
     * repeat is passed to SoundPool: 0 plays once, and 2 plays three times.
     */
    public final void playEffect(final Context context, final int rawId, int repeat) {

        Integer soundId = -1;

        synchronized (soundIds) {

            soundId = soundIds.get(rawId);

            if (soundId == null) {

                soundId = soundPool.load(context, rawId, 0);
                soundIds.put(rawId, soundId);
            }
        }

        // Until a volume is set, the sound setting decides it.
        float volume = effectVolume != null ? effectVolume
                : (ConfigPreferences.getInstance().getBooleanDefault("setting_sound_status") ? 1F : 0F);
        // At zero volume nothing is played, and streamIds keeps the previous stream id.
        if (volume > 0) {

            int streamId = soundPool.play(soundId, volume, volume, 0, repeat, 1F);

            streamIds.put(rawId, streamId);
        }

    }


    public final void playEffect(final Context context, final int rawId) {
        playEffect(context, rawId, 0);
    }

    /**
     * Stops only the most recent stream of the lottery box sound.
     */
    public final void stopLotteryBoxSound() {

        Integer streamId = streamIds.get(R.raw.lottery_box_zoom);


        if (streamId != null) {

            soundPool.stop(streamId);
        }
    }

    public final void preloadMusic(Context context, int... rawIds) {

        for (int i = 0; i < rawIds.length; i++) {

            int rawId = rawIds[i];

            synchronized (players) {

                MediaPlayer player = players.get(rawId);
                if (player == null) {
                    player = MediaPlayer.create(context, rawId);
                    players.put(rawId, player);
                }
            }
        }
    }


    public final void playMusic(final Context context, int rawId) {

        // -1: the screen has no music of its own.
        if (rawId == -1) {
            return;
        }

        // Pauses the current track first. If rawId is that same track, the start below resumes it
        // from the paused point.
        if (currentMusicRes != -1) {
            pauseMusic();
        }

        MediaPlayer player = null;

        synchronized (players) {

            player = players.get(rawId);

            if (player == null) {

                player = MediaPlayer.create(context, rawId);

                // When create fails, nothing plays and currentMusicRes keeps its old value.
                if (player == null) {
                    return;
                }

                players.put(rawId, player);

                // Exceptions from prepare are only printed, and start still runs.
                try {
                    player.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        currentMusicRes = rawId;


        player.start();

        // Until a volume is set, the music setting decides it.
        float volume = musicVolume != null ? musicVolume
                : (ConfigPreferences.getInstance().getBooleanDefault("setting_bgm_status") ? 1F : 0F);
        player.setVolume(volume, volume);

        // Looping is set after start.
        player.setLooping(true);
    }

    /**
     * currentMusicRes stays set, so resumeMusic later restarts the same track. Does nothing when
     * no track was started or no player is cached.
     */
    public final void pauseMusic() {

        if (currentMusicRes != -1) {

            MediaPlayer player;

            synchronized (players) {

                player = players.get(currentMusicRes);

                if (player == null) {
                    return;
                }
            }

            player.pause();
        }
    }

    public final void resumeMusic() {

        if (currentMusicRes != -1) {

            MediaPlayer player;

            synchronized (players) {

                player = players.get(currentMusicRes);

                if (player == null) {
                    return;
                }
            }
            player.start();

        }
    }
}
