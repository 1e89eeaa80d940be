/*
 * Collects per-request values as strings through setters and serialises them with Gson in
 * toString. Gson writes each field under its Java name, so renaming a field changes the JSON key.
 * Fields that are never set stay null, and a default Gson omits them.
 */
package com.ixdelin.huokexia.bean;

import com.google.gson.Gson;

/**
 * The common_json form field of the test API; toString gives its JSON.
 */
public class CommonBean {
    private String c_id;
    private String d_id;
    private String p;
    /**
     * The key goes out spelled timestemp, exactly as the field is named.
     */
    private String timestemp;
    private String from;
    private String token;
    private String location;
    private String d_bd;
    private String d_ml;
    private String u_id;
    private String ver;

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setTimestemp(String timestemp) {
        this.timestemp = timestemp;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setD_bd(String d_bd) {
        this.d_bd = d_bd;
    }

    public void setD_ml(String d_ml) {
        this.d_ml = d_ml;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call, so toString holds no state between calls.
        return new Gson().toJson(this);
    }
}
