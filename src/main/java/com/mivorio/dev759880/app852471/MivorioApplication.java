/*
 * Keeps a static reference to the running Application, set in onCreate; getInstance returns null
 * until that has run.
 */
package com.mivorio.dev759880.app852471;

import android.app.Application;

public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
