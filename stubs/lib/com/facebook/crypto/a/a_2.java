// Stand-in for the crypto library's key chain failure.
package com.facebook.crypto.a;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
