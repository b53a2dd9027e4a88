/*
 * Walks each user-facing job once: the splash and its enter button, the twelve-sign list, a sign's
 * horoscope, sharing, the lucky-number progress leading to the lottery screen, the rating prompt
 * on back, and the menu links. Each test builds its screens through AppTest's helpers and checks
 * the intents the app starts, in the order it starts them, taking the sign texts from the data
 * HoroscopeApi serves.
 */
package com.jaldetix.JaldetixDiario2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** One short test for each job of the app, from the launcher on. */
public class JobsTest extends AppTest {

    @Test
    public void startShowsEnterButtonThatOpensTheSignList() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // The launcher intent must name the splash screen, so the app starts there.
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        // On start the splash hides its progress bar and shows the enter button straight away.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.buttonenter).getVisibility());

        splash.findViewById(R.id.buttonenter).performClick();
        // Entering starts the list screen, whose list fills with twelve rows from the API.
        assertEquals(12, loaded(next(MainActivity.class)).<ListView>findViewById(R.id.listView).getCount());
        // Back on the splash finishes it and opens nothing.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signListShowsEachSignWithItsPicture() throws Exception {
        ListView list = signList().findViewById(R.id.listView);
        assertEquals(12, list.getAdapter().getCount());
        // Position 4 is Leo in the served order; the row is built before the idle, so Picasso's
        // load can complete on it.
        View row = list.getAdapter().getView(4, null, list);
        // Gives Picasso time to set the row's image drawable.
        idleFor(2000);
        assertEquals("Leo", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());

        // An API that never answers keeps OkHttp waiting 10 s; the screen must open meanwhile.
        api.stop();
        try (ServerSocket silent = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"))) {
            long start = System.nanoTime();
            Robolectric.buildActivity(MainActivity.class).setup();
            // The screen must finish setup within 5 s, so the request cannot run on the main
            // thread.
            assertTrue(System.nanoTime() - start < 5_000_000_000L);
        }
        // Closing the server fails the request, which then ends within this test.
        await(() -> ShadowToast.shownToastCount() > 0, 10000);
    }

    @Test
    public void signScreenShowsTheTappedSign() {
        JaldetixActivity leo = sign(signList(), 4);
        // Uses the device locale, as the screen's date must, with the dd-MMM-yyyy pattern.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
        assertEquals("Horóscopo para el día: " + today, text(leo, R.id.textVieFechaHoy));
        assertEquals("Leo", text(leo, R.id.textViewNombre));
        assertEquals("Tu energía está en lo alto.", text(leo, R.id.textViewSalud));
        assertEquals("Naranja", text(leo, R.id.textViewColor));
        assertEquals("Una inversión te sonríe.", text(leo, R.id.textViewDinero));
        // The lucky number is shown as text, not as a numeric value.
        assertEquals("19", text(leo, R.id.textViewNumero));
        assertEquals("La pasión está de tu lado.", text(leo, R.id.textViewAmor));
        assertEquals("23 de julio - 22 de agosto", text(leo, R.id.textViewFechaSigno));
    }

    @Test
    public void shareOpensChooserWithTheShownHoroscope() {
        sign(signList(), 4).findViewById(R.id.imageViewShare).performClick();
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Comparte", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Shared text is the name, then health, money and love, then the colour and the lucky
        // number.
        assertEquals("Leo: Tu energía está en lo alto. Una inversión te sonríe. La pasión está de tu lado."
                + " Color: Naranja Número de la suerte: 19", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void luckyNumbersRunTheProgressThenOpenTheLotteryScreen() throws Exception {
        // A screen rotated while its bar runs shows nothing more on its destroyed window.
        ActivityController<JaldetixActivity> rotated = Robolectric.buildActivity(JaldetixActivity.class,
                new Intent().putExtra("nombre", "Leo").putExtra("numero", "19")).setup();
        rotated.get().findViewById(R.id.btn).performClick();
        tap(AlertDialog.BUTTON_POSITIVE);
        // The progress dialog belonging to the screen that will be recreated, kept in order to
        // watch its progress reach 100.
        ProgressDialog cut = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Destroys and rebuilds the activity while its progress thread keeps running.
        rotated.recreate();

        JaldetixActivity leo = sign(signList(), 4);
        leo.findViewById(R.id.btn).performClick();
        assertEquals("¿Quieres conocer tus números de la Suerte?", message(dialog()));
        tap(AlertDialog.BUTTON_POSITIVE);
        // Waits up to 60 s for both the old bar to reach 100 and the new screen's continue dialog.
        await(() -> cut.getProgress() == 100 && "¿Deseas Continuar?".equals(message(dialog())), 60000);
        Thread.sleep(300); // the rotated screen's last post arrives just after its 100
        idleFor(300);
        // Exactly one continue dialog may show; the destroyed screen must not add its own.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown.isShowing()
                && "¿Deseas Continuar?".equals(message((AlertDialog) shown))).count());
        assertEquals("¿Deseas Continuar?", message(dialog()));
        tap(AlertDialog.BUTTON_POSITIVE);

        LoteriaActivity loteria = next(LoteriaActivity.class);
        // Six numbers joined by dashes, e.g. "3-17-22-30-41-49".
        assertTrue(text(loteria, R.id.textViewNum).matches("\\d+(-\\d+){5}"));
        assertNotNull(((ImageView) loteria.findViewById(R.id.imageViewJaldetix)).getDrawable());
    }

    @Test
    public void backOnTheListAsksForARatingAndSendOpensTheStore() {
        MainActivity list = signList();
        list.onBackPressed();
        // The rating dialog opens preset to five stars.
        assertEquals(5, find(dialog().getWindow().getDecorView(), RatingBar.class).getRating(), 0);
        tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), nextIntent().getDataString());
        // Sending marks the app as rated in MisPreferencias, so the prompt is not shown again.
        assertTrue(app.getSharedPreferences("MisPreferencias", 0).getBoolean("rated", false));
    }

    @Test
    public void menusOpenPrivacyAndStorePages() {
        MainActivity list = signList();
        JaldetixActivity leo = sign(list, 4);
        String market = "market://details?id=" + app.getPackageName();
        // The list's privacy item opens a document page, while the sign screen's privacy item
        // opens a different address.
        shadowOf(list).clickMenuItem(R.id.menuPrivacidad);
        assertTrue(nextIntent().getDataString().startsWith("https://docs.google.com/document/"));
        shadowOf(leo).clickMenuItem(R.id.menuValora);
        assertEquals(market, nextIntent().getDataString());
        shadowOf(leo).clickMenuItem(R.id.menuPrivacidad);
        assertEquals("https://jaldetix-app.example/privacidad", nextIntent().getDataString());
        LoteriaActivity loteria = Robolectric.buildActivity(LoteriaActivity.class,
                new Intent().putExtra("nombre", "Leo").putExtra("numero", "19")).setup().get();
        // The lottery screen's rate button opens the same market address as the menus.
        loteria.findViewById(R.id.buttonvalora).performClick();
        assertEquals(market, nextIntent().getDataString());
    }

    @Test
    public void backOnTheSignScreenGoesBack() {
        JaldetixActivity leo = sign(signList(), 4);
        leo.onBackPressed();
        assertTrue(leo.isFinishing());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
