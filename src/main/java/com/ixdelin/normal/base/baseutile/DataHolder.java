/*
 * Carries an int code and an optional payload, both fixed at construction. The payload stays null
 * with the one-argument constructor, so subscribers choose the payload's type by code.
 */
package com.ixdelin.normal.base.baseutile;

/**
 * An EventBus event: a code and, for some codes, data.
 */
public class DataHolder {
    private int code;
    private Object data;

    public DataHolder(int code) {
        this.code = code;
    }

    public DataHolder(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
