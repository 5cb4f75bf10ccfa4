// Plain stand-in for the ad library's video controller: a stand-in ad has no video.
package com.google.android.gms.ads;

public class g {
    private a_2 callbacks;

    public void a(a_2 callbacks) {
        this.callbacks = callbacks;
    }

    public boolean b() {
        return false;
    }

    public abstract static class a_2 {
        public void a() {
        }
    }
}
