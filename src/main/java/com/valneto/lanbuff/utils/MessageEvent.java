/*
 * Plain holder for one string type, which stays null until setType is called.
 */
package com.valneto.lanbuff.utils;

/**
 * EventBus 消息，如 "reset"
 */
public class MessageEvent {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
