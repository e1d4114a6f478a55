/*
 * Stand-in for the com.rabbit.gbd engine's audio: keeps the sound and music switches and the
 * music that is playing; it plays nothing.
 */
package com.rabbit.gbd.audio;

public class CCAudio {
    public boolean soundEnable = true;
    public boolean musicEnable = true;
    public String music;

    public void loadSound(String config, int count) {
    }

    public void playSound(int channel, int soundId, boolean loop, float volume, float rate) {
    }

    public void playMusic(int channel, String file, boolean loop) {
        if (musicEnable) {
            music = file;
        }
    }

    public void stopMusic(int channel) {
        music = null;
    }

    public boolean getSoundEnable() {
        return soundEnable;
    }

    public void setSoundEnable(boolean enable) {
        soundEnable = enable;
    }

    public boolean getMusicEnable() {
        return musicEnable;
    }

    public void setMusicEnable(boolean enable) {
        musicEnable = enable;
    }
}
