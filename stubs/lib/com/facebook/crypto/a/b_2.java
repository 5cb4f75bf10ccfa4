// Stand-in for the crypto library's set-up failure: the cipher could not be made.
package com.facebook.crypto.a;

public class b_2 extends Exception {
    public b_2(Throwable cause) {
        super(cause);
    }
}
