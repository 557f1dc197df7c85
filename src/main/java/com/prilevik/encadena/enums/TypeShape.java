/*
 * The kinds of shape, used as property 0 of GameShapeProperties.
 */
package com.prilevik.encadena.enums;

public enum TypeShape {
    CIRCLE, SQUARE, TRIANGLE, CROSS, VERTICAL_CROSS, LEAF, DIAMOND
}
