/*
 * Wraps one app-wide SharedPreferences file, named after the package and opened in private mode,
 * behind static typed read and write helpers. init must run before any read or write, because
 * every helper dereferences the static handle. Writes use commit, so each one finishes before it
 * returns.
 */
package com.eldetec.clapphonefinderapp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    public final static String IS_SELECT = "IS_SELECT";
    public final static String NAME = "NAME";
    public final static String AGE = "AGE";

    /**
     * Null until init runs. Later init calls keep the first handle, which every caller in the
     * process shares.
     */
    private static SharedPreferences mSharedPref;



    public static void init(Context context) {
        if(mSharedPref == null)
            mSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }



    public static String read(String key, String defValue) {
        return mSharedPref.getString(key, defValue);
    }

    public static void write(String key, String value) {
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }




    public static boolean read(String key, boolean defValue) {
        return mSharedPref.getBoolean(key, defValue);
    }

    public static void write(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }




    /**
     * getInt's result is autoboxed. A key stored under another type makes getInt throw
     * ClassCastException.
     */
    public static Integer read(String key, int defValue) {
        return mSharedPref.getInt(key, defValue);
    }

    public static void write(String key, Integer value) {
        mSharedPref.edit().putInt(key, value).commit();
    }


}
