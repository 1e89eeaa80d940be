/*
 * Holds a certification's identity and institution details as read-only strings, with two separate
 * status values and four picture fields. There are no setters, so the values are only ever those
 * parsed from input, and a field absent there stays null.
 */
package com.ixdelin.huokexia.bean;

public class InstitutionsStatusBean {
    private String name;
    private String idCard;
    /**
     * identityStatus covers the person's identity and institutionsStatus, below, covers the
     * institution; nothing here ties the two together.
     */
    private String identityStatus;
    private String city;
    private String institutionsName;
    private String institutionsAddress;
    private String institutionsStatus;
    private String companyLogoPic;
    private String laborContractPic;
    private String companyBusinessLicensePic;
    private String workOrBusinessCardPic;

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdentityStatus() {
        return identityStatus;
    }

    public String getCity() {
        return city;
    }

    public String getInstitutionsName() {
        return institutionsName;
    }

    public String getInstitutionsAddress() {
        return institutionsAddress;
    }

    public String getInstitutionsStatus() {
        return institutionsStatus;
    }

    public String getCompanyLogoPic() {
        return companyLogoPic;
    }

    public String getLaborContractPic() {
        return laborContractPic;
    }

    public String getCompanyBusinessLicensePic() {
        return companyBusinessLicensePic;
    }

    public String getWorkOrBusinessCardPic() {
        return workOrBusinessCardPic;
    }
}
