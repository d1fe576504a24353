/*
 * Checks what application start leaves behind: ads initialised, the bundled font put in place of
 * Typeface.SERIF, and the launcher opening AlarmActivity.
 */
package com.Belrorio.yadavarDrug;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startInitialisesAdsAndPutsTheAppFontInPlaceOfSerif() {
        // Robolectric creates the application before the test body runs, so its start-up log is
        // already present.
        assertTrue(ShadowLog.getLogsForTag("Ad").stream().anyMatch(log -> log.msg.equals("InitializeAds")));
        assertEquals("Vazir-Medium-FD.ttf", shadowOf(Apps.font).getFontDescription().getFamilyName());
        assertEquals("Vazir-Medium-FD.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());

        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        assertEquals(AlarmActivity.class.getName(), launch.getComponent().getClassName());
        AlarmActivity main = Robolectric.buildActivity(AlarmActivity.class, launch).setup().get();
        // assertSame requires the exact replaced SERIF object, not just an equal font.
        assertSame(Typeface.SERIF, ((TextView) main.findViewById(R.id.addAlarm)).getTypeface());
    }
}
