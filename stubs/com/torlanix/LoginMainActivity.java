// Stand-in for the shop's sign-in service: a login screen whose one "Log in" button marks the member logged in.
package com.torlanix;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torlanix.nineyirouter.RouteMeta;

import app.nav.args.LoginMainActivityArgs;
import app.util.StringUtils;

/** The login screen: opened with the route to go on to after login ({@code afterfDestination}). */
public class LoginMainActivity extends AppCompatActivity {

    private LoginMainActivityArgs args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        args = LoginMainActivityArgs.fromBundle(extras != null ? extras : new Bundle());
        setContentView(R.layout.login_main_activity);
        findViewById(R.id.login_button).setOnClickListener(v -> logIn());
    }

    /** Marks the member logged in, then goes on to the route after login, else back to the screen that asked. */
    private void logIn() {
        getSharedPreferences(StringUtils.MEMBER_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(StringUtils.KEY_LOGGED_IN, true).apply();
        RouteMeta destination = args.getAfterDestination();
        if (destination != null) {
            destination.start(this, null);
        }
        finish();
    }

    public LoginMainActivityArgs getArgs() {
        return args;
    }
}
