// Plain stand-in for the Crosswalk web view, a renderer that isn't rebuilt here: a blank View that
// keeps the URL and headers it was last asked to load, its resource client, and whether its timers
// are paused, it is hidden or destroyed. It fetches and renders nothing.
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

public class XWalkView extends View {
    private String url;
    private Map<String, String> headers;
    private XWalkResourceClient client;
    private boolean timersPaused;
    private boolean hidden;
    private boolean destroyed;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url, String content) {
        load(url, content, null);
    }

    /**
     * Only records the call; Crosswalk would fetch url, or show content when it is non-empty.
     */
    public void load(String url, String content, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgentString() {
        return "Mozilla/5.0 (Linux; Android " + android.os.Build.VERSION.RELEASE + ") Crosswalk stand-in";
    }

    public void setResourceClient(XWalkResourceClient client) {
        this.client = client;
    }

    public void pauseTimers() {
        timersPaused = true;
    }

    public void resumeTimers() {
        timersPaused = false;
    }

    public void onHide() {
        hidden = true;
    }

    public void onShow() {
        hidden = false;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
