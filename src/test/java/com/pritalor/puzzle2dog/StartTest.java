/*
 * Checks the launch screen's setup and the user id flow. A first start fetches an id from the
 * local GameServer on a worker thread and stores it encrypted; a returning start needs no fetch;
 * failed fetches show the error layout; and the store returns null for changed or incomplete data.
 * All tests share the MyPrefs2 preferences. A test that starts the server keeps it in server, so
 * stopServer stops it even when an assertion fails.
 */
package com.pritalor.puzzle2dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.f;
import com.sun.net.httpserver.HttpsServer;

import gameserver.GameServer;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE);
    private HttpsServer server;

    @Before
    public void addMusic() {
        AppStart.addMusic();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity tapStartAndWait() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.tapStartBtn).performClick();
        // The Start button leaves the layout once the attempt ends, whether the game view or the
        // error layout replaced it.
        AppStart.runUntil(() -> activity.findViewById(R.id.tapStartBtn) == null);
        return activity;
    }

    private static void assertErrorLayout(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(activity.getString(R.string.tusin_err), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void launchShowsTheStartScreenAndRequestsAnInterstitial() {
        assertEquals(MainActivity.class.getName(),
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        MainActivity activity = launch();
        ImageView image = activity.findViewById(R.id.imageView);
        assertEquals(R.drawable.icon_180, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertNotNull(activity.findViewById(R.id.tapStartBtn));
        assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNotNull(ReflectionHelpers.getField(activity, "prefs"));
        assertNotNull(ReflectionHelpers.getField(activity, "analytics"));
        // An interstitial is requested during launch, so it is ready before any tap.
        assertTrue(ReflectionHelpers.<f>getField(activity, "interstitialAd").a());
    }

    @Test
    public void firstStartFetchesTheUserIdOnceAndStoresItEncrypted() throws Exception {
        server = GameServer.start();
        // The size is read first, so the id this test caused can be found by index even if earlier
        // tests added ids.
        int issued = GameServer.issued.size();
        MainActivity activity = launch();
        View start = activity.findViewById(R.id.tapStartBtn);
        start.performClick();
        // While the fetch runs, the button is greyed out and stays in place; runUntil then waits
        // for the game view.
        assertEquals(Color.GRAY, ((ColorDrawable) start.getBackground()).getColor());
        assertNotNull("the fetch runs on a worker thread", activity.findViewById(R.id.tapStartBtn));
        AppStart.runUntil(() -> activity.findViewById(R.id.webView) != null);

        String userId = GameServer.issued.get(issued);
        assertEquals(userId, MainActivity.loadUserId(context, prefs));
        // The stored value must not hold the id as plain text, and the access key must have been
        // written with it.
        assertFalse(prefs.getString("ENCYPT_KEY_013", "").contains(userId));
        assertNotNull(prefs.getString("ACCESS_KEY_013", null));
        XWalkView view = activity.findViewById(R.id.webView);
        assertTrue(view.getUrl().contains("&user_id=" + userId + "&"));

        // A second tap must not fetch again: after half a second and a looper pass, only one new
        // id has been issued and the stored id is unchanged.
        start.performClick();
        Thread.sleep(500);
        AppStart.runUntil(() -> true);
        assertEquals(issued + 1, GameServer.issued.size());
        assertEquals(userId, MainActivity.loadUserId(context, prefs));
    }

    @Test
    public void returningStartOpensTheGameScreenAtOnce() {
        MainActivity.saveUserId(context, "user-7", prefs);
        MainActivity activity = launch();
        activity.findViewById(R.id.tapStartBtn).performClick();
        XWalkView view = activity.findViewById(R.id.webView);
        assertTrue(view.getUrl().contains("&user_id=user-7&"));
    }

    @Test
    public void failedStartShowsTheErrorLayout() throws Exception {
        // No server is running yet, so the fetch fails.
        assertErrorLayout(tapStartAndWait());

        server = GameServer.start();
        server.removeContext(GameServer.USER_ID_PATH);
        // A well-formed reply with no user id must also end in the error layout; the length 2
        // matches the two bytes written.
        server.createContext(GameServer.USER_ID_PATH, exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        assertErrorLayout(tapStartAndWait());
    }

    @Test
    public void userIdStoreEncryptsAndGivesNullForMissingOrChangedValues() {
        MainActivity.saveUserId(context, "user-42", prefs);
        assertEquals("user-42", MainActivity.loadUserId(context, prefs));
        String cipher = prefs.getString("ENCYPT_KEY_013", null);
        // ISO-8859-1 maps each byte to one char, so this searches the raw ciphertext bytes for the
        // id.
        assertFalse(new String(Base64.decode(cipher, Base64.DEFAULT), StandardCharsets.ISO_8859_1).contains("user-42"));

        byte[] changed = Base64.decode(cipher, Base64.DEFAULT);
        // Flipping one bit of the ciphertext makes decryption fail, and loadUserId gives null
        // instead of throwing.
        changed[changed.length - 1] ^= 1;
        prefs.edit().putString("ENCYPT_KEY_013", Base64.encodeToString(changed, Base64.DEFAULT)).commit();
        assertNull(MainActivity.loadUserId(context, prefs));

        MainActivity.saveUserId(context, "user-42", prefs);
        prefs.edit().remove("ACCESS_KEY_013").commit();
        assertNull(MainActivity.loadUserId(context, prefs));
    }
}
