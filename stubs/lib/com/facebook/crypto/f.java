// Stand-in for the crypto library's key size setting, under the short build name the app calls.
package com.facebook.crypto;

public enum f {
    KEY_256(32);

    public final int keyLength;

    f(int keyLength) {
        this.keyLength = keyLength;
    }
}
