/*
 * Drives MainActivity's controls other than the section calculator: the language button, the slope
 * read from a tilt sensor, the Manning table dialog, the instructions and contact intents, the
 * rotating banner, teardown and the options menu. Each test builds its own Screen and acts through
 * clicks, sensor events or direct calls, idling the main looper after each so that posted work has
 * run before the asserts. Tests that need a sensor register it on the application's SensorManager
 * before building the Screen, so the started activity finds it. The helpers below reach buttons
 * that have no id and read the intent the activity last started.
 */
package com.melsatia.luis.hidro_i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Language, tilt, Manning table, instructions, contact, banner and menu. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /** The button with this label, for the buttons that no id names. */
    static Button labelled(View view, String label) {
        // Depth-first search in child order that matches the whole label exactly, so the first
        // button carrying that label wins and a label such as "?" never matches a longer one.
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        // Null when no button carries the label; press then fails with a NullPointerException.
        return null;
    }

    static void press(Screen screen, String label) {
        // The search starts at the window's decor view so a button anywhere in the layout is
        // found; idling afterwards lets the dialogs or intents that the click posts appear.
        labelled(screen.activity.getWindow().getDecorView(), label).performClick();
        Screen.idle();
    }

    static Intent started(Screen screen) {
        // Robolectric hands out each started intent once, so a second call returns the next one or
        // null, which the instructions test uses to show that nothing was started.
        return shadowOf(screen.activity).getNextStartedActivity();
    }

    @Test
    public void languageButtonCyclesRelabelsAndIsRememberedAtTheNextStart() {
        Screen screen = new Screen();
        // The button cycles English, French, Spanish and back to English: one tap from the default
        // English gives French, a second gives Spanish.
        screen.tap(R.id.imageButton3);
        assertEquals("Français", ShadowToast.getTextOfLatestToast());
        assertEquals("FRA", screen.text(R.id.imageButton3));
        assertEquals("Diamètre (m):", screen.text(R.id.radioButton));
        assertEquals("Rapport", screen.text(R.id.button));
        screen.tap(R.id.imageButton3);
        assertEquals("ESP", screen.text(R.id.imageButton3));
        assertEquals("HIDRO I : Tuberías y canales", screen.text(R.id.textView33));
        // A second activity in the same test starts in Spanish, so the last choice outlives the
        // activity that made it.
        Screen next = new Screen();
        assertEquals("SECCIÓN\nCIRCULAR", next.text(R.id.textViewtit2));
        next.tap(R.id.imageButton3);
        assertEquals("Slope (%):", next.text(R.id.radioButton5));
    }

    /** An accelerometer reading of a phone tilted this many degrees about its X axis. */
    static void tilt(Screen screen, double degrees) {
        SensorManager sensors = (SensorManager) screen.activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        double radians = Math.toRadians(degrees);
        // Gravity split over the Y and Z axes for a rotation about X: at 0 degrees the reading is
        // (0, 0, 9.80665), and Y grows negative as the phone tilts.
        float[] gravity = {0, (float) (-9.80665 * Math.sin(radians)), (float) (9.80665 * Math.cos(radians))};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
        Screen.idle();
    }

    static double degreesOf(double slopePercent) {
        // Slope in percent to the angle whose tangent it is: 3.37 % gives atan(0.0337), about 1.93
        // degrees.
        return Math.toDegrees(Math.atan(slopePercent / 100));
    }

    @Test
    public void tiltSetsTheSlopeInQuarterStepsFromTheZeroThatTheZeroButtonTakes() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added before the Screen is built so the activity sees an accelerometer and offers the
        // tilt box.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Screen screen = new Screen();
        screen.tap(R.id.textViewtit2);
        assertEquals(View.VISIBLE, screen.view(R.id.checkBox6).getVisibility());
        screen.tap(R.id.checkBox6);
        tilt(screen, 0);
        // A level phone reads 0.01 rather than 0.00.
        assertEquals("0.01", screen.text(R.id.textView11));
        tilt(screen, degreesOf(3.37));
        // 3.37 % lands on the quarter step 3.25, and the freeboard is recomputed from the new
        // slope.
        assertEquals("3.25", screen.text(R.id.textView11));
        assertEquals("47.0", screen.text(R.id.textView10));
        // The zero button takes the current tilt as the new level, so the same tilt afterwards
        // reads as level.
        screen.tap(R.id.button4);
        tilt(screen, degreesOf(3.37));
        assertEquals("0.01", screen.text(R.id.textView11));
        // Angles add, not percents: 2.1 % worth of tilt on top of the new zero reads as the 2.00
        // step.
        tilt(screen, degreesOf(3.37) + degreesOf(2.1));
        assertEquals("2.00", screen.text(R.id.textView11));
    }

    @Test
    public void withoutAnAccelerometerTheOrientationSensorsPitchSetsTheSlope() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Only an orientation sensor is registered, so the activity has no accelerometer to use.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        Screen screen = new Screen();
        screen.tap(R.id.textViewtit).tap(R.id.checkBox6);
        // A level pitch is sent before the tilted one; the slope shown follows the last event.
        for (double pitch : new double[] {0, degreesOf(2.1)}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {0, (float) pitch, 0}).build());
            Screen.idle();
        }
        assertEquals("2.00", screen.text(R.id.textView11));
    }

    @Test
    public void withoutASensorTheTiltBoxStaysHiddenAndTheZeroButtonSaysSo() {
        // No sensor is registered in this test, so even with the slope as an input the tilt box is
        // not offered.
        Screen screen = new Screen();
        screen.tap(R.id.textViewtit2).tap(R.id.radioButton2);
        assertEquals(View.INVISIBLE, screen.view(R.id.checkBox6).getVisibility());
        screen.tap(R.id.button4);
        assertEquals("You do not have orientation sensor", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manningTableShowsTheLanguagesImageAndClosingKeepsTheCircularData() {
        Screen screen = new Screen();
        screen.tap(R.id.textViewtit2).set(R.id.textView8, "12");
        // Captured after the flow change so that closing the table can be checked not to alter it.
        String freeboard = screen.text(R.id.textView10);
        press(screen, "Manning");
        Drawable table = ((ImageView) Screen.dialog().findViewById(R.id.dfimagen)).getDrawable();
        // The corner pixel is compared with a fixed colour to identify the image loaded for the
        // current language.
        assertEquals(Color.rgb(210, 240, 210), ((BitmapDrawable) table).getBitmap().getPixel(0, 0));
        Screen.press(R.id.dfcerrar);
        assertFalse(Screen.dialog().isShowing());
        assertEquals("2.00", screen.text(R.id.textView7));
        assertEquals("12.00", screen.text(R.id.textView8));
        assertEquals(freeboard, screen.text(R.id.textView10));
        // Cyan at this point is the water in the pipe drawing, so the section drawing is back
        // after the dialog.
        assertEquals(Color.CYAN, screen.drawing().getPixel(400, 600));
    }

    @Test
    public void instructionsOpenInTheBrowserOnlyAfterYes() {
        Screen screen = new Screen();
        press(screen, "?");
        assertTrue(Screen.dialogText(R.id.atitu).startsWith("ATTENTION!"));
        // aboton3 refuses: the dialog closes without starting any activity.
        Screen.press(R.id.aboton3);
        assertNull(started(screen));
        press(screen, "?");
        Screen.press(R.id.aboton2);
        Intent browser = started(screen);
        // Accepting with aboton2 starts a VIEW intent on the manual's web address.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://manual.hydro-apps.example/manual-de-instrucciones.html", browser.getDataString());
    }

    @Test
    public void contactStartsAMailWithItsSubject() {
        Screen screen = new Screen();
        press(screen, "@");
        Intent mail = started(screen);
        // Only the scheme and the subject query are checked, not the address.
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getDataString().contains("?subject=Consulta"));
    }

    @Test
    public void bannerTakesARandomImageWithItsLinkAndATapOpensTheLink() throws InterruptedException {
        Screen screen = new Screen();
        // The timer makes its first run at 100 ms and the next at 30 s: let the first run land now,
        // so that it does not change the link in the middle of the test.
        Thread.sleep(1000);
        Screen.idle();
        ImageView banner = screen.view(R.id.imageButton);
        boolean logo = false, advert = false;
        // The timer task is run directly 200 times; each run picks an image and its link at
        // random, and both the logo and some other advert must turn up across the runs.
        for (int run = 0; run < 200; run++) {
            screen.activity.myTimerTask.run();
            // One fixed colour at the image's corner identifies the logo; the logo must come with
            // the site's link and any other image with a different link.
            boolean shown = ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(0, 0) == Color.rgb(40, 90, 160);
            assertEquals(shown, "http://www.hydro-apps.example".equals(screen.activity.TextoPubli));
            logo |= shown;
            advert |= !shown;
        }
        assertTrue(logo && advert);
        // The tap opens whichever link the last run left in TextoPubli.
        screen.tap(R.id.imageButton);
        Intent link = started(screen);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(screen.activity.TextoPubli, link.getDataString());
    }

    @Test
    public void closingTheAppStopsTheBannerTimerAndTheTiltListener() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup registers exactly one sensor listener, for the accelerometer.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        app.destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // Scheduling on a cancelled Timer throws IllegalStateException, so this shows that destroy
        // cancelled the banner timer.
        assertThrows(IllegalStateException.class, () -> app.get().timer.schedule(app.get().new MyTimerTask(), 100));
    }

    @Test
    public void optionsMenuHoldsTheHandledSettingsItem() {
        Screen screen = new Screen();
        Menu menu = new RoboMenu(screen.activity);
        // onCreateOptionsMenu must return true for the menu to be shown.
        assertTrue(screen.activity.onCreateOptionsMenu(menu));
        assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
        // clickMenuItem returns true only when the activity reports the item handled.
        assertTrue(shadowOf(screen.activity).clickMenuItem(R.id.action_settings));
    }
}
