package com.torlanix;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import app.coupon.routing.CouponRouteHooksKt;
import app.router.chain.InterceptorChain;
import app.router.nav.NyRouter;
import app.router.resolve.RouteResolverRegistry;
import app.router2.DeterminerRegistrar;
import app.router2.GroupInitializer;
import app.router2.Router;
import app.router2.Router2;
import app.router2.RouterService;
import app.welcome.AppContainer;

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
        AppContainer.init(this);
        initRouter();
    }

    /** Step 5: the route table, the global interceptors, the determiners and the URL hooks. */
    private void initRouter() {
        Router2.Companion.setAppContext(this);
        Router2.routerService = new RouterService(new InterceptorChain(), new RouteResolverRegistry());
        NyRouter.INSTANCE.init(this, R.xml.routing_interceptors, GroupInitializer.INSTANCE,
                R.xml.routing_determiners, DeterminerRegistrar.INSTANCE);
        Router.Companion.setInitialized(true);
        Router2.Companion.setInitialized(true);
        Router2.routerService.getDeterminerService().getRegexUrlDeterminer().getHooks()
                .addAll(CouponRouteHooksKt.getHookRoutes());
    }
}
