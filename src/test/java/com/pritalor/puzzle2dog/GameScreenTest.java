/*
 * Runs MainActivity's game screen with no server. @Before saves a user id, so the Start tap opens
 * the web view at once. Each test then passes page URLs through visit, which calls the view's
 * resource client the way the renderer would and loads whatever the client leaves. Assertions read
 * the timer text, the back button, the ad layout, the music player, the launched intents and
 * private fields reached by reflection. Tests that change the default locale rebuild activities
 * after the change, and restoreLocale puts the locale back.
 */
package com.pritalor.puzzle2dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.f;

import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/** Game screen jobs. The tests play the renderer's part: they hand page URLs to the resource client. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private static final String PAGES = "https://dog.puzzleapp.example/ios_noutore/";
    /**
     * Read when the test instance is built, before any test changes the locale, so restoreLocale
     * can restore the value that stageSelect's lang parameter was first built from.
     */
    private final Locale defaultLocale = Locale.getDefault();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private XWalkView view;

    /** Opens the game screen through the Start tap, for a returning user. */
    @Before
    public void openGameScreen() {
        AppStart.addMusic();
        Context context = RuntimeEnvironment.getApplication();
        // With an id already stored, the Start tap opens the game view synchronously, so no server
        // or looper wait is needed; StartTest reads the same preference file.
        MainActivity.saveUserId(context, "user-1", context.getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.tapStartBtn).performClick();
        view = activity.findViewById(R.id.webView);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    private XWalkResourceClient client() {
        return getField(view, "client");
    }

    /** A page navigation: the client may take the URL over; where it doesn't, the view loads it. */
    private boolean visit(String url) {
        // True means the client handled the URL itself, so the view must not also load it.
        // Otherwise load stands in for a normal navigation, so getUrl follows the page.
        boolean taken = client().shouldOverrideUrlLoading(view, url);
        if (!taken) {
            view.load(url, null);
        }
        return taken;
    }

    private String stageSelect() {
        // lang takes the default locale's country (US under Locale.US), so the expected URL must
        // be built under the same locale the activity saw.
        return PAGES + "stage_select_puzzle_sec?paramCateId=2&lang=" + Locale.getDefault().getCountry()
                + "&device=" + Build.DEVICE + "&version=1.0&apliId=com.pritalor.puzzle2dog&user_id=user-1&build=1&android=1";
    }

    private View back() {
        return activity.findViewById(R.id.PlayBackBtn);
    }

    private String timer() {
        return ((TextView) activity.findViewById(R.id.timer)).getText().toString();
    }

    private MediaPlayer music() {
        return getField(activity, "mediaPlayer");
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees each
     * launch once and gets null once none remain.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gameScreenLoadsStageSelectWithHeadersAndPlaysMusic() {
        assertEquals(stageSelect(), view.getUrl());
        Map<String, String> headers = getField(view, "headers");
        assertEquals("gahaha", headers.get("HeadTest1"));
        assertEquals(view.getUserAgentString(), headers.get("uAgent"));
        assertEquals(View.INVISIBLE, back().getVisibility());
        assertEquals("", timer());
        // The looping start music needs the raw track registered by AppStart.addMusic before it
        // can play.
        assertTrue(music().isPlaying() && music().isLooping());
        assertEquals(R.raw.airtoneh2oinstrumental, shadowOf(music()).getSourceResId());
        assertTrue(getField(getField(activity, "cookieManager"), "acceptCookie"));
    }

    @Test
    public void pageStatesHideTheNativeAdAndRestartTheMusic() {
        LinearLayout ads = activity.findViewById(R.id.admob_layout);
        visit(PAGES + "result?nativeAd=1");
        // The app list page removes the native ad that the result page put in the layout.
        visit(PAGES + "get_my_apli_andr_list");
        assertEquals(0, ads.getChildCount());

        // A result page stops the music and the next stage select page starts it again, still
        // without a native ad.
        visit(PAGES + "result?nativeAd=1");
        assertFalse(music().isPlaying());
        visit(PAGES + "stage_select_puzzle_sec?courseId=1");
        assertEquals(0, ads.getChildCount());
        assertTrue(music().isPlaying());

        assertTrue(visit("app-api://close"));
    }

    @Test
    public void countdownStartsFromTheShownCourseAndTicksDownToZero() throws Exception {
        // The countdown and the back button wait for the asset-complete URL that follows the
        // puzzle page; course 3 starts at 80 seconds.
        visit(PAGES + "puzzle?courseId=3&stageId=2");
        assertTrue(visit("nativeassetcomplete://foo/"));
        assertEquals(View.VISIBLE, back().getVisibility());
        assertEquals("80", timer());
        // runUntil idles the main looper in 50 ms steps until one tick has shown 79.
        AppStart.runUntil(() -> !"80".equals(timer()));
        assertEquals("79", timer());
        // With the remaining seconds forced to zero, the next tick shows 0 without a 79-second
        // wait.
        setField(activity, "remainingSeconds", 0L);
        AppStart.runUntil(() -> !"79".equals(timer()));
        assertEquals("0", timer());

        back().performClick();
        // A puzzle page without courseId starts at 25, not at the 80 of course 3 before it.
        visit(PAGES + "puzzle?stageId=2");
        visit("nativeassetcomplete://foo/");
        assertEquals("25", timer());
    }

    @Test
    public void stageClearLoadsTheScoreUrl() {
        visit(PAGES + "puzzle?courseId=9&stageId=4");
        visit("nativeassetcomplete://foo/");
        // The client takes the end URL and loads the score page instead. marubatu passes through
        // as oox, course 9 and stage 4 come from the earlier puzzle page, device is Build.MODEL,
        // and two right with one wrong must give 105.
        assertTrue(visit(PAGES + "end?end=1&marubatu=oox&seikai_cnt=2&matigai_cnt=1"));
        assertEquals(PAGES + "save_score_for_puzzle_sec_for_andr?score=105&device=" + Build.MODEL
                + "&marubatu=oox&courseId=9&stageId=4&qTime=0&android=1", view.getUrl());
        assertEquals("", timer());
        assertEquals(View.INVISIBLE, back().getVisibility());
    }

    @Test
    public void resultStopsPlayAndShowsBothAds() {
        f interstitial = getField(activity, "interstitialAd");
        // The load count is read before the result page, so the request made at launch doesn't
        // affect the check.
        int loads = getField(interstitial, "loads");
        visit(PAGES + "puzzle?courseId=1");
        visit("nativeassetcomplete://foo/");
        visit(PAGES + "result?iterAd=1&nativeAd=1");
        assertFalse(music().isPlaying());
        assertNull(getField(activity, "timer"));
        assertEquals("", timer());
        // In the ad stub a show clears ready and calls the listener's close callback at once. Only
        // a new request sets ready and counts a load, so the activity must request again on close.
        assertEquals("shown, closed and loaded again", loads + 1, (int) getField(interstitial, "loads"));
        assertTrue(interstitial.a());

        ViewGroup ads = activity.findViewById(R.id.admob_layout);
        NativeExpressAdView ad = activity.adView;
        assertSame(ad, ads.getChildAt(0));
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());
        float density = activity.getResources().getDisplayMetrics().density;
        // The ad size is 280 by 250 dp, scaled by density and rounded; at density 2.0 that is 560
        // by 500 pixels.
        assertEquals(Math.round(280 * density), ad.getMinimumWidth());
        assertEquals(Math.round(250 * density), ad.getMinimumHeight());
    }

    @Test
    public void backButtonStopsTheTimerAndReturnsToStageSelect() {
        visit(PAGES + "puzzle?courseId=2");
        visit("nativeassetcomplete://foo/");
        // Back during play ends the countdown and reloads the stage select URL the screen opened
        // with.
        back().performClick();
        assertNull(getField(activity, "timer"));
        assertEquals("", timer());
        assertEquals(View.INVISIBLE, back().getVisibility());
        assertEquals(stageSelect(), view.getUrl());
    }

    @Test
    public void shareFollowsTheRegion() {
        Locale.setDefault(Locale.JAPAN);
        // Calling openGameScreen again builds a new activity under the changed locale before the
        // share page is visited.
        openGameScreen();
        assertShare("ジグソーパズル　犬をプレイしよう！", "ジグソーパズル　犬");
        Locale.setDefault(Locale.US);
        openGameScreen();
        assertShare("Let's play Jigsaw Puzzle - dog", "Jigsaw Puzzle - dog");
    }

    private void assertShare(String subject, String title) {
        assertTrue(visit(PAGES + "share"));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(subject, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(MainActivity.shareUrl, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storeLinksOpenTheMarketOrFallBackToTheWeb() {
        String web = "https://play.google.com/store/apps/";
        // Each row holds the page visited, the market URI expected, and the web URL expected when
        // no market app resolves. A from=app link goes to the developer or details page for its
        // id, a store page goes to this app, and attiGame goes to its own package.
        String[][] links = {
                {"https://foo.bar/?from=app&id=Sample+Studio", "market://developer?id=Sample+Studio", web + "developer?id=Sample+Studio"},
                {"https://foo.bar/?from=app&id=com.example.other", "market://details?id=com.example.other", web + "details?id=com.example.other"},
                {"https://play.google.com/top", "market://details?id=com.pritalor.puzzle2dog", web + "details?id=com.pritalor.puzzle2dog"},
                {PAGES + "attiGame", "market://details?id=com.samplestudio.attiGame", web + "details?id=com.samplestudio.attiGame"}};
        for (String[] link : links) {
            assertTrue(visit(link[0]));
            assertEquals(link[1], nextStarted().getDataString());
        }

        // From here on, startActivity fails for intents that nothing resolves. Only the web URL
        // gets a browser, so the market intent fails and the activity must fall back to the web
        // URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        for (String[] link : links) {
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link[2])), browser);
            assertTrue(visit(link[0]));
            assertEquals(link[2], nextStarted().getDataString());
        }
    }

    @Test
    public void negativeLoadErrorOpensTheErrorScreenInTheRegionsLanguage() {
        // A positive HTTP status such as 404 starts nothing; the negative host lookup code opens
        // the error screen.
        client().onReceivedLoadError(view, 404, "not found", stageSelect());
        assertNull(nextStarted());
        client().onReceivedLoadError(view, -2, "host lookup", stageSelect());
        Intent error = nextStarted();
        assertEquals(TusinErrActivity.class.getName(), error.getComponent().getClassName());

        for (Locale region : new Locale[] {Locale.JAPAN, Locale.UK}) {
            Locale.setDefault(region);
            // The error screen picks its message by the region in effect when it is built: Japan
            // gets tusin_err, the UK tusin_err_eng.
            TusinErrActivity screen = Robolectric.buildActivity(TusinErrActivity.class, error).setup().get();
            TextView message = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            int expected = region == Locale.JAPAN ? R.string.tusin_err : R.string.tusin_err_eng;
            assertEquals(screen.getString(expected), message.getText().toString());
            // A full back press, down then up, leaves the error screen open.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void lifecycleReachesTheAdAndWebViewsAndBackIsConsumed() {
        // Back is consumed on the game screen too: both events return true and the activity stays
        // open.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // The result page with nativeAd puts the ad view in place, so pause and resume can reach
        // it.
        visit(PAGES + "result?nativeAd=1");
        NativeExpressAdView ad = activity.adView;
        controller.pause();
        assertTrue(getField(ad, "paused"));
        assertTrue(getField(view, "timersPaused"));
        assertTrue(getField(view, "hidden"));
        controller.resume();
        assertFalse(getField(ad, "paused"));
        assertFalse(getField(view, "timersPaused"));
        assertFalse(getField(view, "hidden"));
        visit(PAGES + "puzzle?courseId=1");
        visit("nativeassetcomplete://foo/");
        // Tearing down during a countdown must cancel the timer and release the player, whose
        // shadow state is END afterwards.
        controller.pause().stop().destroy();
        assertTrue(getField(ad, "destroyed"));
        assertTrue(getField(view, "destroyed"));
        assertNull(getField(activity, "timer"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music()).getState());
    }
}
