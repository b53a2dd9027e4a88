/*
 * Drives the app from the command line, one tap at a time, and prints what each screen then shows.
 * run() opens the launcher intent, then for each tap calls perform(), settle() and print() in that
 * order. The task deque plays the part of Android's back stack, with the top activity at its head:
 * open() pushes onto it, and settle() pops finished activities and resumes the one beneath.
 * settle() also drains the intents the app has started, so screens the app opens are pushed there
 * rather than by perform().
 */
package com.jaldetix.JaldetixDiario2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The app's start on this machine, not one of the tests: mvn test -Dtest=AppStart -Dtaps="Entrar;Leo".
 * It launches the manifest's launcher activity against the API stand-in, follows the app's own
 * startActivity calls, performs the taps in order and prints the screen after each step. A tap names
 * the shown text of a button, list row, menu item or dialog button; "back" presses back; "stars N"
 * sets the shown rating bar.
 */
@Config(shadows = AppStart.TaskShadow.class)
public class AppStart extends AppTest {

    /**
     * Static because TaskShadow, a separate static class, sets it; settle() reads it to pop every
     * activity and clears it once the stack is empty.
     */
    private static boolean affinityFinished;
    /**
     * Head is the shown activity; push, peek and pop all work at the head.
     */
    private final Deque<ActivityController<? extends Activity>> task = new ArrayDeque<>();
    /**
     * Filled by settle() with intents that go outside the app; print() writes them out and clears
     * the list, so each is reported once.
     */
    private final List<String> leaving = new ArrayList<>();
    /**
     * Toasts already reported; print() shows a toast only when ShadowToast's count has grown past
     * this.
     */
    private int toasts;
    /**
     * Wall-clock time of the last open(), which keeps settle() running for three seconds after a
     * new screen.
     */
    private long opened;

    /** Robolectric finishes only the caller on finishAffinity; Android finishes the app's whole task. */
    @Implements(Activity.class)
    public static class TaskShadow extends ShadowActivity {
        /**
         * Calls through first, so the caller is still marked finishing, then raises the flag that
         * makes settle() pop the rest of the stack.
         */
        @Implementation
        protected void finishAffinity() {
            super.finishAffinity();
            affinityFinished = true;
        }
    }

