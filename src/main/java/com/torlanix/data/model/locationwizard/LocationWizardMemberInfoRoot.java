package com.torlanix.data.model.locationwizard;

/** The member info the location wizard shows: the return code and the CRM member. */
public class LocationWizardMemberInfoRoot {
    /**
     * The fields keep the answer's capitalised key names, and the getters return the same values.
     * Any field may be null when its key is absent.
     */
    public String ReturnCode;
    public CrmMemberInfo CrmMemberInfo;

    public String getReturnCode() {
        return ReturnCode;
    }

    public CrmMemberInfo getCrmMemberInfo() {
        return CrmMemberInfo;
    }

    /** The member's code and cell phone. */
    public static class CrmMemberInfo {
        public String MemberCode;
        public String MemberCellPhone;

        public String getMemberCode() {
            return MemberCode;
        }

        public String getMemberCellPhone() {
            return MemberCellPhone;
        }
    }
}
