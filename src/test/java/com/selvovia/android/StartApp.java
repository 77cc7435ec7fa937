package com.selvovia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvovia.android.activities.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way Android does (SelvoViaApplication, then LaunchActivity, then the screen
 * it opens), prints that screen's visible texts and writes a screenshot to target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume. Activities that LaunchActivity starts are only
        // recorded, so the loop below drains them instead of running them.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next;
        Intent screenIntent = null;
        // Takes every started intent in order, and the last match wins. If nothing matches,
        // screenIntent stays null and the next statement throws a NullPointerException.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("LaunchActivity started: " + next);
            // The component's package is the application id "fr.selvovia.android", not the Java
            // package of the classes. Translucent helper screens are passed over.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals("fr.selvovia.android")
                    && !next.getComponent().getClassName().endsWith("TranslucentActivity")) {
                screenIntent = next;
            }
        }
        Class<? extends Activity> screenClass =
                Class.forName(screenIntent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, screenIntent).setup().get();
        // Lets posted work and delays of up to 500 ms run before the screen is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View root = screen.getWindow().getDecorView();
        // These 1080 x 1920 sizes must match the layout bounds and the bitmap below, or the
        // capture is cropped or padded.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Screen: " + screenClass.getSimpleName() + " \"" + screen.getTitle() + "\"");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, and FileOutputStream throws if
        // target/ does not exist there.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE hides its whole
     * subtree, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
