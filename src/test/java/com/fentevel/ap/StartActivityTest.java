/*
 * Builds StartActivity under Robolectric and lets the main looper run past its delay. It then
 * checks that LoginActivity was opened and that StartActivity is finishing.
 */
package com.fentevel.ap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fentevel.ap.modules.start.activity.StartActivity;
import com.fentevel.ap.modules.user.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void withNoSavedAccountTheSplashOpensLoginAfterTwoSeconds() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // 2100 ms leaves a margin over the two seconds named in the test, so a delayed post on the
        // main looper has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Null if nothing was started, which fails the test on the next line.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, start.isFinishing());
    }
}
