package app.shop.base.navigation;

import com.torlanix.data.model.NotifyMessage;
import com.torlanix.data.model.layout.LayoutTemplateData;

import app.module.call.PhoneCall;

/**
 * Turns a CMS layout item, a URL or a push message into the call that opens its screen; null
 * when the app has no screen for it.
 */
public interface DeepLinkResolver {

    /**
     * Each method may return null, so callers must check before making the call.
     */
    PhoneCall getLayoutRoute(LayoutTemplateData data, int position);

    PhoneCall getUrlRoute(String url);

    PhoneCall getNotifyRoute(NotifyMessage message);
}
