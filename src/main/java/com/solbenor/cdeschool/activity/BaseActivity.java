package com.solbenor.cdeschool.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every screen: gives it the application, where the signed-in user is kept.
 */
public class BaseActivity extends Activity {

    protected BaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (BaseApplication) getApplication();
    }
}
