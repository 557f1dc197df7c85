/*
 * Callback that receives the GameShape that was dropped.
 */
package com.prilevik.encadena.events;

import com.prilevik.encadena.shapes.GameShape;

public interface DropEvent {
    void Dropped(GameShape shape);
}
