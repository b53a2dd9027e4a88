/*
 * Base of the Robolectric tests: before each test it takes the application, starts HoroscopeApi on
 * its DATA file and registers Picasso's provider, and afterwards it stops the API. The helpers let
 * a test follow the app screen by screen: next() consumes the next intent the app started and
 * builds that activity, while tap(), idleFor() and await() run the main looper so that the app's
 * handlers and posted results are processed.
 */
package com.jaldetix.JaldetixDiario2018;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.HoroscopeApi;

/** Runs the app under Robolectric against the horoscope API stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    protected Application app;
    /**
     * Not final: a test may stop it and start another server on other data, and stopApi() then
     * stops whichever one the field holds last.
     */
    protected HoroscopeApi api;

    @Before
    public void startApi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = HoroscopeApi.start(HoroscopeApi.DATA);
        // Registers the provider under the app's authority; Picasso takes its context from that
        // provider, so images load under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jaldetix.JaldetixDiario2018.com.squareup.picasso");
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** The activity that the app started last, created and shown as Android would. */
    protected <T extends Activity> T next(Class<T> type) {
        // Each call consumes one started intent from Robolectric's queue, so calls must follow the
        // order in which the app started activities; the assert checks the target class before
        // building it.
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected MainActivity signList() {
        return loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** The list screen, once its request has filled the list or ten seconds have passed. */
    protected static MainActivity loaded(MainActivity list) {
        // The adapter is set only after the request succeeds; on a failure it stays null, and the
        // list is returned anyway once ten seconds have passed.
        await(() -> list.<ListView>findViewById(R.id.listView).getAdapter() != null, 10000);
        return list;
    }

    protected JaldetixActivity sign(MainActivity list, int position) {
        // A null view is passed, with the position also used as the row id; the app's click
        // handler has to cope with that.
        list.<ListView>findViewById(R.id.listView).performItemClick(null, position, position);
        return next(JaldetixActivity.class);
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a button of the shown dialog and lets the app handle it. */
    protected static void tap(int button) {
        dialog().getButton(button).performClick();
        // Runs the main looper's pending work, so whatever the click posted takes effect before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's own threads run, and what they post, until the condition holds or time is up. */
    protected static void await(BooleanSupplier condition, long millis) {
        // With millis = 10000, this makes at most 100 rounds of 100 ms real sleep plus 100 ms of
        // looper time; it returns silently on timeout, so callers assert for themselves.
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idleFor(100);
        }
    }

    /**
     * Depth-first search that checks the root itself first and returns the first match in child
     * order, or null.
     */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
