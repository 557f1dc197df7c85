/*
 * No-argument callback for a time-out.
 */
package com.prilevik.encadena.events;

public interface TimeOutEvent {
    void TimeOut();
}
