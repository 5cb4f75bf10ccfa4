/*
 * Runs a puzzle game whose screens are web pages in an XWalkView, with native code around them for
 * the user id, background music, a stage countdown and ads. onCreate prepares preferences and the
 * interstitial ad and shows a start screen; the start button either opens setupGameScreen directly
 * or first fetches a user id from the server in a BackgroundTask, which stores it encrypted in
 * shared preferences. setupGameScreen builds a query string from device and app details plus the
 * decrypted id and loads the stage page. From then on WebResourceHandler inspects each URL the
 * page navigates to and turns special ones into native actions: music, ads, starting the
 * countdown, posting the score, sharing and opening store pages. The countdown runs on a Timer
 * whose ticks are posted back to the main thread through handler.
 */
package com.pritalor.puzzle2dog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.v;
import b.y;

import com.facebook.a.a.a.d;
import com.facebook.crypto.c_2;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.f;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.h;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class MainActivity extends Activity {
    static final String TAG = "train";
    /**
     * Name of the preferences file that holds the encrypted user id; PREFS_MODE keeps it private
     * to this app.
     */
    private static final String PREFS_FILE = "MyPrefs2";
    /**
     * Preference key for the Base64 text of the encrypted user id; it is only read back together
     * with the token under TOKEN_ACCESS_KEY.
     */
    private static final String ENCRYPTED_KEY = "ENCYPT_KEY_013";
    /**
     * Preference key for the random UUID string generated on each save and used again to rebuild
     * the entity for decryption.
     */
    private static final String TOKEN_ACCESS_KEY = "ACCESS_KEY_013";
    private static final int PREFS_MODE = Context.MODE_PRIVATE;
    private static final int bid1 = 1;
    private SharedPreferences prefs;
    private String userAgent;

        /**
         * Text placed in the share intent; titleJp and titleEn pick the subject and chooser title
         * by country.
         */
        static String shareUrl = "https://link.example/share";
        static String titleJp = "ジグソーパズル　犬";
        static String titleEn = "Jigsaw Puzzle - dog";
        static String promptJp = "今日もジグソーパズルしましょう";
        static String reminderJp = "今日もジグソーパズルしましょう";
        static String promoTextEn = "Let's try Jigsaw Puzzle";
        static String tryPromptEn = "Let's try Jigsaw Puzzle";

        /**
         * The endpoints below are built by plain concatenation, so this host must end with a
         * slash.
         */
        static String serverHost = "https://dog.puzzleapp.example/";

        static String testDeviceId = "";//admob広告表示テスト用
        static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";


        /**
         * These are static final but built from the non-final serverHost during class
         * initialisation, so a later change to serverHost does not reach them.
         */
        static final String BASE_SERVER_URL_END_POINT = serverHost + "ios_noutore/";
        static final String BASE_WEBVIEW_URL_END_POINT = BASE_SERVER_URL_END_POINT + "stage_select_puzzle_sec";
        static final String BASE_USERID_INIT_URL_END_POINT = BASE_SERVER_URL_END_POINT + "save_user_id_for_puzzle_sec";

    static String lifecycleName = "onCreate";
    private String versionName;
    private String packageName;
    private String deviceName;
    private String countryCode;

    /**
     * Built by buildQueryString; it starts with '&' so it can follow the fixed '?paramCateId=2' of
     * the stage URL.
     */
    private String queryParams;

    private com.google.firebase.a.a_2 analytics;


    private Integer screenWidth;
    private Integer screenHeight;


    private CountdownTask countdownTask = null;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted by
     * CountdownTask run there.
     */
    private Handler handler = new Handler();
    private long elapsed = 0;
    /**
     * Seconds left in the running stage; reset when a stage starts and multiplied by 5 for the
     * score at end=1.
     */
    private long remainingSeconds = 30;
    /**
     * Reset to zero when a stage starts and raised by one on each countdown tick.
     */
    private long elapsedTime = 0;


    /**
     * Cleared when a result URL stops the player and checked on the next select URL to decide
     * whether a new player must be built.
     */
    private Boolean musicPlaying = false;
    private MediaPlayer mediaPlayer;

    private Button playBackButton;
    private XWalkView webView;
    private f interstitialAd;
    /**
     * When true, ad requests also pass testDeviceId to the request builder.
     */
    boolean testMode = false;
    /**
     * Set after the first tap so repeated taps on the start button do nothing more.
     */
    private boolean started = false;

    /**
     * Assigned at the end of setupGameScreen; showNativeAd and hideNativeAd rely on it being set.
     */
    private LinearLayout adContainer;
    NativeExpressAdView adView;
    g videoController;



    private TextView countText;
    private String userId;
    private Timer timer;


    private XWalkCookieManager cookieManager;

    /**
     * Reads the default display's size into a new Point, x as width and y as height in pixels.
     */
    public static Point getDisplaySize(final Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point outPoint = new Point();
        display.getSize(outPoint);
        return outPoint;
    }

    /**
     * Returns the decrypted id, or null when either preference entry is missing, when crypto.a()
     * returns false, or when decryption throws one of the caught exceptions, which are printed and
     * not rethrown.
     */
    public static String loadUserId(Context context, SharedPreferences prefs) {
        String token = prefs.getString(TOKEN_ACCESS_KEY, null);
        String cipher = prefs.getString(ENCRYPTED_KEY, null);
        if ((cipher != null) && (token != null)) {
            // Reverses the Base64 encoding applied in saveUserId before the bytes go to crypto.b.
            byte[] encrypted = Base64.decode(cipher, Base64.DEFAULT);
            d keyChain = new d(context, com.facebook.crypto.f.KEY_256);
            c_2 crypto = com.facebook.a.a.a.a_2.a().a(keyChain);
            // Rebuilt from the stored token, the same string saveUserId used to build its entity
            // when encrypting.
            com.facebook.crypto.g entity = com.facebook.crypto.g.a(token);
            if (crypto.a()) {
                try {
                    byte[] decrypted = crypto.b(encrypted, entity);
                    // Uses the platform default charset, matching the default-charset getBytes in
                    // saveUserId.
                    return new String(decrypted);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (com.facebook.crypto.a.a_2 e) {
                    e.printStackTrace();
                } catch (com.facebook.crypto.a.b_2 e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Each call makes a fresh random UUID token, encrypts the id with it and writes token and
     * ciphertext through one editor, so a later loadUserId finds a matching pair. Nothing is
     * written when crypto.a() returns false, and if encryption throws, both puts are skipped and
     * apply commits no change.
     */
    public static void saveUserId(Context context, String userId, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        String authToken = UUID.randomUUID().toString();

        d keychain = new d(context, com.facebook.crypto.f.KEY_256);
        c_2 crypto = com.facebook.a.a.a.a_2.a().a(keychain);

        com.facebook.crypto.g entity = com.facebook.crypto.g.a(authToken);

        if (crypto.a()) {
            try {
                byte[] encrypted = crypto.a(userId.getBytes(), entity);
                editor.putString(TOKEN_ACCESS_KEY, authToken);
                editor.putString(ENCRYPTED_KEY, Base64.encodeToString(encrypted, Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (com.facebook.crypto.a.a_2 e) {
                e.printStackTrace();
            } catch (com.facebook.crypto.a.b_2 e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Placed after the catch blocks, so it is reached on success and on failure alike;
            // apply writes to disk asynchronously.
            editor.apply();
        }
    }

    private void saveUserIdPref(String userId) {
        saveUserId(getApplicationContext(), userId, prefs);
    }

    /**
     * A new request is built on every call; testMode selects the builder chain that also passes
     * testDeviceId.
     */
    private void loadInterstitialAd() {
        com.google.android.gms.ads.c_2 adRequest = testMode
                ? new com.google.android.gms.ads.c_2.a_2().b(testDeviceId).a()
                : new com.google.android.gms.ads.c_2.a_2().a();

        interstitialAd.a(adRequest);
    }

    /**
     * Shows the interstitial only when interstitialAd.a() returns true; otherwise nothing happens
     * and nothing is queued.
     */
    private void showInterstitialAd() {
        if (interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    /**
     * Builds a new 280 by 250 view on every call, requests an ad for it and adds it to
     * adContainer, where it stays until hideNativeAd removes it.
     */
    private void showNativeAd() {

        adView = new NativeExpressAdView(this);

        adView.setAdUnitId(nativeAdUnitId);

        adView.setAdSize(new com.google.android.gms.ads.d(280, 250));

        h.a_2 builder = new h.a_2().a(true);

        h videoOptions = builder.a();
        adView.setVideoOptions(videoOptions);


        videoController = adView.getVideoController();

        videoController.a(new g.a_2() {
            @Override
            public void a() {
                super.a();
            }
        });

        adView.setAdListener(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {

                if (videoController.b()) {
                }
            }
        });

        if (adView != null) {

            if (testMode) {
                //登録したid の場合の条件分岐
                adView.a(
                        new com.google.android.gms.ads.c_2.a_2().b(testDeviceId)
                                .a());
            } else {
                adView.a(new com.google.android.gms.ads.c_2.a_2().a());
            }

            adContainer.addView(adView);

            // The container is made visible here; hideNativeAd hides and removes only the view,
            // leaving the container visible.
            adContainer.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Destroys and drops the view so that showNativeAd builds a new one next time. It does nothing
     * when no ad is shown.
     */
    private void hideNativeAd() {
        if (adView != null) {
            adView.setVisibility(View.INVISIBLE);
            adContainer.removeView(adView);
            adView.c();
            adView = null;
        }
    }


    // Consumes the back key; no other key is passed on
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Shows the start layout; the game layout replaces it only when the start button is tapped.
     */
    private void setupStartScreen() {
        setContentView(R.layout.activity_top);
        ImageView imgView = findViewById(R.id.imageView);
        imgView.setImageResource(R.drawable.icon_180);

        Point size = getDisplaySize(this);
        screenWidth = size.x;
        screenHeight = size.y;
        final Button startButton = findViewById(R.id.tapStartBtn);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setBackgroundColor(Color.GRAY);
                // The started flag lets only the first tap act, since requestUserId starts a new
                // network task each time it is called.
                if (!started) {
                    // With a stored id the game screen opens at once; otherwise requestUserId
                    // fetches one and opens the game screen when its task ends.
                    if (hasUserId()) {
                        setupGameScreen();
                    } else {
                        requestUserId();
                    }
                    started = true;
                }
            }
        });
    }

    /**
     * Must run after packageName, versionName, deviceName and countryCode are set, as
     * setupGameScreen does; country JP and device X give a string beginning '&lang=JP&device=X'.
     * It calls loadUserIdPref, so the id is decrypted again here.
     */
    private void buildQueryString() {
        queryParams = "";
        queryParams += "&lang=" + countryCode;
        queryParams += "&device=" + deviceName;
        queryParams += "&version=" + versionName;
        queryParams += "&apliId=" + packageName;
        queryParams += "&user_id=" + loadUserIdPref();
        queryParams += "&build=1";
        queryParams += "&android=1";
    }

    /**
     * Clears the countdown text even when no timer is running; a running timer is cancelled and
     * dropped, so the next stage start must create a new Timer.
     */
    private void stopTimer() {
        this.countText = findViewById(R.id.timer);
        this.countText.setText("");
        if (timer != null) {
            timer.cancel();
            timer = null;
            countText.setText("");
        }
    }



    /**
     * Reloads the id from preferences; with none stored, as after a failed request, it shows the
     * error layout and returns before the WebView, player or buttons are set up, which is why the
     * lifecycle methods check webView for null.
     */
    private void setupGameScreen() {
        this.userId = loadUserIdPref();
        if (userId == null || userId.isEmpty()) {
            setContentView(R.layout.activity_tusin_err);
            return;
        }

        setContentView(R.layout.activity_main);

        playBackButton = findViewById(R.id.PlayBackBtn);
        // Cancels the countdown, hides the button and reloads the stage select page with the same
        // query string.
        playBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimer();

                playBackButton.setVisibility(View.INVISIBLE);
                webView.load(
                        BASE_WEBVIEW_URL_END_POINT + "?paramCateId=2" + queryParams,
                        null);
            }
        });
        // Hidden until the nativeassetcomplete URL starts a stage.
        playBackButton.setVisibility(View.INVISIBLE);

        countText = findViewById(R.id.timer);
        countText.setText("");

        // Starts looping music at once; musicPlaying tells the URL handler whether a new player is
        // needed after a result stopped this one.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.airtoneh2oinstrumental);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        musicPlaying = true;

        packageName = getPackageName();
        try {
            PackageManager packageManager = getPackageManager();
            // If the package lookup fails, versionName stays null and the query string carries
            // 'version=null'.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        deviceName = Build.DEVICE;
        // The country, not the language, is sent as lang; it is an empty string when the default
        // locale has no country.
        countryCode = Locale.getDefault().getCountry();

        buildQueryString();


        webView = findViewById(R.id.webView);
        // Cookies, including those of file: URLs, are accepted before the first load.
        cookieManager  = new XWalkCookieManager();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptFileSchemeCookies(true);

        userAgent = webView.getUserAgentString();


        // Routes load errors and URL navigations to WebResourceHandler, which drives the native
        // side of the game.
        webView.setResourceClient(new WebResourceHandler(webView));

        // Only this first load sends these extra headers; later loads through loadUrl and the
        // playback button pass none.
        Map<String, String> headers = new HashMap<>();
        headers.put("HeadTest1", "gahaha");
        headers.put("uAgent", userAgent);
        webView.load(
                BASE_WEBVIEW_URL_END_POINT + "?paramCateId=2" + queryParams,
                null, headers);
        this.adContainer = findViewById(R.id.admob_layout);
    }

    public String loadUserIdPref() {
        return loadUserId(getApplicationContext(), prefs);
    }

    /**
     * Called from requestUserId's runInBackground hook, so the request runs on the AsyncTask
     * worker thread; an IOException is thrown to that caller, which treats it as no id.
     */
    public String fetchBody(String url) throws IOException {
        v client = new v();
        y request = new y.a_2()
                .a(url)
                .a();
        return client.a(request).a().e().d();
    }

    public void loadUrl(String url) {
        webView.load(url, null);
    }

    /**
     * Decrypts the stored id to test for it, so a stored pair that cannot be decrypted counts as
     * no id.
     */
    public boolean hasUserId() {
        return loadUserIdPref() != null;
    }

    /**
     * Starts the fetch and returns an empty string at once; the id itself arrives in onResult on
     * the main thread.
     */
    public String requestUserId() {
        new BackgroundTask() {
            @Override
            protected String runInBackground(Void... params) {
                String userId = null;
                try {
                    String response = fetchBody(BASE_USERID_INIT_URL_END_POINT);
                    // The response must be a JSON object with a string user_id; a missing key or
                    // bad JSON leaves userId null.
                    JSONObject jsonResponse = new JSONObject(response);
                    userId = jsonResponse.getString("user_id");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return userId;
            }

            @Override
            protected void onResult(String userId) {
                // A null or empty id is not saved, but setupGameScreen still runs and then shows
                // the error layout because no id is stored.
                if (userId != null && !userId.isEmpty()) {
                    saveUserIdPref(userId);
                }
                setupGameScreen();
            }
        }.execute();

        return "";
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags and features are set before setupStartScreen calls setContentView, which
        // requestWindowFeature requires.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Opened before setupStartScreen, whose start button reads the stored id through prefs.
        prefs = getApplicationContext().getSharedPreferences(PREFS_FILE, PREFS_MODE);
        analytics = com.google.firebase.a.a_2.a(this);

        interstitialAd = new f(this);
        interstitialAd.a(interstitialAdUnitId);
        // The listener's c callback calls loadInterstitialAd, so each time it fires a fresh ad is
        // requested.
        interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void c() {
                loadInterstitialAd();
            }
        });
        // The first ad is requested here so one may be ready by the time a result URL asks to show
        // it.
        loadInterstitialAd();

        setupStartScreen();
    }

    @Override
    public void onDestroy() {
        // The ad view, the countdown and the music are torn down before super.onDestroy, the
        // WebView after it.
        if (adView != null) {
            adView.c();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
        if (webView != null) {
            webView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        // Pauses the ad view before super and the WebView's timers and rendering after it;
        // onResume resumes them after super.
        if (adView != null) {
            adView.b();
        }
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
            webView.onHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.a();
        }
        if (webView != null) {
            webView.resumeTimers();
            webView.onShow();
        }
    }

    /**
     * Receives XWalkView callbacks for the game page and maps special URLs to native actions; it
     * is attached in setupGameScreen.
     */
    private class WebResourceHandler extends XWalkResourceClient {
        WebResourceHandler(XWalkView view) {
            super(view);
        }

        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
            // Only negative error codes open the error screen; other codes are ignored.
            if (errorCode < 0) {
                Intent intent = new Intent(MainActivity.this, TusinErrActivity.class);
                startActivity(intent);
            }
        }

        /**
         * The checks run in order and several can match one URL: the ad, music and result steps
         * only act and fall through, while each branch from nativeassetcomplete on returns true so
         * the view does not load the URL. A URL matching none of the returning branches returns
         * false and the view loads it. A URL holding both 'share' and 'end=1' is handled as a
         * share only.
         */
        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            // Any URL containing this scheme text is consumed before every other check.
            if (url.contains("app-api://")) {
                return true;
            }

            //stage select
            if (url.contains("get_my_apli_andr_list")) {
                hideNativeAd();
            }

            //play
            if (url.contains("select")) {
                hideNativeAd();

                // A result URL stops the player, and a stopped MediaPlayer cannot simply be
                // started again, so the old one is released and a new looping player is created.
                if (!musicPlaying) {
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.airtoneh2oinstrumental);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                    musicPlaying = true;
                }
            }

            //finish
            if (url.contains("result")) {
                // Stops the music, shows whichever ads the URL names (both 'iterAd' and 'nativeAd'
                // may appear), then stops the countdown.
                mediaPlayer.stop();
                musicPlaying = false;

                if (url.contains("iterAd")) {
                    showInterstitialAd();
                }

                if (url.contains("nativeAd")) {
                    showNativeAd();
                }
                stopTimer();
            }

            // Exact match; the course is read from the page currently shown, not from this URL, so
            // that page's URL must contain '?' for index 1 to exist.
            if ("nativeassetcomplete://foo/".equals(url)) {
                playBackButton.setVisibility(View.VISIBLE);

                remainingSeconds = 30;
                String currentUrl = view.getUrl();
                String[] questionMarker = currentUrl.split("\\?");
                String qs = questionMarker[1];
                String[] params = qs.split("&");
                String courseId = "1";

                // The last courseId parameter wins; without one, course 1 applies.
                for (int i = 0; i < params.length; i++) {
                    String p[] = params[i].split("=");
                    if ("courseId".equals(p[0])) {
                        courseId = p[1];
                    }
                }

                // play time in seconds per course
                String game_time = "1";
                // Seconds per course plus a 20-second allowance: course 3 gives 60 + 20 = 80, an
                // unknown course gives 1 + 20 = 21.
                if ("1".equals(courseId)) {
                    game_time = "5";
                } else if ("2".equals(courseId)) {
                    game_time = "15";
                } else if ("3".equals(courseId)) {
                    game_time = "60";
                } else if ("4".equals(courseId)) {
                    game_time = "120";
                } else if ("5".equals(courseId)) {
                    game_time = "300";
                } else
                    game_time = "1";

                remainingSeconds = Integer.parseInt(game_time) + 20;
                countText = findViewById(R.id.timer);

                elapsedTime = 0;
                // A new Timer starts each stage; the first tick has no delay and later ones come
                // every 1000 ms, each posting to the main thread through CountdownTask.
                timer = new Timer();
                countdownTask = new CountdownTask();
                timer.schedule(countdownTask, 0, 1000);
                countText.setText(String.valueOf(remainingSeconds));
                return true;
            } else {
                if (url.contains("share")) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    String title;
                    String shareSubject;
                    // Japanese text is chosen by the country code JP, not by language; every other
                    // country gets the English subject.
                    if ("JP".equals(countryCode)) {
                        title = titleJp;
                        shareSubject = title + "をプレイしよう！";
                    } else {
                        title = titleEn;
                        shareSubject = "Let's play " + title;
                    }
                    share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    share.putExtra(Intent.EXTRA_TEXT, shareUrl);
                    startActivity(Intent.createChooser(share, title));
                    return true;
                }

                // stage cleared: send the score to the server
                if (url.contains("end=1")) {
                    // The intercepted URL must have marubatu, seikai_cnt and matigai_cnt as its
                    // second, third and fourth '&' parts, in that order;
                    // '...?end=1&marubatu=A&seikai_cnt=3&matigai_cnt=1' gives marubatu A.
                    String[] aryUrl = url.split("&");

                    String marubatuBuf = aryUrl[1];
                    String seikaiBuf = aryUrl[2];
                    String matigaiBuf = aryUrl[3];

                    String marubatu = marubatuBuf.split("marubatu=")[1];
                    String seikai = seikaiBuf.split("seikai_cnt=")[1];
                    String matigai = matigaiBuf.split("matigai_cnt=")[1];
                    // With 12 seconds left the score is 12 * 5 = 60; a countdown that reached zero
                    // scores 0.
                    String queryParam = "?score=" + remainingSeconds * 5;
                    queryParam += "&device=" + Build.MODEL;
                    queryParam += "&marubatu=" + marubatu;
                    // Appends the query string of the page being shown, so whatever parameters it
                    // carries go with the score.
                    queryParam += "&" + view.getUrl().split("\\?")[1];

                    // qTime is the count of ticks since the stage started, not capped at zero like
                    // remainingSeconds.
                    queryParam += "&qTime=" + elapsedTime;

                    countText.setText("");

                    // Cancels the countdown so remainingSeconds stops changing once the score is
                    // sent.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        countText.setText("");
                    }

                    playBackButton.setVisibility(View.INVISIBLE);
                    loadUrl(
                            BASE_SERVER_URL_END_POINT + "save_score_for_puzzle_sec_for_andr" + queryParam + "&android=1"
                    );
                    return true;

                }
                // Looks for an id parameter; one fixed developer value opens a developer page, and
                // any other value, empty included, is used as a package name.
                if (url.contains("foo.bar")) {
                    String developerId = "";
                    String[] aryUrl = url.split("&");

                    for (String param : aryUrl) {
                        String[] keyValue = param.split("=");
                        if ("id".equals(keyValue[0])) developerId = keyValue[1];
                    }
                    if ("Sample+Studio".equals(developerId)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + developerId)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developerId)));
                        }
                    } else {

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + developerId)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + developerId)));
                        }
                    }
                    return true;
                }
                // Opens this app's own store listing whatever the rest of the URL says.
                if (url.contains("play.google.com")) {
                    String packageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    return true;
                }
                // Opens a fixed package's listing with the same market-then-https fallback.
                if (url.contains("attiGame")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.samplestudio.attiGame")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.samplestudio.attiGame")));
                    }
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Runs on the Timer's thread, so it only posts the work to handler instead of touching views
     * itself.
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    // remainingSeconds and elapsedTime change only inside this posted Runnable, on
                    // the main thread.
                    remainingSeconds--;
                    elapsedTime++;

                    // remainingSeconds stays at 0 while the timer keeps ticking, yet elapsedTime
                    // keeps growing: a 21-second stage after 30 ticks shows 0 with elapsedTime 30.
                    if (remainingSeconds <= 0) {
                        remainingSeconds = 0L;
                                        }

                    countText.setText(String.valueOf(remainingSeconds));
                }
            });
        }
    }
}
