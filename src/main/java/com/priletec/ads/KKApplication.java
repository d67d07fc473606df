package com.priletec.ads;

import android.app.Application;

import androidx.multidex.MultiDex;

import com.priletec.analytics.DeviceUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class KKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // MultiDex is installed before the other initialisation so classes in secondary dex files
        // can be loaded.
        MultiDex.install(this);
        DeviceUtil.init(this);
        String appId = "YOUR_BUGLY_APP_ID";
        // The last argument turns the crash reporter's debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), appId, false);
    }
}
