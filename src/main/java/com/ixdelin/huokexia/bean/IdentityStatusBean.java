/*
 * Holds a single identity status string, null until set; nothing here limits its values.
 */
package com.ixdelin.huokexia.bean;

public class IdentityStatusBean {

    private String identityStatus;

    public String getIdentityStatus() {
        return identityStatus;
    }

    public void setIdentityStatus(String identityStatus) {
        this.identityStatus = identityStatus;
    }
}
