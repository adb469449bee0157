package app.shop.base.util.px;

import app.module.call.PhoneCall;
import app.shop.base.config.AppConfig;
import app.shop.base.config.AppType;
import app.urlparse.CollectionUtils;

/** Where the PX app goes its own way. */
public class PxNavigation {

    /** The PX Pay page of this shop. */
    public static PhoneCall toPxPay() {
        // The domain and shop id are read at each call, so the link follows the current config.
        return CollectionUtils.openWebView("https://" + AppConfig.instance.getShopDomain()
                + "/V2/Shop/CustomLinkRelay?type=PXPay&shopId=" + AppConfig.instance.getShopId());
    }

    /** Login links go to the official login page in the PX app. */
    public static boolean shouldRedirectLogin() {
        return AppConfig.instance.getAppType() == AppType.PX;
    }
}
