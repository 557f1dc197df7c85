/*
 * Getters read a key of the default SharedPreferences and supply a default when it is absent.
 * Setters use apply(), so the new value is seen by the next read at once while the disk write
 * happens later. Level and record keys are built from the mode id and the level number, so a
 * writer and a reader must pass the same pair.
 */
package com.prilevik.encadena.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The settings of the settings screen, the cached ranking and the player's progress, all in the
 * default shared preferences.
 */
public class Preferences {

    /**
     * Every accessor goes through this, so all keys share one preferences file.
     */
    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getBackgoundColor(Context context) {
        // The stored string must be a colour that Color.parseColor accepts, such as "#000000"; any
        // other value makes it throw IllegalArgumentException.
        return Color.parseColor(get(context).getString("BackgoundColor", "#000000"));
    }

    public static boolean isBackgoundTextureEnabled(Context context) {
        return get(context).getBoolean("BackgroundTexture", true);
    }

    public static boolean isBackGroundMusicEnabled(Context context) {
        return get(context).getBoolean("BackgroundMusic", false);
    }

    public static boolean isDeactivateTimer(Context context) {
        return get(context).getBoolean("DeactivateTimer", false);
    }

    public static boolean isAutoUpdateRanking(Context context) {
        return get(context).getBoolean("AutoUpdateRanking", true);
    }

    public static String getUserAlias(Context context) {
        return get(context).getString("UserAlias", "");
    }

    public static String getUserCountry(Context context) {
        // Without a stored choice, this uses the device locale's country, read on each call, so it
        // follows locale changes until a country is saved.
        return get(context).getString("UserCountry", getDefaultUserCountry(context));
    }

    public static String getDefaultUserCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    /**
     * The last answer of the ranking server; "" when there is none.
     */
    public static String getGlobalRanking(Context context) {
        return get(context).getString("GlobalRanking", "");
    }

    /**
     * Stores the raw server answer as given; nothing here parses it.
     */
    public static void setGlobalRanking(Context context, String rankingRaw) {
        get(context).edit().putString("GlobalRanking", rankingRaw).apply();
    }

    public static long getRankingLastUpdate(Context context) {
        // 0 stands for no update yet.
        return get(context).getLong("RankingLastUpdate", 0L);
    }

    public static void setRankingLastUpdate(Context context, long millis) {
        get(context).edit().putLong("RankingLastUpdate", millis).apply();
    }

    /**
     * Best time of a completed level, or 0 while it has not been completed.
     */
    public static int getLevelTime(Context context, int mode, int level) {
        // The key for mode 1, level 2 is "Level_1_2". A stored time of 0 cannot be told from a
        // missing entry here, which is why completion is checked by the key's presence.
        return get(context).getInt("Level_" + mode + "_" + level, 0);
    }

    public static boolean isLevelCompleted(Context context, int mode, int level) {
        // Presence alone counts, so a level stored with time 0 is completed.
        return get(context).contains("Level_" + mode + "_" + level);
    }

    /**
     * Overwrites the stored time without comparing; keeping the best time is left to the caller.
     */
    public static void setLevelTime(Context context, int mode, int level, int timeUnits) {
        get(context).edit().putInt("Level_" + mode + "_" + level, timeUnits).apply();
    }

    /**
     * A mono-level mode's record: {hits, time units}, {0, 0} while there is none.
     */
    public static int[] getRecord(Context context, int mode) {
        // The two values live under separate keys, Record_<mode>_Items and Record_<mode>_Time,
        // each defaulting to 0 on its own.
        return new int[]{get(context).getInt("Record_" + mode + "_Items", 0), get(context).getInt("Record_" + mode + "_Time", 0)};
    }

    /**
     * Both keys go in one edit, so they are applied together.
     */
    public static void setRecord(Context context, int mode, int hits, int timeUnits) {
        get(context).edit().putInt("Record_" + mode + "_Items", hits).putInt("Record_" + mode + "_Time", timeUnits).apply();
    }
}
