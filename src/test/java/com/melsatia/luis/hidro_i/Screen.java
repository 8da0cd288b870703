/*
 * Wraps one MainActivity started under Robolectric and acts on it as a user would. Instance
 * methods reach its views, and tap and set return this so steps chain; static methods act on the
 * alert dialog shown last. Every click is followed by idling the main looper so the posted work
 * has run before a caller reads anything back.
 */
package com.melsatia.luis.hidro_i;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives MainActivity as a user does: taps its views, fills in and answers its dialogs. */
final class Screen {
    final MainActivity activity;

    Screen() {
        this(false);
    }

    Screen(boolean storage) {
        if (storage) {
            // Granted before the activity is built so it starts already holding storage access.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        }
        // setup() takes the activity through create, start and resume, so its startup dialog is
        // already up when a test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    Screen tap(int id) {
        view(id).performClick();
        idle();
        return this;
    }

    /** Taps a field, types the value into its dialog and presses Change. */
    Screen set(int field, String value) {
        tap(field);
        enter(value);
        return this;
    }

    /** The picture in imageView: the section drawing or the chart. */
    Bitmap drawing() {
        return ((BitmapDrawable) ((ImageView) view(R.id.imageView)).getDrawable()).getBitmap();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // The most recently created dialog, even once dismissed, which lets tests check isShowing
        // after pressing a button.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void enter(String value) {
        ((EditText) dialog().findViewById(R.id.adato)).setText(value);
        // aboton3 is the dialog's Change button.
        press(R.id.aboton3);
    }

    static void press(int button) {
        dialog().findViewById(button).performClick();
        idle();
    }
}
