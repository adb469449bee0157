/*
 * Holds the affiliate code list given to the constructor, keeping that same list reference, and
 * prints it through toString.
 */
package payment.sdk.core.callback.model;

import java.util.List;

public class MerchantReferenceInfo {
    public List<String> affiliateCodes;

    public MerchantReferenceInfo(List<String> affiliateCodes) {
        this.affiliateCodes = affiliateCodes;
    }

    @Override
    public String toString() {
        return "TPDMerchantReferenceInfo{" +
                "affiliateCodes=" + affiliateCodes +
                '}';
    }
}
