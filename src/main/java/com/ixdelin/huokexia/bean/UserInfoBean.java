/*
 * Account data made of a token, an open id, a mobile number, a redirection URL, a binding login
 * type and two account flags, with accessors only.
 */
package com.ixdelin.huokexia.bean;

public class UserInfoBean {

    /**
     * The boolean isTemporaryAccount is read by isTemporaryAccount() and set by
     * setTemporaryAccount(boolean). This String is read by getTemporaryAccount() and set by
     * setTemporaryAccount(String), so the argument type decides which field a setter call changes.
     */
    private String temporaryAccount;
    private String openId;
    private String token;
    /**
     * Its setter drops the is prefix and is named setRegisterAccount.
     */
    private boolean isRegisterAccount;
    private String redirectionURL;
    private boolean isTemporaryAccount;
    private String bindingLoginType;
    private String mobile;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isRegisterAccount() {
        return isRegisterAccount;
    }

    public void setRegisterAccount(boolean registerAccount) {
        isRegisterAccount = registerAccount;
    }

    public String getRedirectionURL() {
        return redirectionURL;
    }

    public void setRedirectionURL(String redirectionURL) {
        this.redirectionURL = redirectionURL;
    }

    public boolean isTemporaryAccount() {
        return isTemporaryAccount;
    }

    public void setTemporaryAccount(boolean temporaryAccount) {
        isTemporaryAccount = temporaryAccount;
    }

    public String getTemporaryAccount() {
        return temporaryAccount;
    }

    public void setTemporaryAccount(String temporaryAccount) {
        this.temporaryAccount = temporaryAccount;
    }

    public String getBindingLoginType() {
        return bindingLoginType;
    }

    public void setBindingLoginType(String bindingLoginType) {
        this.bindingLoginType = bindingLoginType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
