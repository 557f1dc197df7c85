/*
 * Gives a random per-installation identifier, made once and then read back from its own private
 * preferences file.
 */
package com.prilevik.encadena.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Installation {

    /**
     * An id made on first use and kept for the life of the installation.
     */
    public static synchronized String userID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("installation", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // synchronized stops two first calls from each making an id, and commit() writes the
            // file before the call returns.
            sp.edit().putString("id", id).commit();
        }
        return id;
    }
}
