/*
 * Order summary with setters and getters only. Unset strings and the list stay null, numbers stay
 * 0 and both flags stay false.
 */
package com.ixdelin.huokexia.bean;

import java.util.List;

public class HomeOrderBean {

    private String userDesc;
    /**
     * The getters for the two boolean fields are isCurHasPlacedOrder and isForSale.
     */
    private boolean curHasPlacedOrder;
    private String incomeInfo;
    private int loanAmount;
    private String loanOrderBizNo;
    /**
     * Stored and returned by reference with no copy, so the caller and this object share one list.
     */
    private List<String> loanTagsDesc;
    private String locationInfo;
    private int cycleTime;
    private boolean forSale;
    private long orderTime;

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setCycleTime(int cycleTime) {
        this.cycleTime = cycleTime;
    }

    public void setForSale(boolean forSale) {
        this.forSale = forSale;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setLoanTagsDesc(List<String> loanTagsDesc) {
        this.loanTagsDesc = loanTagsDesc;
    }

    public void setCurHasPlacedOrder(boolean curHasPlacedOrder) {
        this.curHasPlacedOrder = curHasPlacedOrder;
    }

    public void setIncomeInfo(String incomeInfo) {
        this.incomeInfo = incomeInfo;
    }

    public void setLoanOrderBizNo(String loanOrderBizNo) {
        this.loanOrderBizNo = loanOrderBizNo;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public void setLoanAmount(int loanAmount) {
        this.loanAmount = loanAmount;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public int getCycleTime() {
        return cycleTime;
    }

    public boolean isForSale() {
        return forSale;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public List<String> getLoanTagsDesc() {
        return loanTagsDesc;
    }

    public boolean isCurHasPlacedOrder() {
        return curHasPlacedOrder;
    }

    public String getIncomeInfo() {
        return incomeInfo;
    }

    public String getLoanOrderBizNo() {
        return loanOrderBizNo;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public int getLoanAmount() {
        return loanAmount;
    }
}