    /**
     * With no taps property the split gives one empty string, which is skipped; once the stack is
     * empty, later taps are skipped as well.
     */
    @Test
    public void run() throws Exception {
        // The launch intent resolved from the manifest carries an explicit component, which open()
        // needs in order to load the class.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        print("start");
        // For example, -Dtaps="Entrar;Leo" gives two steps, each performed, settled and printed
        // under its trimmed text.
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (!tap.trim().isEmpty() && !task.isEmpty()) {
                perform(tap.trim());
                settle();
                print(tap.trim());
            }
        }
    }

    /**
     * Pauses and stops the covered activity before pushing the new one, as Android does when a
     * screen opens over another; setup() creates, starts, resumes and shows it.
     */
    private void open(Intent intent) throws ClassNotFoundException {
        if (!task.isEmpty()) {
            task.peek().pause().stop();
        }
        // Loads the class named by the intent's component; settle() calls this only for components
        // in the app's own package.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        task.push(Robolectric.buildActivity(type, intent).setup());
        opened = System.currentTimeMillis();
    }

    /**
     * Lets the app run: its posted work, its intents, and its threads while a progress dialog shows
     * or for three seconds after a screen opens.
     */
    private void settle() throws Exception {
        // Hard cap of 70 s, so a progress dialog that never closes cannot keep this loop running.
        long end = System.currentTimeMillis() + 70000;
        // Each pass sleeps 200 ms of real time for the app's threads, then advances the main
        // looper by 1 s; passes repeat while a progress dialog shows or for three seconds after
        // the last open().
        do {
            Thread.sleep(200);
            idleFor(1000);
            for (Intent intent; (intent = nextIntent()) != null; ) {
                if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                    open(intent);
                } else if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                    Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    leaving.add("chooser \"" + intent.getStringExtra(Intent.EXTRA_TITLE) + "\": " + inner.getStringExtra(Intent.EXTRA_TEXT));
                } else {
                    leaving.add(intent.getAction() + " " + intent.getDataString());
                }
            }
            // Pops while the top is finishing, or every activity when finishAffinity() has run;
            // the new top is restarted and resumed only when the whole task is not being closed.
            while (!task.isEmpty() && (affinityFinished || task.peek().get().isFinishing())) {
                task.pop().pause().stop().destroy();
                if (task.isEmpty()) {
                    affinityFinished = false;
                } else if (!affinityFinished) {
                    task.peek().restart().resume();
                }
            }
        } while ((shownDialog() instanceof ProgressDialog || System.currentTimeMillis() < opened + 3000)
                && System.currentTimeMillis() < end);
    }

    /**
     * Looks for the tap in this order: a clickable view with matching text, a list row, then an
     * options menu item; the last two are tried only when no dialog shows.
     */
    private void perform(String tap) {
        Activity top = task.peek().get();
        Dialog dialog = shownDialog();
        // With a dialog up, views are searched in the dialog's window, so taps reach the dialog
        // and not the screen beneath it.
        View root = dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        if (tap.equals("back")) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
        } else if (tap.startsWith("stars ")) {
            // "stars 4" gives substring(6) = "4", set on the first RatingBar found depth-first.
            find(root, RatingBar.class).setRating(Integer.parseInt(tap.substring(6)));
        } else if (!click(root, tap) && (dialog != null || !clickRow(find(root, ListView.class), tap))) {
            // The options menu is rebuilt on each call, so its items reflect the activity's
            // current state.
            Menu menu = menu(top);
            for (int i = 0; dialog == null && i < menu.size(); i++) {
                if (menu.getItem(i).getTitle().toString().equals(tap)) {
                    // Goes through the activity's own item handling, just as a user's selection
                    // would.
                    shadowOf(top).clickMenuItem(menu.getItem(i).getItemId());
                    return;
                }
            }
            System.out.println("Nothing shown reads \"" + tap + "\"");
        }
    }

    /**
     * Depth-first, in child order; the first shown, clickable view whose content description or
     * text equals the tap is clicked, and its performClick() result is returned.
     */
    private static boolean click(View view, String tap) {
        if (view.isShown() && view.isClickable() && (tap.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && tap.equals(((TextView) view).getText().toString()))) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), tap)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds each adapter row afresh with getView() and clicks the first row whose texts include
     * the tap, passing the adapter's id for that row; a null list or a null adapter gives false.
     */
    private static boolean clickRow(ListView list, String tap) {
        ListAdapter rows = list == null ? null : list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if (texts(row).contains(tap)) {
                return list.performItemClick(row, i, rows.getItemId(i));
            }
        }
        return false;
    }

    /**
     * PopupMenu is used only to obtain an empty Menu; the activity fills it via
     * onCreateOptionsMenu().
     */
    private static Menu menu(Activity activity) {
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Only the latest dialog counts; an older dialog still showing under it is ignored.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * A ListView is read through its adapter, so every row is listed; a RatingBar reads "stars N",
     * matching the tap form; views that are not VISIBLE are skipped together with their children.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            for (int i = 0; i < ((ListView) view).getAdapter().getCount(); i++) {
                texts.addAll(texts(((ListView) view).getAdapter().getView(i, null, (ListView) view)));
            }
            return texts;
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof RatingBar) {
            texts.add("stars " + (int) ((RatingBar) view).getRating());
        }
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        // List.remove(Object) drops only the first empty string at each level, so ["", "Leo", ""]
        // becomes ["Leo", ""].
        texts.remove("");
        return texts;
    }

    /**
     * Writes the screen's texts and menu, any showing dialog, a new toast and intents that left
     * the app, under the step's name.
     */
    private void print(String step) {
        System.out.println("== after: " + step);
        if (task.isEmpty()) {
            System.out.println("the app is closed");
        } else {
            Activity top = task.peek().get();
            System.out.println("screen: " + top.getClass().getSimpleName() + " " + texts(top.getWindow().getDecorView()));
            Menu menu = menu(top);
            List<String> items = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                items.add(menu.getItem(i).getTitle().toString());
            }
            System.out.println("menu: " + items);
            // Robolectric records a moveTaskToBack() call, which an activity uses to send the app
            // to the background without finishing it.
            if (shadowOf(top).isTaskMovedToBack()) {
                System.out.println("the app's task is in the background");
            }
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (String intent : leaving) {
            System.out.println("leaves the app: " + intent);
        }
        leaving.clear();
    }
}
