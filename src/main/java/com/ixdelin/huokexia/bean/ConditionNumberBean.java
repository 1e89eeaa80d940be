/*
 * Wraps one boolean flag, which stays false until setHasCondition is called.
 */
package com.ixdelin.huokexia.bean;

public class ConditionNumberBean {
    private boolean hasCondition;

    public boolean isHasCondition() {
        return hasCondition;
    }

    public void setHasCondition(boolean hasCondition) {
        this.hasCondition = hasCondition;
    }
}
