package com.torlanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.nav.args.CouponMainActivityArgs;

/** The coupon screen: opened on a main tab and a sub tab ({@code mainTab}, {@code subTab}). */
public class CouponMainActivity extends AppCompatActivity {

    private CouponMainActivityArgs args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        args = CouponMainActivityArgs.fromBundle(extras != null ? extras : new Bundle());
    }

    public CouponMainActivityArgs getArgs() {
        return args;
    }
}
