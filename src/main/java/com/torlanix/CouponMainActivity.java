/*
 * Reads the screen's `mainTab` and `subTab` from the launch extras and builds three tabs. It
 * selects the tab whose key matches `mainTab` and shows that tab's list in `content_frame`.
 * Choosing another tab calls `showTab`, which picks the fragment and passes both tab keys to it as
 * arguments. A member tab asked for without a login is reopened through a route that carries a
 * `LoginInterceptor`, and this activity then finishes. After recreation the fragment manager
 * restores the shown fragment, so the first list is placed only on a fresh start.
 */
package com.torlanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.torlanix.base.utils.router.LoginInterceptor;
import com.torlanix.nineyirouter.RouteMeta;

import java.util.Arrays;
import java.util.List;

import app.coupon.list.CouponListTabFragment;
import app.coupon.list.MyCouponTabFragment;
import app.nav.args.CouponMainActivityArgs;
import app.nav.args.CouponMainRouteBuilderKt;
import app.util.StringUtils;

/** The coupon screen: opened on a main tab and a sub tab ({@code mainTab}, {@code subTab}). */
public class CouponMainActivity extends AppCompatActivity {

    /** The main tabs in their order: the shop's coupons, then the member's usable and used or expired ones. */
    private static final List<String> TABS = Arrays.asList("list", "myecoupon", "ecouponhistory");

    private CouponMainActivityArgs args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // An empty bundle stands in when the intent has no extras, so `fromBundle` always gets a
        // bundle.
        args = CouponMainActivityArgs.fromBundle(extras != null ? extras : new Bundle());
        setContentView(R.layout.coupon_main_activity);
        TabLayout tabs = findViewById(R.id.coupon_main_tabs);
        // An unknown tab opens the first.
        int selected = Math.max(0, TABS.indexOf(args.getMainTab()));
        // Titles follow the order of `TABS`, so tab position `i` maps to `TABS.get(i)` here and in
        // the listener.
        int[] titles = {R.string.coupon_main_tab_list, R.string.coupon_main_tab_mine, R.string.coupon_main_tab_history};
        for (int i = 0; i < titles.length; i++) {
            tabs.addTab(tabs.newTab().setText(titles[i]), i == selected);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(TABS.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // On recreation the restored fragment stays, and replacing it again here would throw it
        // away.
        if (savedInstanceState == null) {
            showTab(TABS.get(selected));
        }
    }

    /** Shows the list of [tab]; the member's tabs go through the login first, which opens them after. */
    private void showTab(String tab) {
        // Only the first key, "list", is open to guests. For example, `showTab("ecouponhistory")`
        // while logged out builds a route for "ecouponhistory" with the same `subTab`.
        boolean memberTab = !tab.equals(TABS.get(0));
        if (memberTab && !StringUtils.isLoggedIn()) {
            RouteMeta route = CouponMainRouteBuilderKt.buildCouponMainRoute(tab, args.getSubTab());
            route.getRouteOptions().getInterceptors().add(new LoginInterceptor());
            route.start(this, null);
            // The started route takes over, and this activity closes instead of staying behind it.
            finish();
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString("mainTab", tab);
        // The same `subTab` goes to every tab, including tabs switched to later.
        arguments.putString("subTab", args.getSubTab());
        // Both member tabs use `MyCouponTabFragment` and are told apart by their "mainTab"
        // argument.
        Fragment fragment = memberTab ? new MyCouponTabFragment() : new CouponListTabFragment();
        fragment.setArguments(arguments);
        // `replace` removes the previous tab's fragment from `content_frame`.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * The value is null until `onCreate` has run.
     */
    public CouponMainActivityArgs getArgs() {
        return args;
    }
}
