/*
 * Pairs an EventCode with a payload of type T. Both values are set only in the constructor and
 * there are no setters, so an event cannot change after it is built.
 */
package com.rallarix.robot.call;

public class EventBusEvent<T> {
    private EventCode eventCode;
    private T eventData;

    public EventBusEvent(EventCode eventCode, T eventData) {
        this.eventCode = eventCode;
        // Neither argument is checked, so a null code or null data is stored as given.
        this.eventData = eventData;
    }

    public EventCode getEventCode() {
        return eventCode;
    }

    public T getEventData() {
        return eventData;
    }

    @Override
    public String toString() {
        return "EventBusEvent{" +
                "eventCode=" + eventCode +
                ", eventData=" + eventData +
                '}';
    }
}
