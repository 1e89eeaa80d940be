/*
 * Carries one city for an indexed city list: its name, id, hot key and index letter.
 */
package com.ixdelin.huokexia.bean;

/**
 * A row of T_City. sortLetters is the section letter, "#" until set.
 */
public class City {
    /**
     * cityname is public as well as behind accessors, so it can be set either way.
     */
    public String cityname;
    /**
     * cityid can be set but has no getter here.
     */
    private String cityid;
    private String hotKey;
    private String sortLetters = "#";

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getHotKey() {
        return hotKey;
    }

    public void setHotKey(String hotKey) {
        this.hotKey = hotKey;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
