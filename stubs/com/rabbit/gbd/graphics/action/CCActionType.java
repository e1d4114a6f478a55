/*
 * Stand-in for the com.rabbit.gbd engine: the canvas fades.
 */
package com.rabbit.gbd.graphics.action;

public enum CCActionType {
    FadeInFromBlack,
    FadeOutToBlack
}
