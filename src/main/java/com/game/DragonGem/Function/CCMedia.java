/*
 * Batches sound effects per frame and switches looping background music between a game track and a
 * menu track. PlaySound only sets a flag for its index; MediaContrl, called later, plays each
 * flagged sound once through the soundIds, soundRates and soundChannels tables and then clears all
 * flags. PlayGameMusic uses musicState to avoid restarting a track that is already playing.
 */
package com.game.DragonGem.Function;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.rabbit.gbd.Gbd;

// CCMedia - sound effect queue and background music

public class CCMedia {
    /**
     * Flags are booleans, so queuing the same sound twice in one frame still plays it only once.
     */
    public static boolean[] soundQueued = new boolean[25];
    public static int mediaFlags = 0;
    public static final int[] soundIds = {13, 14, 0, 1, 15, 3, 16, 11, 4, 5, 12, 6, 2, 7, 8, 9, 10, 17, 18};
    public static final float[] soundRates = {1.5F, 1.0F, 1.0F, 1.0F, 0.6F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 2.0F, 1.0F};
    /**
     * A value of -1 sends the sound to the rotating channel pool; any other value pins it to that
     * channel.
     */
    public static final int[] soundChannels = {0, 1, -1, -1, -1, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static int soundCycle = 0;
    public static int musicState = -1; // -1 = none, 1 = game, 2 = menu

    public static void InitSound() {
        Gbd.audio.loadSound("audio/sound.cfg", 1);
        musicState = 1;
    }

    public static void InitSoundFlag() {
        for (int i = 0; i < 25; i++) {
            soundQueued[i] = false;
        }
    }

    public static void advanceSoundCycle() {
        soundCycle++;
        soundCycle %= 6;
    }

    public static void MediaContrl() {
        for (int i = 0; i < 25; i++) {
            if (soundQueued[i]) {
                advanceSoundCycle();
                int channel = soundChannels[i];
                if (channel != -1) {
                    Gbd.audio.playSound(channel, soundIds[i], false, 1.0F, soundRates[i]);
                } else {
                    // The cycle advances before use and wraps at 6, so pooled sounds rotate
                    // through channels 2 to 7; from a cycle of 0 the next one goes to channel 3.
                    Gbd.audio.playSound((soundCycle + 2), soundIds[i], false, 1.0F, soundRates[i]);
                }
            }
        }
        InitSoundFlag();
    }

    public static void PlayGameMusic(boolean forceReplay) {
        if (CCGlobal.currentMode == 4) {
            // Play game BGM
            if (musicState != 1 || forceReplay) {
                Gbd.audio.stopMusic(0);
                Gbd.audio.playMusic(0, "audio/bgm_game.mp3", true);
            }
            musicState = 1;
        } else {
            // Play menu BGM
            if (musicState != 2 || forceReplay) {
                Gbd.audio.stopMusic(0);
                Gbd.audio.playMusic(0, "audio/bgm_menu.mp3", true);
            }
            musicState = 2;
        }
    }

    public static void PlaySound(int index) {
        soundQueued[index] = true;
    }

    public static void SetMediaCrl(int ctrl) {
        mediaFlags |= ctrl;
    }

    public static void StopMusic() {
        Gbd.audio.stopMusic(0);
    }

    /**
     * Synchronize audio enable flags with Gbd audio manager
     */
    public static void setMediaState() {
        Gbd.audio.setSoundEnable(CCSave.soundOn);
        Gbd.audio.setMusicEnable(CCSave.musicOn);
    }

    public static void PlaySound(int channelId, int soundMapId, boolean isLoop, float volume, float rate) {
        Gbd.audio.playSound(channelId, soundMapId, isLoop, volume, rate);
    }
}
