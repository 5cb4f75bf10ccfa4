// Plain stand-in for the Crosswalk cookie manager: it keeps whether cookies are accepted.
package org.xwalk.core;

public class XWalkCookieManager {
    private boolean acceptCookie;

    public void setAcceptCookie(boolean accept) {
        acceptCookie = accept;
    }

    public void setAcceptFileSchemeCookies(boolean accept) {
    }
}
