/*
 * Province record with public name and id fields; the no-arg constructor leaves both null.
 */
package com.ixdelin.huokexia.bean;

public class Province {
    public String provinceName;
    public String provinceId;

    public Province() {
    }

    public Province(String provinceName, String provinceId) {
        this.provinceName = provinceName;
        this.provinceId = provinceId;
    }

}
