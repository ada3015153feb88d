/*
 * Three font choices; no behavior is attached here.
 */
package com.obbedex.spacing.model;

public enum FontType {
    FONT_1,
    FONT_2,
    FONT_3
}
