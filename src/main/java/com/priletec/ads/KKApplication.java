package com.priletec.ads;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.priletec.analytics.DeviceUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class KKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before onCreate and any other initialisation so classes in
        // secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceUtil.init(this);
        String appId = "YOUR_BUGLY_APP_ID";
        // The last argument turns the crash reporter's debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), appId, false);
    }
}
