/*
 * Supplies the CMS home fragment when the shop home V4 flag is on, and stores CMS theme values
 * received as a map. getInstance returns the shared object held by AppContainer. saveColorSettings
 * sorts each String entry into CmsColor's color table or its other-values table, then writes it to
 * CmsColor's SharedPreferences.
 */
package com.torlanix.cms;

import androidx.fragment.app.Fragment;

import app.core.base.util.theme.CmsColor;
import app.core.base.util.theme.ColorKey;
import app.welcome.AppContainer;
import app.welcome.cms.CmsFragmentProvider;
import app.storetype.FeatureFlags;

import java.util.Map;
import java.util.regex.Pattern;

public class CmsContext implements CmsFragmentProvider {

    /**
     * The cast fails with ClassCastException if AppContainer's cmsContext is not a CmsContext.
     */
    public static CmsContext getInstance() {
        return (CmsContext) AppContainer.INSTANCE.cmsContext;
    }

    @Override
    public Fragment provideFragment(Fragment fragment) {
        // With the flag off, the caller's own fragment is returned unchanged.
        if (FeatureFlags.getInstance().isShopHomeV4Enabled()) {
            return new ShopHomePageFragmentV4();
        } else {
            return fragment;
        }
    }

    public void saveColorSettings(Map<String, Object> jsonValues) {
        CmsColor cmsColor = CmsColor.getInstance();
        if (cmsColor == null) throw null;
        if (jsonValues != null) {
            for (Map.Entry<String, Object> data : jsonValues.entrySet()) {

                // Non-String values are skipped entirely: they are neither stored in a table nor
                // persisted.
                if (data.getValue() instanceof String) {
                    String key = data.getKey();
                    String value = data.getValue().toString();

                    boolean isColorKey = false;

                    // Case-sensitive match against the ColorKey constant names.
                    for (ColorKey colorKey : ColorKey.values()) {
                        if (key.equals(colorKey.name())) {
                            isColorKey = true;
                            break;
                        }
                    }

                    // Known color keys with a valid hex color go to the color table, everything else is kept as a plain value
                    if (isColorKey && Pattern.compile("#([A-F]|[a-f]|[0-9]){6}").matcher(value)
                            .matches()) {
                        // matches() requires the whole value to be # plus exactly six hex digits,
                        // so "#1a2B3c" lands here, while "#FFF" or the eight-digit "#FF1a2B3c"
                        // goes to otherValues.
                        CmsColor.colorValues.put(key, value);
                    } else {
                        CmsColor.otherValues.put(key, value);
                    }
                    // Every String entry is persisted under its own key, whichever table it went
                    // to; commit() writes synchronously.
                    cmsColor.sharedPreferences.edit().putString(key, value).commit();
                }
            }
        }
    }
}
