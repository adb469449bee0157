package com.torlanix.activity;

import androidx.appcompat.app.AppCompatActivity;

/** One of the shop's activities; started with its id under "activityId". */
public class ActivityDetailActivity extends AppCompatActivity {
}
