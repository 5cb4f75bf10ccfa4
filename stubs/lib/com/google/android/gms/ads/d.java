// Plain stand-in for the ad library's ad size, in dp.
package com.google.android.gms.ads;

public class d {
    final int width;
    final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
