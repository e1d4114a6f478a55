/*
 * Stand-in for the com.rabbit.gbd engine, which can't be had: the handles the game reaches through
 * Gbd. It draws nothing and plays nothing; see README.md.
 */
package com.rabbit.gbd;

import com.rabbit.gbd.audio.CCAudio;
import com.rabbit.gbd.files.CCFiles;
import com.rabbit.gbd.graphics.g2d.CCCanvas;

public class Gbd {
    public static CCActivity app;
    public static CCCanvas canvas;
    public static CCAudio audio;
    public static CCFiles files;
}
