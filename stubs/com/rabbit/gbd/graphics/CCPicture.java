/*
 * Stand-in for the com.rabbit.gbd engine: a picture made from an asset; only its name is kept.
 */
package com.rabbit.gbd.graphics;

public class CCPicture {
    public String name;

    public CCPicture(String path) {
        name = path;
    }

    public void dispose() {
    }
}
