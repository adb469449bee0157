/*
 * Takes the shop's language and currency settings, saves them in LocaleCurrencyHelper's shared
 * preferences, and picks the active language and, optionally, the base currency. Language choice
 * runs in order: device locale, then the server's preferred list, then the default. A second pass
 * then forces the default when nothing is stored and auto-detect is off, or when the stored
 * language is no longer offered. Completion and error both set activity.languageDone and call
 * tryProceed only if welcomeReady is already true.
 */
package app.welcome;

import android.content.res.Resources;
import android.os.Build;

import com.torlanix.WelcomePageActivity;
import com.torlanix.data.model.language.AvailableLanguage;
import com.torlanix.data.model.language.AvailableLanguageData;

import app.shop.base.config.AppConfig;
import app.rx.ErrorLoggingSubscriber;
import app.image.LocaleCurrencyHelper;
import app.welcome.core.config.currency.CurrencyInfo;
import app.welcome.framework.util.currency.CurrencyUpdater;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AvailableLanguageObserver extends ErrorLoggingSubscriber<AvailableLanguage> {

    public final WelcomePageActivity activity;

    public AvailableLanguageObserver(WelcomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Set before the welcomeReady check; if welcomeReady is still false, nothing proceeds from
        // here.
        activity.languageDone = true;
        if (activity.welcomeReady) {
            activity.tryProceed();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // A failure counts as completion, so a failed language load does not hold up startup.
        activity.languageDone = true;
        if (activity.welcomeReady) {
            activity.tryProceed();
        }
    }

    @Override
    public void onNext(AvailableLanguage availableLanguage) {
        AvailableLanguageData availableLanguageData = availableLanguage.getAvailableData();
        // Every field must be present and non-empty, or nothing is saved and the currency block
        // below is skipped too, leaving earlier stored settings unchanged.
        if (availableLanguageData != null && availableLanguageData.getAvailableLanguages() != null &&
                !availableLanguageData.getAvailableLanguages().isEmpty() &&
                availableLanguageData.getDefaultLanguage() != null &&
                !availableLanguageData.getDefaultLanguage().isEmpty() &&
                availableLanguageData.isEnableLanguage() != null) {

            // commit() writes synchronously, so the list, default and switch flag are stored
            // before the selection logic below runs.
            LocaleCurrencyHelper.sharePrefs.edit().putStringSet("com.torlanix.app.shop.available.langs",
                    new HashSet<>(availableLanguageData.getAvailableLanguages())).commit();
            LocaleCurrencyHelper.sharePrefs.edit().putString("com.torlanix.app.shop.default.lang",
                    availableLanguageData.getDefaultLanguage()).commit();
            LocaleCurrencyHelper.sharePrefs.edit().putBoolean("com.torlanix.app.shop.switch.lang.status",
                    availableLanguageData.isEnableLanguage()).commit();

            if (LocaleCurrencyHelper.isSwitchLangEnabled()) {
                // Auto-detect runs only when no switch language is stored yet, the server enables
                // it and the app config does not disable it.
                if (!LocaleCurrencyHelper.sharePrefs.contains("com.torlanix.app.switch.lang") && availableLanguageData.isEnableAutoDetectLanguage()
                        && !AppConfig.disableAutoDetect.getValue()) {
                    List<String> preferredLang = availableLanguageData.getPreferredLanguages();
                    String deviceLang;
                    // API 24 (N) added the locale list; older versions expose one locale field.
                    // Both give a BCP 47 tag such as "en-US".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        deviceLang = Resources.getSystem().getConfiguration().getLocales().get(0).toLanguageTag();
                    } else {
                        deviceLang = Resources.getSystem().getConfiguration().locale.toLanguageTag();
                    }
                    LinkedHashMap<String, Map<String, String>> availableLangs = LocaleCurrencyHelper.getAvailableLanguages();

                    // Matching is exact: a device tag "en-US" matches only a key "en-US", not
                    // "en". Failing that, the server's preferred languages are tried in order and
                    // the first one offered wins.
                    if (availableLangs.containsKey(deviceLang)) {
                        LocaleCurrencyHelper.setSwitchLang(deviceLang);
                    } else {
                        boolean isFound = false;
                        for (String lang : preferredLang) {
                            if (availableLangs.containsKey(lang)) {
                                LocaleCurrencyHelper.setSwitchLang(lang);
                                isFound = true;
                                break;
                            }
                        }
                        // Neither the device tag nor any preferred language is offered, so the
                        // default language is used.
                        if (!isFound) {
                            LocaleCurrencyHelper.setSwitchLang(LocaleCurrencyHelper.getDefaultLang());
                        }
                    }
                    // AppContainer.context is replaced with a wrapped application context once the
                    // switch language has been set.
                    AppContainer.context = LocaleCurrencyHelper.wrapContext(AppContainer.context.getApplicationContext());
                }
            }

            if (LocaleCurrencyHelper.isSwitchLangEnabled()) {
                // With switching on, the default is forced if nothing is stored and auto-detect is
                // off, or if the stored language is no longer offered, e.g. a saved "fr" that the
                // server has dropped.
                if ((!LocaleCurrencyHelper.sharePrefs.contains("com.torlanix.app.switch.lang") && !availableLanguageData.isEnableAutoDetectLanguage()) ||
                        !LocaleCurrencyHelper.getAvailableLanguages()
                                .containsKey(LocaleCurrencyHelper.getSwitchLang())) {
                    LocaleCurrencyHelper.setSwitchLang(LocaleCurrencyHelper.getDefaultLang());
                    AppContainer.context = LocaleCurrencyHelper.wrapContext(AppContainer.context.getApplicationContext());
                }
            } else {
                // With switching off, the default language always replaces any earlier choice.
                LocaleCurrencyHelper.setSwitchLang(LocaleCurrencyHelper.getDefaultLang());
                AppContainer.context = LocaleCurrencyHelper.wrapContext(AppContainer.context.getApplicationContext());
            }
            // Currency settings are saved only when both the switch flag and the currency list are
            // present.
            if (availableLanguageData.isSwitchCurrencyEnable() != null && availableLanguageData.getAvailableCurrencies() != null) {
                LocaleCurrencyHelper.sharePrefs.edit().putBoolean("com.torlanix.app.shop.switch.currency.status",
                        availableLanguageData.isSwitchCurrencyEnable()).commit();
                LocaleCurrencyHelper.sharePrefs.edit().putStringSet("com.torlanix.app.shop.available.currency",
                        new HashSet<>(availableLanguageData.getAvailableCurrencies())).commit();
                if (availableLanguageData.isEnableAutoDetectCurrency()) {
                    // The preferred currency is applied only while no base currency key is stored
                    // yet.
                    if (!LocaleCurrencyHelper.sharePrefs.contains("com.torlanix.app.switch.base.currency")) {
                        LinkedHashMap<String, CurrencyInfo> availableCurrency = LocaleCurrencyHelper.getAvailableCurrencies();
                        // A preferred currency missing from the offered map sets nothing here.
                        if (availableCurrency.get(availableLanguageData.getPreferredCurrency()) != null) {
                            LocaleCurrencyHelper.setBaseCurrency(availableLanguageData.getPreferredCurrency());
                            // Passes the new base currency's info, wrapped in a new CurrencyInfo,
                            // together with its code, to CurrencyUpdater.
                            CurrencyUpdater.updateCurrency(
                                    new CurrencyInfo(LocaleCurrencyHelper.getBaseCurrencyInfo()),
                                    LocaleCurrencyHelper.getBaseCurrency());
                        }

                    }
                }
            }
        }

    }
}
