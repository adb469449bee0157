package app.router;

import android.net.Uri;

import app.shop.thirdparty.ThirdPartyLinkRoute;

/**
 * A link of another app's scheme (anything but http and https), handed to the app that views it.
 */
public class AppLinkRoute extends ThirdPartyLinkRoute {

    public AppLinkRoute(String url) {
        super(url);
    }

    public boolean isAppLink() {
        // A URL without a scheme, such as a relative path, gives null and is not an app link. The
        // http and https test ignores case.
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}
