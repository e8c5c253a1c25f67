package com.fentevel.ap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fentevel.ap.modules.start.activity.StartActivity;
import com.fentevel.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here (see README): the cloud stand-in first, then
 * StartActivity; runs the loopers and prints each screen that comes to the front. Not part of the
 * default test run: mvn test -Dtest=StartApp -Dsurefire.excludes=none
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudServer.start();
        Activity front = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int i = 0; i < 5 && front != null; i++) {
            TextView title = front.findViewById(R.id.top_title);
            System.out.println("SCREEN: " + front.getClass().getSimpleName()
                    + (title != null ? " \"" + title.getText() + "\"" : ""));
            Intent next = null;
            for (int waited = 0; waited < 100 && next == null; waited++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(front).getNextStartedActivity();
            }
            front = next == null ? null : Robolectric.buildActivity(Class.forName(
                    next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        CloudServer.stop();
    }
}
