package com.torlanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.nav.args.LoginMainActivityArgs;

/** The login screen: opened with the route to go on to after login ({@code afterfDestination}). */
public class LoginMainActivity extends AppCompatActivity {

    private LoginMainActivityArgs args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        args = LoginMainActivityArgs.fromBundle(extras != null ? extras : new Bundle());
    }

    public LoginMainActivityArgs getArgs() {
        return args;
    }
}
