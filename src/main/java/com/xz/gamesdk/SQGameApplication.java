/*
 * Keeps a static reference to the running Application, set in onCreate, and initializes the OAID
 * library. getInstance returns null until onCreate has run.
 */
package com.xz.gamesdk;

import android.app.Application;

import com.bun.miitmdid.core.JLibrary;

public class SQGameApplication extends Application {

    private static SQGameApplication sInstance;

    public static SQGameApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        //OAID适配，获取OAID
        try {
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
