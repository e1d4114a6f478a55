/*
 * Declares an empty public class with no fields or methods.
 */
package com.game.DragonGem.Scene;

public class CCMain$1 {
}
