// Stand-in for the crypto library's key chain: keeps one random key in the app's SharedPreferences,
// made on first use and the same after that.
package com.facebook.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.f;

import java.security.SecureRandom;

public class d {
    private static final String KEY = "cipher_key";
    private final SharedPreferences prefs;
    private final f config;

    public d(Context context, f config) {
        this.prefs = context.getSharedPreferences("crypto", Context.MODE_PRIVATE);
        this.config = config;
    }

    public synchronized byte[] a() throws com.facebook.crypto.a.a_2 {
        String stored = prefs.getString(KEY, null);
        if (stored != null) {
            return Base64.decode(stored, Base64.DEFAULT);
        }
        byte[] key = new byte[config.keyLength];
        new SecureRandom().nextBytes(key);
        if (!prefs.edit().putString(KEY, Base64.encodeToString(key, Base64.DEFAULT)).commit()) {
            throw new com.facebook.crypto.a.a_2("the key could not be stored");
        }
        return key;
    }
}
