/*
 * Zone record with public name and id fields; the no-arg constructor leaves both null.
 */
package com.ixdelin.huokexia.bean;

public class Area {
    public String zonename;
    public String zoneid;

    public Area() {
    }

    public Area(String zonename, String zoneid) {
        this.zonename = zonename;
        this.zoneid = zoneid;
    }
}
