/*
 * No-argument callback for when a level is completed.
 */
package com.prilevik.encadena.events;

public interface LevelCompletedEvent {
    void LevelCompleted();
}
