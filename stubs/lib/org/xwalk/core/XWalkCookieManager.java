// Plain stand-in for the Crosswalk cookie manager: it keeps the settings it is given.
package org.xwalk.core;

public class XWalkCookieManager {
    private boolean acceptCookie;
    private boolean acceptFileSchemeCookies;

    public void setAcceptCookie(boolean accept) {
        acceptCookie = accept;
    }

    public void setAcceptFileSchemeCookies(boolean accept) {
        acceptFileSchemeCookies = accept;
    }
}
