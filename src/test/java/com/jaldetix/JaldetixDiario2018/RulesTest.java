/*
 * Checks the rules behind the jobs: the star threshold that chooses between the store and a
 * feedback message, the later and no-more choices of the rating prompt, the web fallback for the
 * store link, the range of the lottery numbers, the toasts shown for missing extras, the Escorpio
 * label, and an empty list when the request fails or the data lacks a field. Preferences are
 * cleared between cases, so that each back press asks again.
 */
package com.jaldetix.JaldetixDiario2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import stubs.HoroscopeApi;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTest {

    private static final String WEB = "https://play.google.com/store/apps/details?id=com.jaldetix.JaldetixDiario2018";

    @Test
    public void ratingAtOrAboveTheThresholdOpensTheStoreAndBelowThanks() throws Exception {
        MainActivity list = signList();
        // Three stars reach the threshold while the SDK configuration is empty, so the store opens
        // and the app is marked rated.
        rate(list, 3);
        assertEquals("market://details?id=" + app.getPackageName(), nextIntent().getDataString());
        assertTrue(prefs().getBoolean("rated", false));

        // Clears "rated", so the next back press shows the prompt again.
        prefs().edit().clear().commit();
        // Two stars fall below the threshold: a feedback message shows, and its OK sends the task
        // to the back without any intent.
        rate(list, 2);
        assertEquals(list.getString(R.string.feedback), message(dialog()));
        tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(list).isTaskMovedToBack());
        assertTrue(prefs().getBoolean("rated", false));
        assertNull(nextIntent());

        prefs().edit().clear().commit();
        ((Single) app).getSdk().getConfiguration().put("Valoracion", 4);
        // With Valoracion set to 4 in the SDK configuration, three stars are now below the
        // threshold.
        rate(list, 3);
        assertEquals(list.getString(R.string.feedback), message(dialog()));
        assertNull(nextIntent());
    }

    @Test
    public void laterKeepsAskingNoMoreStopsItAndBackOnceRatedOpensTheSplash() {
        MainActivity list = signList();
        list.onBackPressed();
        // "Later" opens the splash without storing "rated", so the next back asks again.
        tap(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(SplashScreenActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertFalse(prefs().contains("rated"));

        list.onBackPressed();
        // "No more" also opens the splash but stores "rated".
        tap(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(SplashScreenActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(prefs().getBoolean("rated", false));

        list.onBackPressed();
        assertEquals(SplashScreenActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The third back press opens the splash directly, so only two rating dialogs were ever
        // shown.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void storeLinkOpensTheWebPageWhenNoAppOpensTheMarket() {
        MainActivity list = signList();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web address resolves; with checkActivities on, starting the market address
        // throws ActivityNotFoundException, and openMarketURL falls back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        shadowOf(app).checkActivities(true);
        shadowOf(list).clickMenuItem(R.id.menuValora);
        assertEquals(WEB, nextIntent().getDataString());
    }

    @Test
    public void lotteryShowsSixDifferentNumbersFrom1To49OrToastsWithoutExtras() {
        // Twenty runs, since the numbers are random.
        for (int run = 0; run < 20; run++) {
            LoteriaActivity loteria = Robolectric.buildActivity(LoteriaActivity.class,
                    new Intent().putExtra("nombre", "Leo").putExtra("numero", "19")).setup().get();
            Set<Integer> numbers = new HashSet<>();
            for (String number : ((TextView) loteria.findViewById(R.id.textViewNum)).getText().toString().split("-")) {
                int value = Integer.parseInt(number);
                assertTrue(value >= 1 && value <= 49);
                numbers.add(value);
            }
            // Collected in a set, so a repeated number would leave fewer than six.
            assertEquals(6, numbers.size());
        }
        // Without extras the lottery screen shows a toast instead of numbers.
        Robolectric.buildActivity(LoteriaActivity.class).setup();
        assertEquals("En estos momentos no podemos predecir tus números", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signScreenWithoutExtrasToastsError() {
        Robolectric.buildActivity(JaldetixActivity.class).setup();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scorpioShowsAsEscorpio() {
        ListView list = signList().findViewById(R.id.listView);
        // Position 7 is the eighth sign, shown as Escorpio.
        assertEquals("Escorpio", ((TextView) list.getAdapter().getView(7, null, list).findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void failedRequestOrMissingFieldLeavesTheListWithoutAdapter() throws Exception {
        // With the API stopped the request fails and no adapter is set.
        api.stop();
        assertNull(signList().<ListView>findViewById(R.id.listView).getAdapter());

        File data = File.createTempFile("horoscopos", ".json");
        data.deleteOnExit();
        // A copy of the data that drops one sign's "amor" line; a single missing field leaves the
        // whole list without an adapter.
        Files.write(data.toPath(), new String(Files.readAllBytes(new File(HoroscopeApi.DATA).toPath()), "UTF-8")
                .replace("\"amor\": \"Déjate querer.\",", "").getBytes("UTF-8"));
        api = HoroscopeApi.start(data.getPath());
        assertNull(signList().<ListView>findViewById(R.id.listView).getAdapter());
    }

    /**
     * Back press, then the stars, then Send, which the app handles before this returns.
     */
    private void rate(MainActivity list, int stars) {
        list.onBackPressed();
        find(dialog().getWindow().getDecorView(), RatingBar.class).setRating(stars);
        tap(AlertDialog.BUTTON_POSITIVE);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("MisPreferencias", 0);
    }
}
