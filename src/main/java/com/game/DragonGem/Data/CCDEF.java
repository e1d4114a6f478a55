/*
 * Declares an empty class with no fields, methods or constructors besides the default.
 */
package com.game.DragonGem.Data;

public class CCDEF
{
}
