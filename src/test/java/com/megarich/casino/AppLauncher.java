package com.megarich.casino;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, left out of the plain test run: opens MainActivity as the
 * launcher does, lets it run for 30 s of app time and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int step = 0; step < 300; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        System.out.println("URL loaded: " + shadowOf(activity.web).getLastLoadedUrl());
        System.out.println("Loader shown: " + (activity.findViewById(R.id.loader).getVisibility() == View.VISIBLE));
        System.out.println("Error screen shown: " + (activity.findViewById(R.id.error).getVisibility() == View.VISIBLE));
    }
}
