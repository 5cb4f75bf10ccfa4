// Stand-in for the crypto library's entry point: gives the crypto for a key chain.
package com.facebook.a.a.a;

import com.facebook.crypto.c_2;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public c_2 a(d keyChain) {
        return new c_2(keyChain);
    }
}
