/*
 * Creates one shared holder for the migration preferences file on first use and reads the stored
 * app registration time. getAppRegisterDate parses the saved string with the app's date-format
 * resource into epoch milliseconds. A missing entry falls back to a fixed default string, and a
 * parse failure returns 0.
 */
package app.welcome;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * This is a shared preference module for data migration.
 */
public class MigrationPreferences {
    public static MigrationPreferences instance;

    public SharedPreferences prefs;

    /**
     * AppContainer.context must be set before the first getInstance call.
     */
    public MigrationPreferences() {
        prefs = AppContainer.context.getSharedPreferences("com.torlanix.app.migration",
                Context.MODE_PRIVATE);
    }

    public static MigrationPreferences getInstance() {
        if (instance == null) {
            instance = new MigrationPreferences();
        }

        return instance;
    }

    public long getAppRegisterDate() {
        String date = prefs.getString("appRegisterDate", "2013/07/01 00:00");
        long time = 0;

        try {
            time = new SimpleDateFormat(AppContainer.getContext().getString(AppStrings.date_format_yyyy_mm_dd_hh_mm)).parse(date).getTime();
        } catch (ParseException e) {
            e.getStackTrace();
        }

        return time;
    }
}
