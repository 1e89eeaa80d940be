/*
 * Read-only holder for an order city and the hasCondition flag.
 */
package com.ixdelin.huokexia.bean;

public class FirstCityBean {
    private String orderCity;
    private boolean hasCondition;

    public String getOrderCity() {
        return orderCity;
    }

    public boolean isHasCondition() {
        return hasCondition;
    }
}
