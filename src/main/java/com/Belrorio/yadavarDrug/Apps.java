/*
 * Runs once when the process starts: it initialises the ad code, keeps a static application
 * context and the bundled font for screens such as AlarmDisplay, and puts that same font asset in
 * place of SERIF.
 */
package com.Belrorio.yadavarDrug;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

// دستور استفاده از  Apps.context
public class Apps extends Application {
    public static Context context;
    public static Typeface font;

    @Override
    public void onCreate() {
        super.onCreate();
        Ad.InitializePandora(this);
        Ad.InitializeAds(this);

        context = getApplicationContext();
        font = Typeface.createFromAsset(getAssets(), "Vazir-Medium-FD.ttf");
        // استفاده از فونت در تمام برنامه
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "Vazir-Medium-FD.ttf");
    }
}
