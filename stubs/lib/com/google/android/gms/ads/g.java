// Plain stand-in for the ad library's video controller: a stand-in ad has no video, so no callback
// is ever made.
package com.google.android.gms.ads;

public class g {
    public void a(a_2 callbacks) {
    }

    public boolean b() {
        return false;
    }

    public abstract static class a_2 {
        public void a() {
        }
    }
}
