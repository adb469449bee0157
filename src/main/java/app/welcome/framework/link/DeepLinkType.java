package app.welcome.framework.link;

/**
 * The hosts of the shop's own scheme that carry a payment's return or a third-party sign-in.
 */
public enum DeepLinkType {
    LinePayCancel,
    LinePayConfirm,
    PXPayConfirm,
    PXPayCancel,
    PayChannelReturn,
    ThirdPartyAuth;

    /** The type named {@code value}, or null. */
    public static DeepLinkType from(String value) {
        // The match is exact and case-sensitive on the constant's name. A null or unknown value
        // gives null.
        for (DeepLinkType type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
