/*
 * Turns an incoming Intent into a route and runs it. handleIntent checks three sources in order: a
 * URI scheme on an intent without the FDL flag, an FDL-flagged intent, then a notification message
 * in the extras. The first that applies is handled and returns true; otherwise it returns false.
 * URI links are parsed into a NotifyMessage and passed to handleNotifyMessage, which gets a
 * PhoneCall from the activity's DeepLinkRouter and calls it. Each handled path also reports a
 * deprecated call to CrashReporter.
 */
package app.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.torlanix.data.model.NotifyMessage;

import app.welcome.framework.link.DeepLinkType;
import app.module.call.PhoneCall;
import app.image.CrashReporter;
import app.image.dialog.BundleUtils;
import app.router.DeepLinkRouter;
import app.shop.base.navigation.DeepLinkResolver;
import app.urlparse.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class IntentTargetHelper {
    /**
     * Used by handleIntent for route lookup and for starting routes; handleNotifyMessage uses its
     * own activity argument instead.
     */
    public FragmentActivity activity;

    public IntentTargetHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public final void handleNotifyMessage(DeepLinkResolver source, NotifyMessage msg, final FragmentActivity activity) {
        // With no router on the activity, the message is dropped without any action.
        if (source == null) {
            return;
        }

        // The resolver must be a DeepLinkRouter; a null route ends the method without action.
        PhoneCall phoneCall = ((DeepLinkRouter) source).getNotifyRoute(msg);
        if (phoneCall == null) {
            return;
        }

        if (phoneCall.isSupported() && activity.hasWindowFocus()) {
            phoneCall.call(activity);
        } else {
            phoneCall.call(activity);
        }
    }

    @Deprecated
    public boolean handleIntent(final Intent intent) {
        String scheme = intent.getScheme();

        // Read from the extras; with no extras the flag stays false.
        boolean fromFDL = false;
        if (intent.getExtras() != null) {
            fromFDL = intent.getExtras().getBoolean("com.torlanix.welcomepageactivity.from.fdl");
        }
        // FDL-flagged intents skip this branch even when they carry a scheme and are handled by
        // the FDL block below.
        if (scheme != null && !fromFDL) {
            Uri data = intent.getData();
            NotifyMessage msg = new NotifyMessage();

            if ("http".equals(scheme) || "https".equals(scheme)) {
                // For web links the target comes from the path: in /a/b/target/value, segment 2
                // ("target") is TargetType and segment 3 ("value") is CustomField1. Shorter paths
                // leave the message empty.
                List<String> segments = data.getPathSegments();

                if (segments.size() > 2) {
                    msg.TargetType = segments.get(2);

                    if (segments.size() > 3) {
                        msg.CustomField1 = segments.get(3);
                    }
                }
            } else if (AppContainer.context.getString(AppStrings.ref_scheme).equals(scheme)) {
                String query = data.getPathSegments().toString().replace("[", "").replace("]", "");
                List<String> segments = new ArrayList<>();
                segments.add(data.getHost());
                segments.add(query);

                // segments always holds two entries here (host and flattened path), so both size
                // checks pass, though the host may be null.
                if (segments.size() > 0) {
                    msg.TargetType = segments.get(0);
                    DeepLinkType linkType = DeepLinkType.from(msg.TargetType);
                    // Payment-return links carry their target URL in the "url" query parameter
                    // rather than in the path.
                    boolean isPay = linkType == DeepLinkType.LinePayCancel ||
                            linkType == DeepLinkType.LinePayConfirm ||
                            linkType == DeepLinkType.PXPayConfirm ||
                            linkType == DeepLinkType.PXPayCancel ||
                            linkType == DeepLinkType.PayChannelReturn;

                    if (isPay) {
                        msg.CustomField1 = data.getQueryParameter("url");
                    } else if (linkType == DeepLinkType.ThirdPartyAuth) {
                        // 3rd auth;
                        msg.CustomField1 = data.getQueryParameter("access_token");
                        // The state value goes to CustomField2, next to the token in CustomField1.
                        msg.CustomField2 = data.getQueryParameter("state");
                    } else {
                        if (segments.size() > 1) {
                            msg.CustomField1 = segments.get(1);
                        }
                    }
                }
            } else if (AppContainer.context.getString(AppStrings.face_book_ref_scheme).equals(scheme)) {
                // The face_book_ref_scheme and any scheme containing ".scheme.module" are parsed
                // the same way: host to TargetType, flattened path to CustomField1.
                String query = data.getPathSegments().toString().replace("[", "").replace("]", "");
                List<String> segments = new ArrayList<>();
                segments.add(data.getHost());
                segments.add(query);

                if (segments.size() > 0) {
                    msg.TargetType = segments.get(0);
                    if (segments.size() > 1) {
                        msg.CustomField1 = segments.get(1);
                    }
                }
            } else if (scheme.contains(".scheme.module")) {
                String query = data.getPathSegments().toString().replace("[", "").replace("]", "");
                List<String> segments = new ArrayList<>();
                segments.add(data.getHost());
                segments.add(query);

                if (segments.size() > 0) {
                    msg.TargetType = segments.get(0);
                    if (segments.size() > 1) {
                        msg.CustomField1 = segments.get(1);
                    }
                }
            }

            // Runs even when no scheme branch matched, in which case msg carries no target.
            handleNotifyMessage(BundleUtils.getRouteTarget(activity), msg, activity);

            // The query is cleared before logging, so values such as access_token are left out of
            // the report.
            CrashReporter.getInstance().recordDeprecatedCall("IntentTargetHelper.handleTarget() called from DeepLink, intent.dataString: " + data.buildUpon().clearQuery().build());
            return true;
        }

        // FDL intents are routed by the whole data string, and an unmatched URL is opened through
        // CollectionUtils.openUrl. With no router on the activity nothing runs, but true is still
        // returned.
        if (fromFDL) {
            String dataString = intent.getDataString();
            final DeepLinkResolver routeTarget = BundleUtils.getRouteTarget(activity);

            if (routeTarget != null) {
                PhoneCall phoneCall = ((DeepLinkRouter) routeTarget).getUrlRoute(dataString);
                if (phoneCall != null) {
                    phoneCall.call(activity);
                } else {
                    CollectionUtils.openUrl(activity, dataString, false);
                }
            }

            CrashReporter.getInstance().recordDeprecatedCall("IntentTargetHelper.handleTarget() called from FDL, intent.dataString: " + intent.getDataString());
            return true;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        // Push notifications carry a parcelled NotifyMessage under this key and go through the
        // same routing as URI links.
        if (bundle.containsKey("com.torlanix.gcm.notify.message")) {
            // GCM push
            NotifyMessage msg = bundle.getParcelable("com.torlanix.gcm.notify.message");
            handleNotifyMessage(BundleUtils.getRouteTarget(activity), msg, activity);

            CrashReporter.getInstance().recordDeprecatedCall("IntentTargetHelper.handleTarget() called from GCM, msg.TargetTypeCode: " + msg.TargetTypeCode);
            return true;
        }
        // Extras without the notification key are not a target.
        return false;
    }
}
