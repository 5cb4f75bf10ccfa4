// Plain stand-in for the ad library's video options, with their builder. A stand-in ad has no video,
// so the options carry nothing.
package com.google.android.gms.ads;

public class h {
    private h() {
    }

    public static class a_2 {
        public a_2 a(boolean startMuted) {
            return this;
        }

        public h a() {
            return new h();
        }
    }
}
