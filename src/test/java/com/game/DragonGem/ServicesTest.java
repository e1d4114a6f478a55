/*
 * Checks the play-count report and the Task listener. The report test points the HTTP proxy
 * properties at a local StatsServer so the game's request lands there. It then launches three
 * times: with no network, with the network back, and again after the report has been saved as
 * sent. The Task test completes a TaskCompletionSource and waits on a latch for the listener's
 * work.
 */
package com.game.DragonGem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.game.DragonGem.Data.CCSave;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stats.StatsServer;
import unnamed.TaskCompleteListener;

/** The play-count report and the Task listener. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final GameDriver game = new GameDriver();

    @Test
    public void startWithNinetyPlayedStagesReportsTheWorldOnceWhileTheNetworkIsUp() throws Exception {
        // The server is built with 0, and the port it actually uses is read back through port().
        StatsServer stats = new StatsServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stats.port()));
        try {
            CCSave.resetData();
            // World 1 has 90 played stages but world 2 has only 89, and the test expects a single
            // request for one world.
            for (int stage = 0; stage < 90; stage++) {
                CCSave.lastScores1[stage] = 100;
                CCSave.lastScores2[stage] = stage < 89 ? 100 : 0;
            }
            GameDriver.writeSave();
            ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo up = network.getActiveNetworkInfo();
            // With no active network, the launch sends nothing and shareFlags stays 0.
            shadowOf(network).setActiveNetworkInfo(null);
            game.launch();
            Thread.sleep(500);
            assertEquals(0, stats.requests.size());
            assertEquals(0, CCSave.shareFlags);

            shadowOf(network).setActiveNetworkInfo(up);
            game.launch();
            // Polls every 20 ms for up to 5 seconds, so a request made off the test thread has
            // time to arrive.
            long end = System.currentTimeMillis() + 5000;
            while (stats.requests.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals("[/w/BasCount/cust1?pd=com.game.DragonGem]", stats.requests.toString());
            assertEquals(1, CCSave.shareFlags);
            // The flag is saved at byte 7, so the third launch reads it back and sends no second
            // request.
            assertEquals(1, java.nio.file.Files.readAllBytes(GameDriver.saveFile().toPath())[7]);

            game.launch();
            Thread.sleep(1000);
            assertEquals(1, stats.requests.size());
        } finally {
            // Cleared in finally so later tests do not go through the proxy, even when an
            // assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            stats.stop();
        }
    }

    @Test
    public void completedTaskRunsItsHoldersWorkOnANewThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A one-slot array lets the lambda record the thread, because a lambda cannot assign a
        // local variable.
        Thread[] ran = new Thread[1];
        TaskCompletionSource<String> source = new TaskCompletionSource<String>();
        // Runnable::run is a direct executor, so the listener is called on the thread that
        // completes the task, here the test thread. The assertion then shows the work itself ran
        // on another thread.
        source.getTask().addOnCompleteListener(Runnable::run, new TaskCompleteListener(() -> {
            ran[0] = Thread.currentThread();
            done.countDown();
        }));
        source.setResult("done");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotEquals(Thread.currentThread(), ran[0]);
    }
}
