/*
 * Holds one client order record with accessors only and no logic; unset fields stay null, 0 or
 * false.
 */
package com.ixdelin.huokexia.bean;

import java.util.List;

public class ClientOrderBean {
    private String placeOrderBizNo;
    private String loanOrderBizNo;
    /**
     * loanAmount and cycleTime are plain ints, and their setters apply no range check.
     */
    private int loanAmount;
    private int cycleTime;
    //详细地址
    private String locationInfo;
    private String userDesc;
    /**
     * Its getter is named isHasLent.
     */
    private boolean hasLent;
    /**
     * The setter keeps the caller's list rather than a copy, and the getter returns that same
     * list, so a change made on either side shows through.
     */
    private List<String> loanTagsDesc;
    private String mobile;
    private long placeOrderTime;

    public String getPlaceOrderBizNo() {
        return placeOrderBizNo;
    }

    public void setPlaceOrderBizNo(String placeOrderBizNo) {
        this.placeOrderBizNo = placeOrderBizNo;
    }

    public String getLoanOrderBizNo() {
        return loanOrderBizNo;
    }

    public void setLoanOrderBizNo(String loanOrderBizNo) {
        this.loanOrderBizNo = loanOrderBizNo;
    }

    public int getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(int loanAmount) {
        this.loanAmount = loanAmount;
    }

    public int getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime(int cycleTime) {
        this.cycleTime = cycleTime;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public boolean isHasLent() {
        return hasLent;
    }

    public void setHasLent(boolean hasLent) {
        this.hasLent = hasLent;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getPlaceOrderTime() {
        return placeOrderTime;
    }

    public void setPlaceOrderTime(long placeOrderTime) {
        this.placeOrderTime = placeOrderTime;
    }

    public List<String> getLoanTagsDesc() {
        return loanTagsDesc;
    }

    public void setLoanTagsDesc(List<String> loanTagsDesc) {
        this.loanTagsDesc = loanTagsDesc;
    }
}
