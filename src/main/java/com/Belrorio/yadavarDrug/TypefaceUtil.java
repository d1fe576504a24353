package com.Belrorio.yadavarDrug;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Puts a font from the assets in place of one of Typeface's default faces, so that every view
 * drawn in that face shows it.
 */
public class TypefaceUtil {

    /**
     * @param defaultFontNameToOverride the name of a Typeface field, such as "SERIF"
     * @param customFontFileNameInAssets the font file's path in the assets
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
        try {
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set " + defaultFontNameToOverride + " to " + customFontFileNameInAssets, e);
        }
    }
}
