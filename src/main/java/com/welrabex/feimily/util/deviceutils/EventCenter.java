/*
 * Holds an integer event code, which defaults to -1, and an optional payload of any type; the
 * payload is null when only a code is given.
 */
package com.welrabex.feimily.util.deviceutils;

public class EventCenter<T> {

    private int eventCode = -1;

    private T data;

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }


}
