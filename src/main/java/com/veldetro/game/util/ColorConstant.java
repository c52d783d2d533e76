/*
 * Hex colour strings in #RRGGBB form, shared across the code.
 */
package com.veldetro.game.util;

public class ColorConstant {
    public static final String Cr_33 = "#333333";
    public static final String Cr_99 = "#999999";
    public static final String Cr_5B4208 = "#5B4208";
}
