// Plain stand-in for the analytics library's entry point: it records and sends nothing.
package com.google.firebase.a;

import android.content.Context;

public class a_2 {
    private static a_2 instance;

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }
}
