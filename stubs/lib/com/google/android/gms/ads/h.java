// Plain stand-in for the ad library's video options, with their builder.
package com.google.android.gms.ads;

public class h {
    final boolean startMuted;

    private h(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class a_2 {
        private boolean startMuted;

        public a_2 a(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public h a() {
            return new h(startMuted);
        }
    }
}
