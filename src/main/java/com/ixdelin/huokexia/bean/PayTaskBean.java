/*
 * Holds a payment transaction id and a params string; nothing here parses params.
 */
package com.ixdelin.huokexia.bean;

public class PayTaskBean {

    private String payTxId;
    private String params;

    public String getPayTxId() {
        return payTxId;
    }

    public void setPayTxId(String payTxId) {
        this.payTxId = payTxId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
