/*
 * Turns three kinds of navigation input into PhoneCall route objects that the caller then runs:
 * layout template entries (getLayoutRoute), raw URLs (getUrlRoute) and push notification messages
 * (getNotifyRoute). The layout and notification paths first ask a pluggable lookup
 * (RouteHandlerLookup or Router.resolve) and only then fall back to a switch on the enum ordinal.
 * Both send link-bearing targets through getUrlRoute. getUrlRoute tries an ordered chain of checks
 * and regex rules where the first match wins, and a null result means the link has no in-app
 * destination. Shared state is the AppConfig.instance singleton and the activityExtras field,
 * which the caller must set before getNotifyRoute for the login-redirect branch to work.
 */
package app.router;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torlanix.activity.ActivityDetailActivity;
import com.torlanix.category.SalePageListFragment;
import com.torlanix.category.tagcategory.TagCategoryFragment;
import com.torlanix.data.model.NotifyMessage;
import com.torlanix.data.model.layout.LayoutTargetInfo;
import com.torlanix.data.model.layout.LayoutTemplateData;
import com.torlanix.brivanor.BrivanorSettingFragment;
import com.torlanix.brivanor.v2.BrivaNorFragmentV2;
import com.torlanix.brivanor.v2.loyaltypoint.MemberLoyaltyPointFragment;
import com.torlanix.nineyirouter.RouteMeta;
import com.torlanix.o2oshop.newlocation.O2OLocationListFragment;
import com.torlanix.px.salepagelist.PxSalePageListMainFragment;
import com.torlanix.reward.RewardPointTabFragment;
import com.torlanix.search.result.SearchResultFragment;
import com.torlanix.search.result.SearchResultFragmentArgument;
import com.torlanix.utils.SalePageProductTagsArgument;
import com.torlanix.web.BindingFavoriteLocationFragment;
import com.torlanix.web.MyInvoiceDetailFragment;
import com.torlanix.web.MyInvoiceDetailV2Fragment;
import com.torlanix.web.MyTradesOrderDetailFragment;
import com.torlanix.web.MyTradesOrderDetailV2Fragment;
import com.torlanix.web.MyTradesOrderFragment;
import com.torlanix.web.PrivacyFragment;
import com.torlanix.web.QuestionFragment;
import com.torlanix.web.QuestionInsertFragment;
import com.torlanix.web.RegularOrderFragment;
import com.torlanix.web.ThirdPartyPaymentRedirectFragment;

import app.util.StringUtils;
import app.welcome.AppContainer;
import app.welcome.AppStrings;
import app.welcome.R_id;
import app.welcome.analytics.Analytics;
import app.shop.base.config.AppConfig;
import app.shop.base.config.AppType;
import app.shop.base.config.type.InfoModuleType;
import app.shop.base.data.layout.LayoutTargetType;
import app.shop.base.navigation.DeepLinkResolver;
import app.module.call.PhoneCall;
import app.shop.base.notify.NotifyTargetType;
import app.image.CrashReporter;
import app.image.DialAction;
import app.image.ShopType;
import app.image.UrlUtils;
import app.shop.base.util.navigator.AnalyticsTracker;
import app.shop.base.util.navigator.FragmentNavigation;
import app.shop.base.util.px.PxNavigation;
import app.promo.router.RouteHandler;
import app.promo.router.RouteHandlerLookup;
import app.promo.router.RouteHandlersKt;
import app.promo.router.RouteNavigator;
import app.shop.bubble.RetailStoreBubbleHelper;
import app.shop.common.res.BaseStrings;
import app.urlparse.CollectionUtils;
import app.urlparse.Logger;
import app.urlparse.UrlParserKt;
import app.shop.launcher.FragmentRoute;
import app.shop.launcher.IntentRoute;
import app.shop.message.MessageType;
import app.router2.Router;
import app.shop.sort.OrderType;
import app.shop.sort.SortOrder;
import app.shop.thirdparty.ThirdPartyLinkRoute;
import app.shop.ws.TorlaNixWSConfig;
import app.shop.ws.display.ListMode;
import app.shop.ws.filter.model.SalePageFilter;

