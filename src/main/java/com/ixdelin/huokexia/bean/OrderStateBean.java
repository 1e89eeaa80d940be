/*
 * Holds the result of an order check as a type string and a message string, with no validation or
 * fixed set of types.
 */
package com.ixdelin.huokexia.bean;

public class OrderStateBean {

    private String checkInvalidType;
    private String checkMessage;

    public String getCheckInvalidType() {
        return checkInvalidType;
    }

    public void setCheckInvalidType(String checkInvalidType) {
        this.checkInvalidType = checkInvalidType;
    }

    public String getCheckMessage() {
        return checkMessage;
    }

    public void setCheckMessage(String checkMessage) {
        this.checkMessage = checkMessage;
    }
}
