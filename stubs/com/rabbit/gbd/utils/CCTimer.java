/*
 * Stand-in for the com.rabbit.gbd engine's frame timer: the last frame's length in seconds.
 */
package com.rabbit.gbd.utils;

public class CCTimer {
    private static float deltaTime;

    public static float getDeltaTime() {
        return deltaTime;
    }

    public static void setDeltaTime(float seconds) {
        deltaTime = seconds;
    }
}
