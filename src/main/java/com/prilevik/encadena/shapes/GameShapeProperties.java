/*
 * The two matching properties; propertiesCount says how many of them a comparison covers.
 */
package com.prilevik.encadena.shapes;

import com.prilevik.encadena.enums.TypeShape;

/**
 * What a shape is matched by: property 0 is its type, property 1 its colour.
 */
public class GameShapeProperties {
    public TypeShape typeShape;
    public int color;
    public int propertiesCount = 2;
}
