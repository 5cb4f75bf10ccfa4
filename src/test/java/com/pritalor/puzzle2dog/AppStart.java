package com.pritalor.puzzle2dog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsServer;

import gameserver.GameServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xwalk.core.XWalkView;

/**
 * The start: Robolectric is the phone here. Run by the README's start command; its name keeps it
 * out of the plain test run. It starts the stand-in game server, launches MainActivity, taps Start
 * and prints what the game screen got.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Tells Robolectric's media player how long the raw track is, so that it can play it. */
    static void addMusic() {
        // The URI has to match the one the activity plays, raw resource id included. The track is
        // declared 1000 ms long and ready with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.pritalor.puzzle2dog/" + R.raw.airtoneh2oinstrumental),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the main looper until done holds, ten seconds at most. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, which is ten seconds. A supplier that already holds on
        // entry returns at once and idles nothing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs the work that worker threads posted to the main thread since the last round.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        addMusic();
        HttpsServer server = GameServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(R.id.tapStartBtn).performClick();
            // The Start button is gone once its layout has been replaced, either by the game
            // screen or by the error layout.
            runUntil(() -> activity.findViewById(R.id.tapStartBtn) == null);
            XWalkView view = activity.findViewById(R.id.webView);
            System.out.println("user id: " + activity.loadUserIdPref());
            // A missing web view means the error layout took the screen.
            System.out.println(view == null ? "communication error screen" : "game view loaded: " + view.getUrl());
        } finally {
            // Inside finally, so the server stops even when the activity throws.
            server.stop(0);
        }
    }
}
