// Plain stand-in for the ad library's ad request, with its builder. A stand-in ad is never fetched,
// so the request carries nothing.
package com.google.android.gms.ads;

public class c_2 {
    private c_2() {
    }

    public static class a_2 {
        public a_2 b(String testDevice) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
