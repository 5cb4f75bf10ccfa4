// Plain stand-in for the ad library's listener: a() is called when an ad has loaded, c() when an
// ad has closed. Neither does anything of its own.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void c() {
    }
}
