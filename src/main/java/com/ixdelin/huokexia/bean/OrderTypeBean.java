/*
 * A search type code and the name shown for it, both read-only.
 */
package com.ixdelin.huokexia.bean;

public class OrderTypeBean {
    private String searchType;
    private String name;

    public String getSearchType() {
        return searchType;
    }

    public String getName() {
        return name;
    }
}
