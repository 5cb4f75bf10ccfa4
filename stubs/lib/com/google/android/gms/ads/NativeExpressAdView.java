// Plain stand-in for the ad library's native express ad view: a grey box of the ad's size that
// keeps whether it is paused or destroyed. It fetches and renders no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class NativeExpressAdView extends View {
    private final g videoController = new g();
    private a_2 listener;
    private boolean paused;
    private boolean destroyed;

    public NativeExpressAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(d size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.width * density));
        setMinimumHeight(Math.round(size.height * density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setVideoOptions(h videoOptions) {
    }

    public g getVideoController() {
        return videoController;
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        if (listener != null) {
            listener.a();
        }
    }

    public void a() {
        paused = false;
    }

    public void b() {
        paused = true;
    }

    public void c() {
        destroyed = true;
    }
}
