/*
 * Drives the example activity under Robolectric by alternating short real sleeps, which give
 * background threads time, with advances of the main looper. waitFor polls a Condition built on
 * has, which scans ExampleGameActivity.RESULTS by prefix, for up to 300 steps. Each step also
 * records and prints every newly shown dialog, and printDialog sets loginDialog when a dialog's
 * class name contains Login. The test taps a guest button if one is found, then asserts on the
 * trace.
 */
package com.callaren.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts ExampleGameActivity under Robolectric for ExampleLauncher (not a test: surefire does not pick
 * this name up). Runs the main looper until init is answered and the login dialog opens, prints every
 * dialog that opens; when the login dialog has a quick-register (guest) button it taps it and waits
 * for the login result and the role report.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Dialogs already printed; step compares against this list on every pass so that no dialog is
     * printed twice.
     */
    private final List<Dialog> seen = new ArrayList<>();
    private boolean loginDialog;

    @Test
    public void runExampleGame() throws Exception {
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // && binds tighter than ||, so init fail alone ends the wait, while init success ends it
        // only once a login dialog or any login result has also appeared.
        waitFor(() -> has("init fail") || has("init success") && (loginDialog || has("login")));
        // Taps only when no login result exists yet, meaning the dialog is still waiting for the
        // user.
        if (has("init success") && loginDialog && !has("login")) {
            View guest = findGuestButton();
            if (guest != null) {
                System.out.println("[host] tap " + ((TextView) guest).getText());
                guest.performClick();
                waitFor(() -> has("login"));
                // Twenty extra steps, about 600 ms of sleep and 2 s of looper time, give work
                // started after the login result time to run.
                for (int i = 0; i < 20; i++) {
                    step();
                }
            }
        }
        System.out.println("[host] results: " + ExampleGameActivity.RESULTS);
        assertTrue("init did not succeed", has("init success"));
        // Passes if a login dialog was seen or login succeeded, so a run with no guest button
        // still counts as passing.
        assertTrue("no login dialog or login result", loginDialog || has("login success"));
    }

    private interface Condition {
        boolean met();
    }

    private void waitFor(Condition condition) throws InterruptedException {
        // At most 300 steps, roughly 9 s of sleep and 30 s of looper time; when the limit is
        // reached it returns silently and the asserts report the failure.
        for (int i = 0; i < 300 && !condition.met(); i++) {
            step();
        }
    }

    /** Lets background requests finish, runs the main looper 100 ms ahead and prints new dialogs. */
    private void step() throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!seen.contains(dialog)) {
                seen.add(dialog);
                printDialog(dialog);
            }
        }
    }

    private void printDialog(Dialog dialog) {
        String name = dialog.getClass().getName();
        // |= keeps the flag set once any Login dialog has been seen, even after that dialog
        // closes.
        loginDialog |= name.contains("Login");
        // AlertDialog text is read from the shadow's title and message; other dialogs are read by
        // walking their view tree.
        if (dialog instanceof AlertDialog) {
            ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
            System.out.println("[host] dialog " + name + " title=" + alert.getTitle() + " message=" + alert.getMessage());
            return;
        }
        List<String> texts = new ArrayList<>();
        if (dialog.getWindow() != null) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("[host] dialog " + name + " texts=" + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only visible, non-empty TextViews are collected, and buttons are included because Button
        // extends TextView.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The login dialog's visible quick-register / guest button, found by its text. */
    private View findGuestButton() {
        // Searches only the latest dialog, so if another dialog opened after the login dialog, no
        // button is found and the tap is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || dialog.getWindow() == null ? null : findGuest(dialog.getWindow().getDecorView());
    }

    private static View findGuest(View view) {
        // isShown also requires every ancestor to be visible, unlike the getVisibility check in
        // collectTexts; the depth-first search returns the first match in child order.
        if (view instanceof TextView && view.isShown() && view.isClickable()) {
            String text = ((TextView) view).getText().toString();
            if (text.contains("游客") || text.contains("快速")) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findGuest(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean has(String prefix) {
        // Iterating a synchronizedList needs its lock held by hand; without it, a concurrent add
        // from print could throw ConcurrentModificationException.
        synchronized (ExampleGameActivity.RESULTS) {
            for (String result : ExampleGameActivity.RESULTS) {
                if (result.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
