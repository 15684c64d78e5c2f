package com.zenrofen.searchgif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The phone's part for the tests and StartApp: starts the app as its manifest says and waits for Giphy's answers. */
class Device {

    /**
     * Starts whatever activity the manifest marks as launcher, so tests follow the manifest rather
     * than naming MainActivity.
     */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main thread, where Giphy's and Glide's answers arrive, until done or 10 s have passed, then lays out. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. The real sleep lets network threads answer, and
        // the idle runs what they posted.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One more idle runs the callbacks and layout posted by the last answer, even when done
        // held at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Does the step with the network down, each connection going to a proxy port that nothing answers, and waits as waitFor does. */
    static void offline(Runnable step, BooleanSupplier done) throws InterruptedException {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            step.run();
            waitFor(done);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** The ids of the stand-in's catalog entries whose title holds the keyword, in its order. */
    static List<String> catalog(String keyword) throws Exception {
        // Only the line is lowercased, so keyword must be lower case; "" matches every line.
        return Files.readAllLines(Path.of("stubs/giphy/catalog.txt")).stream()
                .filter(line -> line.toLowerCase().substring(line.indexOf(' ')).contains(keyword))
                .map(line -> line.substring(0, line.indexOf(' ')))
                .collect(Collectors.toList());
    }

    static List<String> ids(List<com.giphy.sdk.core.models.Media> list) {
        return list.stream().map(com.giphy.sdk.core.models.Media::getId).collect(Collectors.toList());
    }
}
