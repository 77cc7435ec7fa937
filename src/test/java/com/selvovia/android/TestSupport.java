package com.selvovia.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests share: the app's preferences, the activities started, waiting on the main looper
 * for network answers, the colour of a shown picture, and the stand-in server on the address the
 * hosts file gives its hosts.
 */
final class TestSupport {

    private TestSupport() {
    }

    static SharedPreferences prefs() {
        // Every test reads and writes through this one name, so a flag set here is the flag the
        // other checks read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS);
    }

    /**
     * The class names (or actions) of the activities started since the last call, newest first.
     */
    static List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        Intent intent;
        // Each call drains the queue, so a later call sees only the starts made after this one.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // A chooser or other implicit intent has no component, so its action is recorded
            // instead.
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return started;
    }

    /**
     * Runs what is due on the main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most about ten seconds.
     */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms real sleep make the ten seconds, while the looper moves 200 × 100 ms
        // = 20 s. The condition is first checked after one idle, never before it.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Runs the main looper one task at a time until it has nothing left to run and the condition
     * holds. An animation that keeps starting itself never empties the looper, so this gives up
     * after a bounded number of tasks, or of waits for other threads, and returns false.
     */
    static boolean settle(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int tasks = 0, waits = 0; tasks < 1000 && waits < 200; ) {
            // A zero next-task time means nothing is scheduled, so only a looper with nothing due
            // gets the condition checked.
            if (!main.isIdle() || !main.getNextScheduledTaskTime().isZero()) {
                main.runOneTask();
                tasks++;
            } else if (condition.getAsBoolean()) {
                return true;
            } else {
                // Other threads' delayed work, such as Picasso's batches, waits on the clock too.
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                // The real sleep gives other threads time to run once the clock has moved.
                Thread.sleep(50);
                waits++;
            }
        }
        return false;
    }

    /**
     * The colour of the picture that the view shows, or 0 when it shows no picture.
     */
    static int shownColour(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Only the top-left pixel is read, so a picture whose corner is transparent black also
        // gives 0.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    static StandInServer startServer(Path feedbackFile) throws IOException, GeneralSecurityException {
        return startServer(Paths.get("stubs/server/data"), feedbackFile);
    }

    static StandInServer startServer(Path dataDir, Path feedbackFile) throws IOException, GeneralSecurityException {
        // Resolving updates.example through the same host lookup puts the server where the app's
        // requests to that host arrive.
        return new StandInServer(dataDir, InetAddress.getByName("updates.example").getHostAddress(), 8085, 80, 443,
                Paths.get("target/standin.p12"), feedbackFile);
    }
}
