package com.jaldetix.JaldetixDiario2018;

import android.app.Application;

import com.growthyourapp.sdk.Sdk;

/**
 * The app's Application: holds the one growth SDK object that the activities reach through
 * getApplicationContext().
 */
public class Single extends Application {

    private Sdk sdk;

    @Override
    public void onCreate() {
        super.onCreate();
        sdk = new Sdk();
    }

    public Sdk getSdk() {
        return sdk;
    }
}
