// Plain stand-in for the ad library's interstitial ad: a load makes it ready; a show uses it up and
// it closes at once, calling the listener's c().
package com.google.android.gms.ads;

import android.content.Context;

public class f {
    private a_2 listener;
    private boolean ready;
    private int loads;

    public f(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        loads++;
        ready = true;
    }

    public boolean a() {
        return ready;
    }

    public void b() {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.c();
        }
    }
}
