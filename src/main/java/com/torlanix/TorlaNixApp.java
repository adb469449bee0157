package com.torlanix;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.io.File;

import app.core.base.util.theme.CmsColor;
import app.core.module.shoppingcart.ServiceLocator;
import app.core.module.shoppingcart.di.ShoppingCartComponent;
import app.coupon.routing.CouponRouteHooksKt;
import app.image.ImageLoader;
import app.image.LocaleCurrencyHelper;
import app.network.ImageCacheConfig;
import app.repo.AppRepo;
import app.resource.ResourceImpl;
import app.router.chain.InterceptorChain;
import app.router.nav.NyRouter;
import app.router.resolve.RouteResolverRegistry;
import app.router2.DeterminerRegistrar;
import app.router2.GroupInitializer;
import app.router2.Router;
import app.router2.Router2;
import app.router2.RouterService;
import app.stats.FirebaseStats;
import app.stats.StatsImpl;
import app.welcome.AppContainer;
import com.torlanix.module.coupon.CouponModule;
import com.torlanix.module.coupon.di.DaggerCouponComponent;
import app.welcome.AppResourceProvider;
import app.welcome.MigrationPreferences;
import com.torlanix.cms.CmsContext;

/**
 * The application: fills the static holders and starts the app's services, in the order they
 * need each other.
 */
public class TorlaNixApp extends Application {

    public static Context getAppContext() {
        return AppContainer.appContext;
    }

    public static Resources getAppResources() {
        return AppContainer.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static holders and the image cache.
        AppContainer.init(this);
        // The cap is 20 × 1024 × 1024 = 20,971,520, which is 20 MiB when counted in bytes.
        AppContainer.instance.imageCache = new ImageCacheConfig(new File(getCacheDir(), "images"), 20L * 1024 * 1024);
        AppContainer.INSTANCE.cmsContext = new CmsContext();
        // Language and currency preferences (AppConfig holds its settings from the start), and
        // the kept language applied to the context the app reads.
        LocaleCurrencyHelper.initPreferences(this);
        // Comes after initPreferences, since the wrap applies the language those preferences keep.
        AppContainer.context = LocaleCurrencyHelper.wrapContext(this);
        // Resources, then the image loader with a real placeholder.
        ResourceImpl.getInstance().delegate = new AppResourceProvider(AppContainer.instance);
        ImageLoader.instance = new ImageLoader(this, R.drawable.logo_nav);
        // Stats, the repository and the migration preferences.
        StatsImpl.getInstance().delegate = new FirebaseStats(this);
        AppRepo.instance = new AppRepo(this);
        MigrationPreferences.instance = new MigrationPreferences();
        CouponModule.getInstance().setComponent(DaggerCouponComponent.create(this));
        // The CMS colours' holder, which the app state's colours are saved to.
        CmsColor.init(this);
        // The routers.
        initRouter();
        // The checkout's cart, for the screens that read it through the service locator.
        ServiceLocator.getInstance().setShoppingCartComponent(new ShoppingCartComponent());
    }

    /** The route table, the global interceptors, the determiners and the URL hooks. */
    private void initRouter() {
        // Order: context, then the service, then the XML tables, then both initialized flags. The
        // hooks go last, into the service set here.
        Router2.Companion.setAppContext(this);
        Router2.routerService = new RouterService(new InterceptorChain(), new RouteResolverRegistry());
        // The interceptors and determiners come from the XML resources, registered through the
        // group initializer and the determiner registrar.
        NyRouter.INSTANCE.init(this, R.xml.routing_interceptors, GroupInitializer.INSTANCE,
                R.xml.routing_determiners, DeterminerRegistrar.INSTANCE);
        // Both routers are marked ready only once the tables are loaded.
        Router.Companion.setInitialized(true);
        Router2.Companion.setInitialized(true);
        // The coupon URL hooks are appended to any regex hooks already there, not put in their
        // place.
        Router2.routerService.getDeterminerService().getRegexUrlDeterminer().getHooks()
                .addAll(CouponRouteHooksKt.getHookRoutes());
    }
}
