/*
 * No-argument callback for when the time is completed.
 */
package com.prilevik.encadena.events;

public interface TimeCompletedEvent {
    void TimeCompleted();
}