import kotlin.text.Charsets;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkRouter implements DeepLinkResolver {

    /**
     * Extras the caller sets before calling getNotifyRoute. In this class only the login-redirect
     * notification branch reads them, taking the real fragment name and its arguments from fixed
     * keys. While this is null, that branch returns null.
     */
    public Bundle activityExtras = null;

    // Returns -999 when the pattern does not match
    public static int extractId(String regex, int group, String target) {
        // Uses find(), so the regex may match anywhere in the target and only the first match
        // counts. For example, extractId("/(\\d+)/{0,1}", 1, "/salepage/index/123/") returns 123.
        // A digit group longer than an int can hold, or a group that took no part in the match,
        // makes Integer.valueOf throw NumberFormatException to the caller.
        Matcher matcher = Pattern.compile(regex).matcher(target);
        if(matcher.find()) {
            return Integer.valueOf(matcher.group(group));
        }
        return -999;
    }

    /**
     * Only the -999 sentinel is rejected, so zero and every other int count as valid ids.
     */
    public static boolean isValidId(int id) {
        return id != -999;
    }

    /**
     * Resolves a layout entry's target type by name and returns the route for it. A registered
     * RouteHandler takes precedence over the switch. Link targets go through getUrlRoute and fall
     * back to a web view. An unknown type, an unparsable id, or a target property that is too
     * short or unrecognised ends in the catch below and returns null rather than throwing.
     */
    public PhoneCall getLayoutRoute(LayoutTemplateData data, int position) {
        try {
            // A target type string that names no LayoutTargetType constant comes back as null, and
            // the method then returns null instead of guessing a route.
            final LayoutTargetType type =
                    StringUtils.findEnum(data.getTargetInfo().getTargetType(), LayoutTargetType.values());

            if (type == null) {
                return null;
            }

            // Any type that has a handler never reaches its case in the switch below, so adding a
            // handler silently replaces the built-in route for that type.
            RouteHandler handler = RouteHandlerLookup.Companion.findHandler(type);
            if (handler != null) {
                return handler.createNavigator(data);
            }

            // The case numbers are positions in LayoutTargetType's declaration order, not names,
            // so reordering that enum changes which branch each type takes. Ordinal 14, and any
            // ordinal above 18, falls to default and returns null.
            switch (type.ordinal()) {
                case 0:
                    // The target id must parse as an int. Otherwise NumberFormatException, which
                    // is an IllegalArgumentException, reaches the outer catch and the method
                    // returns null.
                    return CollectionUtils.openSalePage(Integer.parseInt(data.getTargetInfo().getTargetId()));
                case 1:
                    // When the Px list is enabled, mall and shop categories open the same Px
                    // screen and no list mode is passed. The shop type only affects the older
                    // SalePageListFragment path.
                    if (AppConfig.instance.isPxSalePageListEnabled()) {
                        Fragment fragment = PxSalePageListMainFragment.newInstance(
                                Integer.parseInt(data.getTargetInfo().getTargetId()),
                                getSortType(data.getTargetInfo()));
                        return this.wrapFragment(fragment);
                    }
                    // getListMode reads character 6 of the target property and getSortType reads
                    // character 2. A property of "ab" plus five more characters gives sort "b" and
                    // list mode from the seventh character. A property shorter than seven
                    // characters throws StringIndexOutOfBoundsException, and the outer catch turns
                    // that into null.
                    return this.wrapFragment(SalePageListFragment.newInstance(
                            Integer.parseInt(data.getTargetInfo().getTargetId()), ShopType.Mall,
                            getListMode(data.getTargetInfo()), getSortType(data.getTargetInfo())));
                case 2:
                    if (AppConfig.instance.isPxSalePageListEnabled()) {
                        Fragment fragment = PxSalePageListMainFragment.newInstance(
                                Integer.parseInt(data.getTargetInfo().getTargetId()),
                                getSortType(data.getTargetInfo()));
                        return this.wrapFragment(fragment);
                    }
                    return this.wrapFragment(SalePageListFragment.newInstance(
                            Integer.parseInt(data.getTargetInfo().getTargetId()), ShopType.Shop,
                            getListMode(data.getTargetInfo()), getSortType(data.getTargetInfo())));
                case 3:
                    return CollectionUtils.openHome();
                case 4:
                    // With no link, the entry stands for a home tab, and the entry's position
                    // picks the tab.
                    if (data.getLink() != null) {
                        URI uri = null;
                        try {
                            // If the link has bad URI syntax, uri stays null. Both host tests
                            // below are then skipped, and the link is passed on unchanged.
                            uri = URI.create(data.getLink());
                        } catch (IllegalArgumentException e) {
                            // an invalid link is treated as having no uri
                        }

                        try {
                            if (uri != null && uri.getHost() == null) {
                                data.setLink("http://" + AppConfig.instance.getShopDomain() +
                                        data.getLink());
                            }

                            // Links to another shop's /ref/ page open the home page
                            if (uri != null && uri.getHost() != null) {
                                // Group 1 is the alternation of the three configured domains, and
                                // group 2 is the digits after /ref/. The tail accepts at most one
                                // slash, or a slash followed by any further path.
                                String pattern =
                                        "https?://(" + AppConfig.instance.getServiceDomain() + "|" +
                                                AppConfig.instance.getOfficialDomain() +
                                                "|" +
                                                AppConfig.instance.getShopDomain() + ")" + "/ref/(\\d+)(/{0," +
                                                "1}|/.*)";
                                // matches() requires the whole link to fit, so only "http" or
                                // "https" links to the service, official or shop domain are checked. Group 2 is
                                // the shop id after /ref/, and any id other than this shop's opens
                                // the home page.
                                if (data.getLink().matches(pattern)) {
                                    Pattern compiledPattern =
                                            Pattern.compile(pattern);
                                    Matcher matcher =
                                            compiledPattern.matcher(data.getLink());
                                    while (matcher.find()) {
                                        if (!matcher.group(2).equals(
                                                String.valueOf(AppConfig.instance.getShopId()))) {
                                            return CollectionUtils.openHome();
                                        }
                                    }
                                }
                            }

                            // Links that pass the /ref/ check go through the URL rules. Whatever
                            // those rules cannot route opens in the in-app web view rather than
                            // being dropped.
                            PhoneCall phoneCall = this.getUrlRoute(data.getLink());

                            if (phoneCall != null) {
                                return phoneCall;
                            }

                            return CollectionUtils.openWebView(data.getLink());
                        } catch (IllegalArgumentException e) {
                            Logger.e(
                                    "unknown type? " + e.getMessage());

                            return null;
                        }
                    }
                    // The entry's position in the layout decides which home tab opens.
                    return CollectionUtils.openHomeTab(position);
                case 5: {
                    // Here the target id is read as a shop id and passed to the location list
                    // under the fragment's own bundle key.
                    int shopId = Integer.parseInt(data.getTargetInfo().getTargetId());
                    Fragment fragment = new O2OLocationListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.torlanix.o2oshop.shoplist.ShopId", shopId);
                    fragment.setArguments(bundle);
                    return this.wrapFragment(fragment);
                }
                case 6:
                    // The second argument passed to the coupon detail route is false in every
                    // layout and URL use in this class.
                    return AnalyticsTracker.toCouponDetail(Integer.parseInt(data.getTargetInfo().getTargetId()), false);
                case 7: {
                    int articleId = Integer.parseInt(data.getTargetInfo().getTargetId());
                    // type.name().toLowerCase() becomes the info module kind string, so renaming
                    // these enum constants changes what the detail screen receives. The article,
                    // video and album cases differ only in the title type they look up.
                    return AnalyticsTracker.toInfoModuleDetail(type.name().toLowerCase(), articleId,
                            AppConfig.instance.getInfoModuleTitle(InfoModuleType.Article));
                }
                case 8: {
                    int videoId = Integer.parseInt(data.getTargetInfo().getTargetId());
                    return AnalyticsTracker.toInfoModuleDetail(type.name().toLowerCase(), videoId,
                            AppConfig.instance.getInfoModuleTitle(InfoModuleType.Video));
                }
                case 9: {
                    int albumId = Integer.parseInt(data.getTargetInfo().getTargetId());
                    return AnalyticsTracker.toInfoModuleDetail(type.name().toLowerCase(), albumId,
                            AppConfig.instance.getInfoModuleTitle(InfoModuleType.Album));
                }
                case 10:
                    // The e-coupon route always gets 0L and the source tag "arg_from_other" from
                    // layout entries.
                    return AnalyticsTracker.toECouponDetail(Integer.parseInt(data.getTargetInfo().getTargetId()), 0L, "arg_from_other");
                case 11:
                    return AnalyticsTracker.toECouponList();
                case 12:
                    // This case handles the link like the link case above, except that there is no
                    // foreign /ref/ check. Also, a missing link returns null here instead of
                    // opening a home tab.
                    if (data.getLink() != null) {
                        URI uri = null;
                        try {
                            uri = URI.create(data.getLink());
                        } catch (IllegalArgumentException e) {
                            // an invalid link is treated as having no uri
                        }

                        try {
                            if (uri != null && uri.getHost() == null) {
                                data.setLink("http://" + AppConfig.instance.getShopDomain() +
                                        data.getLink());
                            }
                            PhoneCall phoneCall = this.getUrlRoute(data.getLink());

                            if (phoneCall != null) {
                                return phoneCall;
                            }

                            return CollectionUtils.openWebView(data.getLink());
                        } catch (IllegalArgumentException e) {
                            Logger.e(
                                    "unknown type? " + e.getMessage());
                            return null;
                        }
                    }
                    return null;
                case 13:
                    return AnalyticsTracker.toHotSaleRanking();
                case 15:
                    // Integer.valueOf fails the same way as parseInt. A non-numeric id throws
                    // NumberFormatException, which the outer catch turns into null.
                    return AnalyticsTracker.toPromotionDetail(Integer.valueOf(data.getTargetInfo().getTargetId()), false);
                case 16:
                    return AnalyticsTracker.toPromotionList();
                case 17:
                    return CollectionUtils.openActivityDetail(Integer.valueOf(data.getTargetInfo().getTargetId()));
                case 18:
                    return AnalyticsTracker.toPromotionEngineDetail(Integer.valueOf(data.getTargetInfo().getTargetId()), false);
                default:
                    return null;
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            // also covers NumberFormatException, and a target property too short to read
            Logger.e("unknown type? " + e.getMessage());
            return null;
        }
    }

    /**
     * Maps a URL to an in-app route, or returns null when there is no in-app destination. Callers
     * such as getLayoutRoute then open a web view instead. The checks run in a fixed order and the
     * first hit wins: tel links, app links, the third-party keyword, the route-handler hooks, the
     * host allow-list, this shop's /ref/ paths, and then a long ordered list of path rules. Moving
     * a rule can change which route a path gets.
     */
    public PhoneCall getUrlRoute(String url) {

        if (url == null) {
            return null;
        }

        // The prefix test is case-sensitive, so only lowercase "tel:" becomes a dial action here.
        // Other spellings go on to the later checks.
        if (url.startsWith("tel:")) {
            return new DialAction(url);
        }

        // AppLinkRoute decides for itself whether the raw URL is an app link. A recognised app
        // link returns before any decoding or host check.
        AppLinkRoute appLinkRoute = new AppLinkRoute(url);
        if (appLinkRoute.isAppLink()) {
            return appLinkRoute;
        }

        String lowerUrl;
        URL parsedUrl;
        try {
            // The URL is percent-decoded and lowercased before parsing, so every later path regex
            // is written in lowercase. Rules that need the original letter case, such as page
            // codes, read the raw URL again. For example, "/SalePage/Index/ABC" becomes
            // "/salepage/index/abc" here, while the code "ABC" is taken from the raw URL.
            lowerUrl = URLDecoder.decode(url, Charsets.UTF_8.name()).toLowerCase();
            parsedUrl = new URL(lowerUrl);
        } catch (MalformedURLException | UnsupportedEncodingException | IllegalArgumentException e) {
            // IllegalArgumentException: a stray % that is no escape.
            e.printStackTrace();
            return null;
        }

        if (parsedUrl.getPath() == null) {
            return null;
        }

        // This keyword test runs on the raw url and comes before the host check, so a matching
        // link is routed whatever its host. An empty keyword turns the rule off.
        String thirdPartyKeyword = AppConfig.instance.getThirdPartyLinkKeyword();
        if (!StringUtils.isNullOrEmpty(thirdPartyKeyword) && url.contains(thirdPartyKeyword)) {
            return new ThirdPartyLinkRoute(url);
        }

        // Runs before the host check, so anything this resolver accepts is routed regardless of
        // host. E-coupon detail pages are left to the id rules below, which the coupon hooks'
        // "/ecoupon/{tab}" pattern would otherwise catch.
        PhoneCall resolved = parsedUrl.getPath().matches(".*/ecoupon/(detail/|)\\d+(/.*|)")
                ? null : RouteHandlersKt.toNavigator(url);
        if (resolved != null) {
            return resolved;
        }

        // Only links to one of the shop's own hosts are routed in the app. The host is the one the
        // raw link opens, so an encoded userinfo cannot pose as it.
        String rawHost = Uri.parse(url).getHost();
        // Uri.parse can return no host for some raw forms. In that case the host from the decoded,
        // lowercased URL is used instead.
        String host = rawHost != null ? rawHost : parsedUrl.getHost();
        // Each domain is accepted as an exact host or any subdomain of it, compared
        // case-insensitively. With shop domain "shop.example", "m.shop.example" passes but
        // "othershop.example" does not, because of the leading dot in the suffix test. A null or
        // empty configured domain matches nothing.
        if (!isHostOf(host, AppConfig.instance.getServiceDomain())
                && !isHostOf(host, AppConfig.instance.getOfficialDomain())
                && !isHostOf(host, AppConfig.instance.getShopDomain())
                && !isHostOf(host, AppConfig.instance.getCustomDomain())) {
            return null;
        }

        // This path comes from the decoded, lowercased URL. The non-ref rules further down test it
        // with String.matches, so each of those patterns must cover the whole path.
        String path = parsedUrl.getPath();
        Uri uri = Uri.parse(lowerUrl);
        if (uri == null) {
            return null;
        }

        RefPathIdExtractor idExtractor = new RefPathIdExtractor();
        String refPath = uri.getPath();
        // Only /ref/ paths that carry this shop's own id enter this block, with or without the
        // "/v2/official" prefix. With shop id 12, "/ref/12/salepage/34" enters, but "/ref/123"
        // does not, because the id must be followed by the end of the path or a slash. Every
        // outcome inside the block returns, so the general path rules below never see these links.
        if (refPath != null && Pattern.compile("/(ref|v2/official/ref)/" + AppConfig.instance.getShopId() + "(/|/\\S*|)")
                .matcher(refPath).matches()) {
            // lowerUri is built from the raw URL lowercased without percent-decoding. When the URL
            // holds escapes, lowerPath can differ from refPath, and the subpath rules below test
            // lowerPath.
            Uri lowerUri = Uri.parse(url.toLowerCase());
            if (lowerUri == null) {
                return null;
            }
            String lowerPath = lowerUri.getPath();
            if (lowerPath == null) {
                return null;
            }

            if (StringUtils.matchesRegex(lowerPath, TorlaNixWSConfig.getWebPathRefShopSalePage())) {
                // The sale page id comes from the lowercase path. For example,
                // "/ref/12/salepage/34/" yields 34, and a missing id returns null.
                Number salePageId = idExtractor.findInt("/salepage/(\\d+)/{0,1}", 1, lowerPath);
                if (salePageId != null) {
                    return CollectionUtils.openSalePage(salePageId.intValue());
                }
                return null;
            }

            if (StringUtils.matchesRegex(lowerPath, TorlaNixWSConfig.getWebPathRefCustomPage())) {
                // The page code is read from the raw path rather than lowerPath, so it keeps its
                // original letter case. Group 2 of the configured custom page pattern is taken as
                // the code.
                String originalPath = Uri.parse(url).getPath();
                if (originalPath == null) {
                    return null;
                }
                Matcher matcher = Pattern.compile(TorlaNixWSConfig.getWebPathRefCustomPage()).matcher(originalPath);
                if (matcher.find()) {
                    String pageCode = matcher.group(2);
                    // A page code that the retail-store helper has a mapping for opens that store
                    // page instead of the custom page. The /page/ rule and the notification
                    // custom-page case use the same check.
                    RetailStoreBubbleHelper helper = new RetailStoreBubbleHelper(AppContainer.appContext);
                    if (helper.hasMapping(pageCode)) {
                        return AnalyticsTracker.toRetailStorePage(helper.getMapping(pageCode));
                    }
                    return CollectionUtils.openCustomPage(pageCode);
                }
            } else if (StringUtils.matchesRegex(lowerPath, TorlaNixWSConfig.getWebPathRefHiddenPage())) {
                String originalPath = Uri.parse(url).getPath();
                if (originalPath == null) {
                    return null;
                }
                Matcher matcher = Pattern.compile(TorlaNixWSConfig.getWebPathRefHiddenPage()).matcher(originalPath);
                if (matcher.find()) {
                    return CollectionUtils.openHiddenPage(matcher.group(2));
                }
            } else if (StringUtils.matchesRegex(lowerPath, TorlaNixWSConfig.getWebPathRefShopSalePageCode())) {
                String originalPath = Uri.parse(url).getPath();
                if (originalPath == null) {
                    return null;
                }
                Matcher matcher = Pattern.compile(TorlaNixWSConfig.getWebPathRefShopSalePageCode()).matcher(originalPath);
                if (matcher.find()) {
                    return CollectionUtils.openSalePageByCode(matcher.group(2));
                }
            } else {
                // These rules cover the remaining ref subpaths. Most patterns accept an optional
                // "/v2/official" prefix. The mall category, my e-coupon and daily hot-sale rules
                // do not.
                if (StringUtils.matchesRegex(lowerPath, "/mallsalepagecategory/\\d+/{0,1}")) {
                    Number categoryId = idExtractor.findInt("/mallsalepagecategory/(\\d+)/{0,1}", 1, lowerPath);
                    if (categoryId != null) {
                        return CollectionUtils.openSalePageList(categoryId.intValue(), ShopType.Mall, null, null);
                    }
                    return null;
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/shopsalepagecategory/\\d+/{0,1}")) {
                    Number categoryId = idExtractor.findInt("/shopsalepagecategory/(\\d+)/{0,1}", 1, lowerPath);
                    if (categoryId != null) {
                        return CollectionUtils.openSalePageList(categoryId.intValue(), ShopType.Shop, null, null);
                    }
                    return null;
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/locationlist/{0,1}")) {
                    return CollectionUtils.openStoreList(AppConfig.instance.getShopId());
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/couponlist/{0,1}")) {
                    return AnalyticsTracker.toCouponList("coupon");
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/coupon/\\d+/{0,1}")) {
                    // Coupon and e-coupon ids are read as long here, while the other ids in this
                    // block are read as int.
                    Number couponId = idExtractor.findLong("/coupon/(\\d+)/{0,1}", 1, lowerPath);
                    if (couponId != null) {
                        return AnalyticsTracker.toCouponDetail(couponId.longValue(), false);
                    }
                    return null;
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/article/\\d+/{0,1}")) {
                    Number articleId = idExtractor.findInt("/article/(\\d+)/{0,1}", 1, lowerPath);
                    if (articleId != null) {
                        return AnalyticsTracker.toInfoModuleDetail("article", articleId.intValue(),
                                AppConfig.instance.getInfoModuleTitle(InfoModuleType.Article));
                    }
                    return null;
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/video/\\d+/{0,1}")) {
                    Number videoId = idExtractor.findInt("/video/(\\d+)/{0,1}", 1, lowerPath);
                    if (videoId != null) {
                        return AnalyticsTracker.toInfoModuleDetail("video", videoId.intValue(),
                                AppConfig.instance.getInfoModuleTitle(InfoModuleType.Video));
                    }
                    return null;
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/album/\\d+/{0,1}")) {
                    Number albumId = idExtractor.findInt("/album/(\\d+)/{0,1}", 1, lowerPath);
                    if (albumId != null) {
                        return AnalyticsTracker.toInfoModuleDetail("album", albumId.intValue(),
                                AppConfig.instance.getInfoModuleTitle(InfoModuleType.Album));
                    }
                    return null;
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/ecoupon/\\d+/{0,1}")) {
                    Number ecouponId = idExtractor.findLong("/ecoupon/(\\d+)/{0,1}", 1, lowerPath);
                    if (ecouponId != null) {
                        return AnalyticsTracker.toECouponDetail(ecouponId.longValue(), 0L, "arg_from_other");
                    }
                    return null;
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/ecouponlist/{0,1}")) {
                    return AnalyticsTracker.toECouponList();
                }
                if (StringUtils.matchesRegex(lowerPath, "/myecoupon/{0,1}")) {
                    return AnalyticsTracker.toMyECouponList();
                }
                if (StringUtils.matchesRegex(lowerPath, "/hotsaledaily/{0,1}")) {
                    return AnalyticsTracker.toHotSaleRanking();
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/hotsaleweekly/{0,1}")) {
                    return AnalyticsTracker.toHotSaleRanking();
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/promotion/\\d+/{0,1}")) {
                    Number promotionId = idExtractor.findInt("/promotion/(\\d+)/{0,1}", 1, lowerPath);
                    if (promotionId != null) {
                        return AnalyticsTracker.toPromotionDetail(promotionId.intValue(), false);
                    }
                    return null;
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/articlelist/{0,1}")) {
                    return AnalyticsTracker.toInfoModuleList(LayoutTargetType.Article,
                            AppConfig.instance.getInfoModuleTitle(InfoModuleType.Article));
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/videolist/{0,1}")) {
                    return AnalyticsTracker.toInfoModuleList(LayoutTargetType.Video,
                            AppConfig.instance.getInfoModuleTitle(InfoModuleType.Video));
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/albumlist/{0,1}")) {
                    return AnalyticsTracker.toInfoModuleList(LayoutTargetType.Album,
                            AppConfig.instance.getInfoModuleTitle(InfoModuleType.Album));
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/activity/\\d+/{0,1}")) {
                    Number activityId = idExtractor.findInt("/activity/(\\d+)/{0,1}", 1, lowerPath);
                    if (activityId != null) {
                        return CollectionUtils.openActivityDetail(activityId.intValue());
                    }
                    return null;
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/tradesorderlist/{0,1}")) {
                    if (StringUtils.isNewRouterEnabled()) {
                        return CollectionUtils.openTradesOrderList();
                    }
                    return CollectionUtils.openFragment(MyTradesOrderFragment.class.getName(), null);
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/questionlist/{0,1}")) {
                    if (StringUtils.isNewRouterEnabled()) {
                        return FragmentRoute.of(QuestionFragment.class);
                    }
                    return CollectionUtils.openFragment(QuestionFragment.class.getName(), null);
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/locationrewardpoint/\\d+/{0,1}")) {
                    Number rewardPointId = idExtractor.findInt("/locationrewardpoint/(\\d+)/{0,1}", 1, lowerPath);
                    if (rewardPointId == null) {
                        return null;
                    }
                    int activityId = rewardPointId.intValue();
                    // The reward-point analytics event is sent before navigation, so it fires on
                    // both the new-router and the fragment path.
                    Analytics.trackEvent(AppContainer.appContext.getString(AppStrings.ga_category_reward_point),
                            AppContainer.appContext.getString(AppStrings.ga_action_message_press),
                            AppContainer.appContext.getString(AppStrings.ga_label_receive_sms_link));
                    if (StringUtils.isNewRouterEnabled()) {
                        return CollectionUtils.openRewardPoint(0, activityId);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("rewardpoint.activity.id", activityId);
                    return CollectionUtils.openFragment(RewardPointTabFragment.class.getName(), bundle);
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/promotionlist/{0,1}")) {
                    return AnalyticsTracker.toPromotionList();
                }
                // Unlike its neighbours, this pattern has no optional trailing slash.
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/loyaltypoint")) {
                    if (StringUtils.isNewRouterEnabled()) {
                        return AnalyticsTracker.toLoyaltyPoint();
                    }
                    return AnalyticsTracker.toFragment(MemberLoyaltyPointFragment.class.getName(), new Bundle());
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/regularorder/{0,1}")) {
                    if (StringUtils.isNewRouterEnabled()) {
                        return CollectionUtils.openRegularOrder();
                    }
                    return AnalyticsTracker.toFragment(RegularOrderFragment.class.getName(), new Bundle());
                }
                if (StringUtils.matchesRegex(lowerPath, "(/v2/official|)/promotionengine/\\d+/{0,1}")) {
                    Number promotionId = idExtractor.findInt("/promotionengine/(\\d+)/{0,1}", 1, lowerPath);
                    if (promotionId != null) {
                        return AnalyticsTracker.toPromotionEngineDetail(promotionId.intValue(), false);
                    }
                    return null;
                }
            }
            // Any ref path for this shop that no rule above handled opens home. This includes code
            // lookups whose find() failed.
            return CollectionUtils.openHome();
        }

        // From here on, the rules are ordered whole-path matches on the decoded, lowercased path.
        // The numeric sale-page rule must stay before the code rule, because the code rule's
        // character class also accepts digits. "/salepage/index/123" opens id 123, and
        // "/salepage/index/ab12" opens code "ab12".
        if (path.matches(".*/salepage/index/\\d+(/.*|)")) {
            // extractId takes the first "/digits" segment in the path. For "/salepage/index/123/"
            // that is 123.
            int salePageId = extractId("/(\\d+)/{0,1}", 1, path);
            if (isValidId(salePageId)) {
                return CollectionUtils.openSalePage(salePageId);
            }
            return null;
        }
        // The class [\d\S&&[^/]] means any non-whitespace character except a slash. The code is
        // re-read from the raw, undecoded URL, so it keeps its letter case and any percent
        // escapes.
        if (path.matches("(?i).*/salepage/index/([\\d\\S&&[^/]]+)(/.*|)")) {
            try {
                String originalPath = new URL(url).getPath();
                Matcher matcher = Pattern.compile("(?i).*/salepage/index/([\\d\\S&&[^/]]+)(/.*|)").matcher(originalPath);
                if (matcher.find()) {
                    return CollectionUtils.openSalePageByCode(matcher.group(1));
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }
        // A bare shop root such as "/12" or "/v2/official/12" opens home. The number is not
        // compared with the configured shop id.
        if (path.matches("(/v2/official/\\d+/{0,1}|/\\d+/{0,1})")) {
            return CollectionUtils.openHome();
        }
        if (path.matches("/shop/home/\\d+(/.*|)")) {
            return CollectionUtils.openHome();
        }
        // This rule comes before the general category rule, so "/home/salepagecategory/5" opens
        // home rather than category 5.
        if (path.matches("/home/salepagecategory/\\d+(/.*|)")) {
            return CollectionUtils.openHome();
        }
        if (path.matches(".*/salepagecategory/\\d+(/.*|)")) {
            int categoryId = extractId("/(\\d+)/{0,1}", 1, path);
            if (isValidId(categoryId)) {
                // "&amp;" is turned back into "&" so that query parameters joined by that entity
                // are still found. List mode, sort order and filter are read from the lowercased
                // URL. Product tags come from a decoded copy that keeps the original case.
                String normalizedUrl = lowerUrl.replace("&amp;", "&");
                String normalizedRawUrl = decodeUrl(url).replace("&amp;", "&");
                ListMode listMode = UrlParserKt.parsePageType(normalizedUrl);
                SortOrder sortOrder = null;
                Uri categoryUri = Uri.parse(normalizedUrl);
                if (categoryUri != null) {
                    String orderParameter = categoryUri.getQueryParameter("o");
                    if (orderParameter != null) {
                        OrderType orderType = SortOrder.getByOrderType(orderParameter);
                        // A sort order is only taken when the "o" parameter maps to a SortOrder
                        // instance. Any other value leaves sortOrder null, and the list uses no
                        // explicit sort.
                        if (orderType instanceof SortOrder) {
                            sortOrder = (SortOrder) orderType;
                        }
                    }
                }
                SalePageFilter filter = SalePageFilter.parseFilter(normalizedUrl);
                SalePageProductTagsArgument tagsArgument = UrlParserKt.parseProductTags(normalizedRawUrl);
                return CollectionUtils.openFilteredSalePageList(categoryId, ShopType.Shop, listMode, sortOrder,
                        filter, tagsArgument);
            }
            return null;
        }
        if (path.matches(".*/coupon/detail/\\d+(/.*|)")) {
            int couponId = extractId("/(\\d+)/{0,1}", 1, path);
            if (isValidId(couponId)) {
                return AnalyticsTracker.toCouponDetail(couponId, false);
            }
            return null;
        }
        // Returning null here and in the other null-only rules below means these paths get no
        // in-app route. No later rule is tried for them.
        if (path.matches(".*/coupon/list(/.*|)")) {
            return null;
        }
        if (path.matches(".*/article/detail/\\d+(/.*|)")) {
            int articleId = extractId("/(\\d+)/{0,1}", 1, path);
            if (isValidId(articleId)) {
                return AnalyticsTracker.toInfoModuleDetail("article", articleId,
                        AppConfig.instance.getInfoModuleTitle(InfoModuleType.Article));
            }
            return null;
        }
        if (path.matches(".*/video/detail/\\d+(/.*|)")) {
            int videoId = extractId("/(\\d+)/{0,1}", 1, path);
            if (isValidId(videoId)) {
                return AnalyticsTracker.toInfoModuleDetail("video", videoId,
                        AppConfig.instance.getInfoModuleTitle(InfoModuleType.Video));
            }
            return null;
        }
        if (path.matches(".*/album/detail/\\d+(/.*|)")) {
            int albumId = extractId("/(\\d+)/{0,1}", 1, path);
            if (isValidId(albumId)) {
                return AnalyticsTracker.toInfoModuleDetail("album", albumId,
                        AppConfig.instance.getInfoModuleTitle(InfoModuleType.Album));
            }
            return null;
        }
        if (path.matches(".*/search")) {
            // The whole decoded URL, in its original case, is parsed into the search argument, so
            // the query string supplies the search terms.
            SearchResultFragmentArgument argument = SearchResultFragmentArgument.fromUrl(decodeUrl(url));
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.torlanix.search.result.ARG", argument);
            FragmentRoute route = FragmentRoute.of(SearchResultFragment.class);
            route.arguments = bundle;
            return route;
        }
        if (path.matches(".*/ecoupon/list/giftecoupon.*")) {
            return null;
        }
        if (path.matches(".*/ecoupon/list/freeshippingecoupon.*")) {
            return null;
        }
        if (path.matches(".*/ecoupon/list/coupon.*")) {
            return null;
        }
        if (path.matches(".*/ecoupon/list(/.*|)")) {
            return null;
        }
        // Only this rule routes e-coupon detail paths, because the route-handler hook step above
        // skipped them. If a "redirectactivity" parameter is present with any value, even an empty
        // one, the source tag becomes "arg_from_promotion".
        if (path.matches(".*/ecoupon/detail/\\d+(/.*|)")) {
            int ecouponId = extractId("/(\\d+)/{0,1}", 1, path);
            if (isValidId(ecouponId)) {
                if (Uri.parse(lowerUrl).getQueryParameter("redirectactivity") != null) {
                    return AnalyticsTracker.toECouponDetail(ecouponId, 0L, "arg_from_promotion");
                }
                return AnalyticsTracker.toECouponDetail(ecouponId, 0L, "arg_from_other");
            }
            return null;
        }
        if (path.matches(".*/ecoupon/myecoupon/giftecoupon.*")) {
            return null;
        }
        if (path.matches(".*/ecoupon/myecoupon/freeshippingecoupon.*")) {
            return null;
        }
        if (path.matches(".*/ecoupon/myecoupon(/.*|)")) {
            return null;
        }
        if (path.matches(".*/ecoupon/ecouponhistory(/.*|)")) {
            return null;
        }
        if (path.matches("/hotsaleranking/\\w+(/.*|)")) {
            return AnalyticsTracker.toHotSaleRanking();
        }
        if (path.matches(".*/hotsaleranking(/.*|)")) {
            return AnalyticsTracker.toHotSaleRanking();
        }
        if (path.matches(".*/promotion/detail/\\d+(/.*|)")) {
            int promotionId = extractId("/(\\d+)/{0,1}", 1, path);
            if (isValidId(promotionId)) {
                return AnalyticsTracker.toPromotionDetail(promotionId, false);
            }
            return null;
        }
        // The first test runs on the lowercase path. The code is then taken from the raw URL, so
        // it keeps its case, and it is looked up in the retail-store mapping the same way as in
        // the ref branch.
        if (path.matches(".*/page/([\\d\\S&&[^/]]+)(/.*|)")) {
            try {
                String originalPath = new URL(url).getPath();
                Matcher matcher = Pattern.compile("(?i).*/page/([\\d\\S&&[^/]]+)(/.*|)").matcher(originalPath);
                if (matcher.find()) {
                    String pageCode = matcher.group(1);
                    RetailStoreBubbleHelper helper = new RetailStoreBubbleHelper(AppContainer.appContext);
                    if (helper.hasMapping(pageCode)) {
                        return AnalyticsTracker.toRetailStorePage(helper.getMapping(pageCode));
                    }
                    return CollectionUtils.openCustomPage(pageCode);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }
        if (path.matches(".*/hidden/([\\d\\S&&[^/]]+)(/.*|)")) {
            try {
                String originalPath = new URL(url).getPath();
                Matcher matcher = Pattern.compile("(?i).*/hidden/([\\d\\S&&[^/]]+)(/.*|)").matcher(originalPath);
                if (matcher.find()) {
                    return CollectionUtils.openHiddenPage(matcher.group(1));
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }
        if (path.matches(".*/storelist/\\d+(/.*|)")) {
            // The store list always uses the configured shop id. The number in the path is
            // ignored.
            return CollectionUtils.openStoreList(AppConfig.instance.getShopId());
        }
        // An empty path, "/", "/v2/official" or "/v2/official/" opens home.
        if (path.matches("(/v2/official/{0,1}|/{0,1})")) {
            return CollectionUtils.openHome();
        }
        if (path.matches(".*/articledetail/\\d+/\\d+(/.*|)")) {
            // These detail paths carry two numbers, and the second one is the item id. For
            // example, "/articledetail/12/345" yields 345.
            int articleId = extractId("/(\\d+)/(\\d+)/{0,1}", 2, path);
            if (isValidId(articleId)) {
                return AnalyticsTracker.toInfoModuleDetail("article", articleId,
                        AppConfig.instance.getInfoModuleTitle(InfoModuleType.Article));
            }
            return null;
        }
        if (path.matches(".*/videodetail/\\d+/\\d+(/.*|)")) {
            int videoId = extractId("/(\\d+)/(\\d+)/{0,1}", 2, path);
            if (isValidId(videoId)) {
                return AnalyticsTracker.toInfoModuleDetail("video", videoId,
                        AppConfig.instance.getInfoModuleTitle(InfoModuleType.Video));
            }
            return null;
        }
        if (path.matches(".*/albumdetail/\\d+/\\d+(/.*|)")) {
            int albumId = extractId("/(\\d+)/(\\d+)/{0,1}", 2, path);
            if (isValidId(albumId)) {
                return AnalyticsTracker.toInfoModuleDetail("album", albumId,
                        AppConfig.instance.getInfoModuleTitle(InfoModuleType.Album));
            }
            return null;
        }
        if (path.matches(".*/infomodulelist.*")) {
            // The list type is found by testing the whole lowercased URL, not just the path. When
            // no article, album or video list matches, the info module home opens.
            if (lowerUrl.matches(".*/articlelist(/?.*|)")) {
                return AnalyticsTracker.toInfoModuleList(LayoutTargetType.Article,
                        AppConfig.instance.getInfoModuleTitle(InfoModuleType.Article));
            }
            if (lowerUrl.matches(".*/albumlist(/?.*|)")) {
                return AnalyticsTracker.toInfoModuleList(LayoutTargetType.Album,
                        AppConfig.instance.getInfoModuleTitle(InfoModuleType.Album));
            }
            if (lowerUrl.matches(".*/videolist(/?.*|)")) {
                return AnalyticsTracker.toInfoModuleList(LayoutTargetType.Video,
                        AppConfig.instance.getInfoModuleTitle(InfoModuleType.Video));
            }
            return AnalyticsTracker.toInfoModuleHome();
        }
        if (path.matches(".*/activity/\\d+(/.*|)")) {
            int activityId = extractId("/(\\d+)/{0,1}", 1, path);
            if (isValidId(activityId)) {
                return CollectionUtils.openActivityDetail(activityId);
            }
            return null;
        }
        if (path.matches(".*/tradesorder/tradesorderlist(/.*|)")) {
            if (StringUtils.isNewRouterEnabled()) {
                return CollectionUtils.openTradesOrderList();
            }
            return CollectionUtils.openFragment(MyTradesOrderFragment.class.getName(), null);
        }
        if (path.matches(".*/question/customerservicecenter(/.*|)")) {
            if (StringUtils.isNewRouterEnabled()) {
                // With the new router enabled, this path returns null and gets no in-app route.
                return null;
            }
            return CollectionUtils.openFragment(QuestionFragment.class.getName(), null);
        }
        if (path.matches(".*/question/questioninsert/0")) {
            Uri questionUri = Uri.parse(url);
            Bundle bundle = new Bundle();
            // The question form URL is rebuilt on the shop domain over https from the raw path and
            // query, so the form keeps the original parameters and their case.
            bundle.putString("com.torlanix.extra.url", "https://" + AppConfig.instance.getShopDomain()
                    + questionUri.getPath() + "?" + questionUri.getQuery());
            if (StringUtils.isNewRouterEnabled()) {
                return CollectionUtils.openQuestionInsert(bundle);
            }
            return CollectionUtils.openFragment(QuestionInsertFragment.class.getName(), bundle);
        }
        if (path.matches(".*/vipmember(/|)") || path.matches(".*/vipmember/index(/|)")) {
            if (StringUtils.isNewRouterEnabled()) {
                return CollectionUtils.openBrivaNor();
            }
            return CollectionUtils.openFragment(BrivaNorFragmentV2.class.getName(), new Bundle());
        }
        if (path.matches(".*/vipmember/profile(/.*|)")) {
            if (StringUtils.isNewRouterEnabled()) {
                return CollectionUtils.openMemberSetting();
            }
            return CollectionUtils.openFragment(BrivanorSettingFragment.class.getName(), null);
        }
        if (path.matches(".*/loyaltypoint/ecouponlist(/.*|)")) {
            if (StringUtils.isNewRouterEnabled()) {
                return AnalyticsTracker.toPointExchangeCouponList();
            }
            return AnalyticsTracker.toScheme(null,
                    AppContainer.appContext.getString(BaseStrings.scheme_coupon_point_exchange_list),
                    new Bundle());
        }
        if (path.matches(".*/loyaltypoint/index(/.*|)")) {
            if (StringUtils.isNewRouterEnabled()) {
                return AnalyticsTracker.toLoyaltyPoint();
            }
            return AnalyticsTracker.toFragment(MemberLoyaltyPointFragment.class.getName(), null);
        }
        if (path.matches(".*/promotion/list(/.*|)")) {
            return AnalyticsTracker.toPromotionList();
        }
        if (path.matches(".*/storedetail/\\d+/\\d+(/.*|)")) {
            int storeId = extractId("/(\\d+)/(\\d+)/{0,1}", 2, path);
            if (isValidId(storeId)) {
                return CollectionUtils.openStoreDetail(storeId);
            }
            return null;
        }
        if (path.matches(".*/shoppingcart/index.*")) {
            return AnalyticsTracker.toShoppingCart();
        }
        if (path.matches(".*/frontline/sendtocart")) {
            Bundle bundle = new Bundle();
            // The parameter name is case-sensitive and read from the raw URL. If it is missing,
            // null is stored under the key.
            bundle.putString("sendToCartCode", Uri.parse(url).getQueryParameter("sendToCartCode"));
            if (StringUtils.isNewRouterEnabled()) {
                return AnalyticsTracker.toShoppingCartWithArguments(bundle);
            }
            return AnalyticsTracker.toScheme(null, AppContainer.appContext.getString(AppStrings.scheme_shoppingcart),
                    bundle);
        }
        if (path.matches(".*/promotionengine/detail/\\d+(/.*|)")) {
            int promotionId = extractId("/(\\d+)/{0,1}", 1, path);
            if (isValidId(promotionId)) {
                return AnalyticsTracker.toPromotionEngineDetail(promotionId, false);
            }
            return null;
        }
        if (path.matches(".*/v2/vipmember/customlinkrelay.*")) {
            // A relay page opens only when the shopId parameter equals the configured shop id and
            // the app type is PX. Otherwise the method returns null. A non-numeric shopId throws
            // NumberFormatException out of this method.
            String shopIdParameter = Uri.parse(url).getQueryParameter("shopId");
            if (shopIdParameter != null
                    && AppConfig.instance.getShopId() == Integer.parseInt(shopIdParameter)
                    && AppConfig.instance.getAppType() == AppType.PX) {
                return CollectionUtils.openRelayPage(url);
            }
            return null;
        }
        if (path.matches(".*/v2/activity/relay.*")) {
            String shopIdParameter = Uri.parse(url).getQueryParameter("shopId");
            if (shopIdParameter != null
                    && AppConfig.instance.getShopId() == Integer.parseInt(shopIdParameter)
                    && AppConfig.instance.getAppType() == AppType.PX) {
                return CollectionUtils.openActivityRelay(url);
            }
            return null;
        }
        if (path.matches(".*/v2/shop/customlinkrelay.*")) {
            String typeParameter = Uri.parse(url).getQueryParameter("type");
            if ("PXPay".toLowerCase().equals(typeParameter)) {
                return PxNavigation.toPxPay();
            }
            return null;
        }
        if (path.matches(".*/v2/partialpickup/(receiverelay|redirectrelay).*")) {
            return CollectionUtils.openRelayPage(url);
        }
        if (path.matches(".*/fsevent/\\d+/(.*|)")) {
            return CollectionUtils.openFsEvent(url);
        }
        if (path.matches(".*/myaccount/locationbooks(/|)")) {
            return CollectionUtils.openLocationBooks();
        }
        if (path.matches(".*/v2/invoice/invoicedetail/.*")) {
            Bundle bundle = new Bundle();
            bundle.putString("com.torlanix.extra.url", url);
            return CollectionUtils.openFragmentClass(MyInvoiceDetailV2Fragment.class, bundle);
        }
        if (path.matches(".*/v2/location/bindingfavoritelocation.*")) {
            Bundle bundle = new Bundle();
            bundle.putString("com.torlanix.extra.url", url);
            if (StringUtils.isNewRouterEnabled()) {
                return CollectionUtils.openBindingFavoriteLocation(bundle);
            }
            return AnalyticsTracker.toFragment(BindingFavoriteLocationFragment.class.getName(), bundle);
        }
        if (path.matches(".*/myaccount/privacy.*")) {
            return FragmentRoute.of(PrivacyFragment.class);
        }
        if (path.matches(".*/catalog/collectionlist.*")) {
            return CollectionUtils.openCollectionList();
        }
        if (path.matches(".*/catalog/collectiondetail.*")) {
            // The collection id is the first "/digits" segment of the path. It is passed on as a
            // string with an empty second argument.
            int collectionId = extractId("/(\\d+)/{0,1}", 1, path);
            if (isValidId(collectionId)) {
                return CollectionUtils.openCollectionDetail(String.valueOf(collectionId), "");
            }
            return null;
        }
        // Tag keys must be other-letter characters, symbols or commas, so keys with Latin letters
        // or digits skip this rule and go on to later ones. For example, "/tagcategory/★,☆" gives
        // the keys ★ and ☆. A path of only commas splits to an empty array and returns null.
        if (path.matches(".*/tagcategory/([\\p{Lo}\\p{S},]+)")) {
            Matcher matcher = Pattern.compile(".*/tagcategory/([\\p{Lo}\\p{S},]+)").matcher(path);
            if (matcher.find()) {
                String[] tagKeys = matcher.group(1).split(",");
                if (tagKeys.length > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("com.torlanix.extra.tagCategoryKey", tagKeys);
                    FragmentRoute route = FragmentRoute.of(TagCategoryFragment.class);
                    route.arguments = bundle;
                    return route;
                }
            }
            return null;
        }
        if (path.matches(".*/newestsalepage(/.*|)")) {
            SalePageFilter filter = SalePageFilter.parseFilter(lowerUrl);
            // The newest sale page list opens with category 0, list mode s and sort n. Only the
            // filter comes from the URL.
            return CollectionUtils.openFilteredSalePageList(0, ShopType.Shop, ListMode.s, SortOrder.n, filter, null);
        }
        // The inline (?i) makes "login" match in any case. The login route returns to this shop's
        // official page, built from the official domain, "/v2/official/" and the shop id.
        if (PxNavigation.shouldRedirectLogin() && path.matches(".*(?i)login.*")) {
            return AnalyticsTracker.toLogin(AppConfig.instance.getOfficialDomain() + "/v2/official/"
                    + AppConfig.instance.getShopId(), null);
        }
        if (path.matches("/shop/\\d+/{0,1}") && isValidId(extractId("/(\\d+)/{0,1}", 1, path))) {
            return CollectionUtils.openHome();
        }
        // A path that no rule matched gets no in-app route.
        return null;
    }

    /**
     * Maps a push notification to a route. Null data or a null TargetType returns null. A route
     * resolved by Router.resolve takes precedence over the switch. Unresolved sale-page targets
     * and ordinal 4 break out of the switch into the question-form fallback after it. Any
     * exception thrown along the way is reported to the crash reporter, and null is returned.
     */
    public PhoneCall getNotifyRoute(NotifyMessage data) {
        try {
            if (data != null && data.TargetType != null) {
                final NotifyTargetType type = StringUtils.findEnum(data.TargetType,
                        NotifyTargetType.values());
                if (type == null) {
                    return null;
                }

                // CustomField1 carries the target id. CustomField2 carries a link, which only the
                // login case uses.
                final String targetId = data.CustomField1;
                final String link = data.CustomField2;

                RouteMeta meta = Router.resolve(data);

                if (meta != null) {
                    return new RouteNavigator(meta);
                }

                // As in the layout switch, the case numbers are NotifyTargetType ordinals.
                // Ordinals with no case, such as 7, 11 and 29, return null through default.
                switch (type.ordinal()) {
                    case 0:
                        return CollectionUtils.openSalePageList(Logger.toInt(targetId), ShopType.Shop, null, null);
                    case 1:
                        return CollectionUtils.openSalePageList(Logger.toInt(targetId), ShopType.Mall, null, null);
                    case 2:
                        return CollectionUtils.openMessageCenter(MessageType.NormalMessage);
                    case 3:
                        // An all-digit id, ignoring surrounding spaces, opens that sale page; "
                        // 123 " opens 123. A slash-free non-blank id is treated as a sale page
                        // code instead. A null targetId makes trim throw, and the outer catch
                        // turns that into null.
                        if (targetId.trim().matches("(\\d+)")) {
                            int salepageId = extractId("(\\d+)", 1,
                                    targetId.trim());
                            if (isValidId(salepageId)) {
                                return CollectionUtils.openSalePage(salepageId);
                            }
                            break;
                        }
                        if (targetId.trim().matches("([\\d\\S&&[^/]]+)")) {
                            // URI.create throws on characters that are illegal in a URI, and that
                            // ends in the outer catch. The path of a bare code is the code itself,
                            // so group() returns the whole code.
                            URI uri = URI.create(targetId.trim());
                            String path = uri.getPath();

                            String pattern = "([\\d\\S&&[^/]]+)";
                            Pattern compiledPattern = Pattern.compile(pattern);
                            Matcher matcher = compiledPattern.matcher(path);
                            if (matcher.find()) {
                                return CollectionUtils.openSalePageByCode(
                                        matcher.group());
                            }
                        }
                        break;
                    case 4:
                        break;
                    case 5:
                        if (StringUtils.isNewRouterEnabled()) {
                            return CollectionUtils.openTradesOrderList();
                        }
                        return CollectionUtils.openFragment(MyTradesOrderFragment.class.getName(), null);
                    case 6: {
                        // The cast assumes openHome returns an IntentRoute. If it does not,
                        // ClassCastException ends in the outer catch. clearTop is set on the
                        // returned route.
                        IntentRoute homeRoute = (IntentRoute) CollectionUtils.openHome();
                        homeRoute.clearTop = true;
                        return homeRoute;
                    }
                    case 8:
                        // The target id is appended to a fixed short-link host, and the result
                        // opens in the web view.
                        return CollectionUtils.openWebView("https://goo" +
                                ".gl/" + targetId);
                    case 9:
                        return CollectionUtils.openStoreList(
                                AppConfig.instance.getShopId());
                    case 10:
                        if (!StringUtils.isNullOrEmpty(targetId)) {
                            return AnalyticsTracker.toCouponDetail(Logger.toInt(targetId), false);
                        }
                        return null;
                    case 12:
                        return CollectionUtils.openInfoModuleDetail(type.name().toLowerCase(),
                                Logger.toInt(targetId), AppConfig.instance.getInfoModuleTitle(InfoModuleType.Article));
                    case 13:
                        return CollectionUtils.openInfoModuleDetail(type.name().toLowerCase(),
                                Logger.toInt(targetId), AppConfig.instance.getInfoModuleTitle(InfoModuleType.Video));
                    case 14:
                        return CollectionUtils.openInfoModuleDetail(type.name().toLowerCase(),
                                Logger.toInt(targetId), AppConfig.instance.getInfoModuleTitle(InfoModuleType.Album));
                    case 15: {
                        if (StringUtils.isNewRouterEnabled()) {
                            return CollectionUtils.openTradesOrderDetail(targetId);
                        }
                        // On the old router, the target id must hold at least three
                        // comma-separated parts, which fill the detail URL format in order. With
                        // fewer parts, ArrayIndexOutOfBoundsException ends in the outer catch and
                        // the method returns null.
                        String[] parts = targetId.split(",");
                        Bundle bundle = new Bundle();
                        bundle.putString("com.torlanix.extra.url", String.format(
                                TorlaNixWSConfig.getTradesOrderDetailUrlFormat(), parts[0], parts[1], parts[2]));
                        return AnalyticsTracker.toFragment(MyTradesOrderDetailFragment.class.getName(), bundle);
                    }
                    case 16: {
                        if (StringUtils.isNewRouterEnabled()) {
                            Bundle bundle = new Bundle();
                            // Both branches build the same detail URL. They differ only in which
                            // navigation helper opens the fragment.
                            bundle.putString("com.torlanix.extra.url", TorlaNixWSConfig.getTradesOrderDetailV2Url(targetId));
                            return CollectionUtils.openFragmentClass(MyTradesOrderDetailV2Fragment.class, bundle);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("com.torlanix.extra.url", TorlaNixWSConfig.getTradesOrderDetailV2Url(targetId));
                        return AnalyticsTracker.toFragment(MyTradesOrderDetailV2Fragment.class.getName(), bundle);
                    }
                    case 17: {
                        if (StringUtils.isNewRouterEnabled()) {
                            return CollectionUtils.openInvoiceDetail(targetId);
                        }
                        // The old-router invoice path needs at least five comma-separated parts
                        // for the URL format. Fewer parts end in the outer catch.
                        String[] parts = targetId.split(",");
                        Bundle bundle = new Bundle();
                        bundle.putString("com.torlanix.extra.url", String.format(
                                TorlaNixWSConfig.getInvoiceDetailUrlFormat(),
                                parts[0], parts[1], parts[2], parts[3], parts[4]));
                        return CollectionUtils.openFragment(MyInvoiceDetailFragment.class.getName(), bundle);
                    }
                    case 18: {
                        // parts[0] is a code, parts[1] the source and parts[2] the path. For ["c",
                        // "s", "/p"] with a ts code, the result is "/p?tsCode=c&source=s". A code
                        // of neither type leaves invoicePath empty, and the V2 URL is built from
                        // "".
                        String[] parts = targetId.split(",");
                        String invoicePath = "";
                        if (UrlUtils.isCodeType(parts[0], "ts")) {
                            invoicePath = String.format("%s?tsCode=%s&source=%s", parts[2], parts[0], parts[1]);
                        } else if (UrlUtils.isCodeType(parts[0], "tm")) {
                            invoicePath = String.format("%s?tmCode=%s&source=%s", parts[2], parts[0], parts[1]);
                        }
                        String invoiceUrl = TorlaNixWSConfig.getInvoiceDetailV2Url(invoicePath);
                        if (StringUtils.isNewRouterEnabled()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("com.torlanix.extra.url", invoiceUrl);
                            return CollectionUtils.openFragmentClass(MyInvoiceDetailV2Fragment.class, bundle);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("com.torlanix.extra.url", TorlaNixWSConfig.getInvoiceDetailV2Url(invoicePath));
                        return CollectionUtils.openFragment(MyInvoiceDetailV2Fragment.class.getName(), bundle);
                    }
                    case 19:
                    case 21:
                        // Ordinals 19 and 21 both open e-coupon detail with the same source tag.
                        return AnalyticsTracker.toECouponDetail(Logger.toInt(targetId), 0L, "arg_from_other");
                    case 20:
                        return AnalyticsTracker.toGiftECouponDetail(Logger.toInt(targetId), 0L, "arg_from_gift_coupon_link");
                    case 28:
                        return AnalyticsTracker.toHotSaleRanking();
                    case 30: {
                        // The target id becomes the search keyword, and every other search field
                        // is empty.
                        SearchResultFragmentArgument argument = new SearchResultFragmentArgument(targetId, "", "", "",
                                "", "", "", new ArrayList<>());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("com.torlanix.search.result.ARG", argument);
                        FragmentRoute route = FragmentRoute.of(SearchResultFragment.class);
                        route.arguments = bundle;
                        return route;
                    }
                    case 31:
                        return AnalyticsTracker.toInfoModuleList(LayoutTargetType.Article,
                                AppConfig.instance.getInfoModuleTitle(InfoModuleType.Article));
                    case 32:
                        return AnalyticsTracker.toInfoModuleList(LayoutTargetType.Video,
                                AppConfig.instance.getInfoModuleTitle(InfoModuleType.Video));
                    case 33:
                        return AnalyticsTracker.toInfoModuleList(LayoutTargetType.Album,
                                AppConfig.instance.getInfoModuleTitle(InfoModuleType.Album));
                    case 34:
                        // Integer.valueOf throws on a non-numeric id, and the outer catch turns
                        // that into null.
                        return AnalyticsTracker.toPromotionDetail(Integer.valueOf(targetId), false);
                    case 35:
                        return AnalyticsTracker.toPromotionList();
                    case 36: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("activityId", Logger.toInt(targetId));
                        // This route starts ActivityDetailActivity directly, with the id stored
                        // under "activityId".
                        IntentRoute activityRoute = new IntentRoute();
                        activityRoute.targetClass = ActivityDetailActivity.class;
                        activityRoute.extras = bundle;
                        return activityRoute;
                    }
                    case 37: {
                        // The analytics event is sent before either navigation. The new-router
                        // branch parses with Integer.valueOf, which throws on a non-numeric id,
                        // while the old branch uses Logger.toInt.
                        Analytics.trackEvent(AppContainer.appContext.getString(
                                AppStrings.ga_category_reward_point),
                                AppContainer.appContext.getString(
                                        AppStrings.ga_action_push_press),
                                AppContainer.appContext.getString(
                                        AppStrings.ga_label_receive_and_click_notify_sms));

                        if (StringUtils.isNewRouterEnabled()) {
                            return CollectionUtils.openRewardPoint(0, Integer.valueOf(targetId));
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("rewardpoint.activity.id", Logger.toInt(targetId));
                        return CollectionUtils.openFragment(RewardPointTabFragment.class.getName(), bundle);
                    }
                    case 39:
                        if (StringUtils.isNewRouterEnabled()) {
                            return CollectionUtils.openBrivaNor();
                        }
                        return CollectionUtils.openFragment(
                                BrivaNorFragmentV2.class.getName(), new Bundle());
                    case 40:
                        if (StringUtils.isNewRouterEnabled()) {
                            return AnalyticsTracker.toLoyaltyPoint();
                        }
                        return AnalyticsTracker.toFragment(
                                MemberLoyaltyPointFragment.class.getName(),
                                new Bundle());
                    case 41:
                        if (StringUtils.isNewRouterEnabled()) {
                            return CollectionUtils.openRegularOrder();
                        }
                        return AnalyticsTracker.toFragment(
                                RegularOrderFragment.class.getName(),
                                new Bundle());
                    case 42: {
                        // Here the target id is a URL. It goes through the URL rules first and
                        // opens in the web view when they return null.
                        PhoneCall phoneCall = this.getUrlRoute(targetId);
                        if (phoneCall != null) {
                            return phoneCall;
                        }
                        return CollectionUtils.openWebView(targetId);
                    }
                    case 43: {
                        RetailStoreBubbleHelper helper = new RetailStoreBubbleHelper(AppContainer.appContext);
                        if (helper.hasMapping(targetId)) {
                            return AnalyticsTracker.toRetailStorePage(helper.getMapping(targetId));
                        }
                        return CollectionUtils.openCustomPage(targetId);
                    }
                    case 44:
                        return CollectionUtils.openHiddenPage(targetId);
                    case 45:
                        return AnalyticsTracker.toPromotionEngineDetail(Integer.valueOf(targetId), false);
                    case 46:
                    case 47:
                        return CollectionUtils.openRelayPage(targetId);
                    case 48:
                        // This is the only case that uses the link field, passed to the login
                        // route together with the target id.
                        return AnalyticsTracker.toLogin(link, targetId);
                    case 49:
                    case 50:
                    case 52:
                    case 53:
                    case 54:
                    case 57:
                        // These six ordinals all hand the target id to the same web route.
                        return AnalyticsTracker.toWebRoute(targetId);
                    case 51: {
                        Bundle bundle = new Bundle();
                        // The fragment receives a fixed payment type tag together with the target
                        // id as its data.
                        bundle.putString("com.torlanix.thirdpartypaymentredirect.type", "JKOPay");
                        bundle.putString("com.torlanix.thirdpartypaymentredirect.data", targetId);
                        return CollectionUtils.openFragmentClass(ThirdPartyPaymentRedirectFragment.class, bundle);
                    }
                    case 58:
                        if (activityExtras != null) {
                            // activityExtras is known to be non-null here, so the fallback to an empty
                            // Bundle never applies. The login provider stores the real fragment
                            // and its arguments under these keys.
                            Bundle args = activityExtras != null ? activityExtras : new Bundle();
                            String realFragmentName =
                                    args.getString(
                                            "com.torlanix.base.utils.navigator.argument.provider" +
                                                    ".LoginPageArgumentProvider" +
                                                    ".RealFragment");
                            Bundle realArgument = args.getBundle(
                                    "com.torlanix.base.utils.navigator.argument.provider" +
                                            ".LoginPageArgumentProvider" +
                                            ".RealArgument");
                            return AnalyticsTracker.toFragment(realFragmentName,
                                    realArgument);
                        }
                        return null;
                    default:
                        return null;
                }

                // Reached by unresolved sale page targets and action messages
                if (StringUtils.isNewRouterEnabled()) {
                    // Both branches open the question form with tab "1". They differ only in the
                    // navigation helper.
                    Bundle bundle = new Bundle();
                    bundle.putString("com.torlanix.web.QuestionInsertFragment.tab", "1");
                    return CollectionUtils.openFragmentClass(QuestionInsertFragment.class, bundle);
                }

                Bundle bundle = new Bundle();
                bundle.putString("com.torlanix.web.QuestionInsertFragment.tab", "1");
                return CollectionUtils.openFragment(QuestionInsertFragment.class.getName(), bundle);
            }
        } catch (Exception e) {
            // Catching Exception also covers NullPointerException and ClassCastException from the
            // cases above, so a malformed notification never crashes the caller and yields null.
            CrashReporter.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * Compares case-insensitively and accepts the domain itself or any subdomain of it. With
     * domain "Shop.Example", "m.shop.example" passes and "xshop.example" fails. A null host or a
     * null or empty domain is always false.
     */
    private static boolean isHostOf(String host, String domain) {
        if (host == null || domain == null || domain.isEmpty()) {
            return false;
        }
        String lowerHost = host.toLowerCase();
        String lowerDomain = domain.toLowerCase();
        return lowerHost.equals(lowerDomain) || lowerHost.endsWith("." + lowerDomain);
    }

    public static String decodeUrl(String raw) {
        String returnUrl = raw;
        try {
            // Plus signs become spaces and escapes are decoded, so "a%20b+c" becomes "a b c". A
            // malformed escape such as a lone "%" throws IllegalArgumentException, which is not
            // caught here.
            returnUrl = URLDecoder.decode(
                returnUrl, Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // the undecoded url is returned
        }
        return returnUrl;
    }

    /**
     * The fragment is added to the back stack in the main content frame, so back navigation
     * returns to the previous screen.
     */
    public final FragmentNavigation wrapFragment(Fragment fragment) {
        FragmentNavigation navigation = new FragmentNavigation();
        navigation.fragment = fragment;
        navigation.containerId = R_id.content_frame;
        navigation.addType = FragmentNavigation.AddType.AddStack;
        return navigation;
    }

    public final ListMode getListMode(LayoutTargetInfo targetInfo) {

        if (targetInfo == null || targetInfo.getTargetProperty() == null) {
            return null;
        }

        // The list mode is the single character at index 6 of the target property. A property
        // shorter than seven characters throws StringIndexOutOfBoundsException.
        String listModeText = targetInfo.getTargetProperty().substring(6, 7);
        return ListMode.getListMode(listModeText);
    }

    public final SortOrder getSortType(LayoutTargetInfo targetInfo) {

        if (targetInfo == null || targetInfo.getTargetProperty() == null) {
            return null;
        }

        // The sort order is the single character at index 2, looked up with SortOrder.valueOf. A
        // character that names no constant throws IllegalArgumentException, and a property shorter
        // than three characters throws StringIndexOutOfBoundsException. getLayoutRoute's catch
        // covers both.
        String sortTypeText = targetInfo.getTargetProperty().substring(2, 3);
        return SortOrder.valueOf(sortTypeText);
    }
}
