package com.game.DragonGem.Function;

import com.rabbit.gbd.Gbd;

// CCAd - draws the ad banner sprite, tinted black when highlighted is set

public class CCAd {
    public static boolean highlighted = false;
    
    /**
     * Uses the plain sprite unless highlighted; the highlighted branch passes colour 0,0,0 at
     * alpha 1 and scale 1, so the same banner draws black.
     */
    public static void Ad() {
        if(!highlighted){
            Gbd.canvas.writeSprite(629,240,728,4);}
        else{
            Gbd.canvas.writeSprite(629,240,728,4,0,0,0,1,1,1,0,false,false);}
    }
}
