/*
 * Maps an ISO country code to a display name and to a flag drawable, both looked up in the app's
 * resources. When nothing is found, it falls back to the code itself or to the unknown flag.
 */
package com.prilevik.encadena.utils;

import android.content.Context;

import com.prilevik.rubberbands.R;

import java.util.Arrays;
import java.util.Locale;

public class CountryUtils {

    /**
     * The name of the settings' list for an ISO code, or the code itself for any other.
     */
    public static String getCountryName(Context context, String isoCode) {
        // country_codes and country_names are parallel arrays: the code's index in the first picks
        // the name in the second, so both must keep the same order and length.
        int index = Arrays.asList(context.getResources().getStringArray(R.array.country_codes)).indexOf(isoCode);
        return index < 0 ? isoCode : context.getResources().getStringArray(R.array.country_names)[index];
    }

    /**
     * The flag drawable for an ISO code, or the unknown flag.
     */
    public static int getCountryFlag(Context context, String isoCode) {
        // The flag is found by name, so code "ES" looks for drawable flag_es. getIdentifier gives
        // 0 when no such drawable exists. Locale.ROOT keeps the lowercasing the same on every
        // device locale.
        int flag = context.getResources().getIdentifier("flag_" + isoCode.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        return flag != 0 ? flag : R.drawable.flag_unknown;
    }
}
