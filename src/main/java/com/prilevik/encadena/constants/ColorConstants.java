/*
 * Colour palette shared by the shapes and screens; every value is an int in 0xAARRGGBB form.
 */
package com.prilevik.encadena.constants;

/**
 * The game's colours, as ARGB ints.
 */
public class ColorConstants {
    /**
     * Alpha FF makes these fully opaque.
     */
    public static final int RED = 0xFFE53935;
    public static final int BLUE = 0xFF1E88E5;
    public static final int ORANGE = 0xFFFB8C00;
    public static final int GREEN = 0xFF43A047;
    public static final int PURPLE = 0xFF8E24AA;
    public static final int YELLOW = 0xFFFDD835;
    public static final int BROWN = 0xFF6D4C41;

    /** Face of a face-down shape. */
    public static final int GHOST = 0xFF9E9E9E;
    public static final int SCORE_BOARD = 0xFF263238;
    /** Background of the player's own row in the ranking. */
    public static final int CURRENT_USER = 0x801E88E5;

    /** Background logo colours. */
    public static final int PURPLE_TRANSPA = 0x408E24AA;
    /**
     * Alpha 0x40 leaves these about a quarter opaque; their RGB parts are those of PURPLE, BLUE
     * and GREEN.
     */
    public static final int BLUE_TRANSPA = 0x401E88E5;
    public static final int GREEN_TRANSPA = 0x4043A047;
}
