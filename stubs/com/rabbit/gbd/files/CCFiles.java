/*
 * Stand-in for the com.rabbit.gbd engine's file access: names a file among the game's assets.
 */
package com.rabbit.gbd.files;

public class CCFiles {
    public String internal(String path) {
        return path;
    }
}
