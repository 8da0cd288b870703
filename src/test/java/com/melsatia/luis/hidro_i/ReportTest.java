/*
 * Covers the report button. With storage granted, a press writes two 1000 by 1000 pictures and the
 * Informe.csv table into activity.directoriofinal, toasts the folder, offers to open it and
 * relabels the button Calculations; the next press goes back to the section drawing. When
 * permission is denied or the folder cannot be written, a dialog says reports cannot be saved, yet
 * the chart is still drawn. Files are read back from disk, and the chart is checked pixel by
 * pixel.
 */
package com.melsatia.luis.hidro_i;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The report button and the chart it draws. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Order matters: the activity's request is compared element by element with assertArrayEquals.
     */
    static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

    static File saved(Screen screen, String name) {
        // With an empty name this is the output folder itself.
        return new File(screen.activity.directoriofinal, name);
    }

    /** The report's lines; the writer takes the platform's charset, so only ASCII is compared. */
    static String[] report(Screen screen) throws Exception {
        // ISO-8859-1 maps every byte to one char, so decoding never fails whatever charset wrote
        // the file.
        return new String(Files.readAllBytes(saved(screen, "Informe.csv").toPath()), StandardCharsets.ISO_8859_1).split("\n");
    }

    static void assertPicture(Screen screen, String name) throws Exception {
        byte[] jpeg = Files.readAllBytes(saved(screen, name).toPath());
        // decodeByteArray gives null for bytes that are not an image, so a broken file fails at
        // getWidth.
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1000, picture.getWidth());
        assertEquals(1000, picture.getHeight());
    }

    /** The chart's axis, drawn at x = 100 from the top of the chart down to its foot. */
    static boolean chartShown(Screen screen) {
        return screen.drawing().getPixel(100, 500) == Color.BLACK;
    }

    @Test
    public void reportSavesPicturesAndTableOffersTheFolderThenRecalculates() throws Exception {
        // Storage is granted before the activity starts, so the report can be written.
        Screen screen = new Screen(true);
        screen.tap(R.id.textViewtit2).tap(R.id.button);
        assertPicture(screen, "Resultado.jpg");
        assertPicture(screen, "Grafica.jpg");
        String[] lines = report(screen);
        assertEquals("CHART FOR CIRCULAR SECTION", lines[0]);
        assertTrue(lines[3].startsWith("Guard;Free flow;Wetted perimeter"));
        assertEquals(105, lines.length);
        assertEquals("0.20;0.40;", lines[24].substring(0, 10));
        assertEquals("Results saved in: " + screen.activity.directoriofinal, ShadowToast.getTextOfLatestToast());
        assertEquals("Do you want to see the folder? .", Screen.dialogText(R.id.atitu));
        // Yes on the folder question starts a VIEW intent whose data is the folder path.
        Screen.press(R.id.aboton2);
        Intent folder = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, folder.getAction());
        assertEquals(screen.activity.directoriofinal, folder.getDataString());
        assertEquals("Calculations", screen.text(R.id.button));
        // In the Calculations state the button returns to the section drawing, whose water is
        // cyan.
        screen.tap(R.id.button);
        assertEquals("Report", screen.text(R.id.button));
        assertEquals(Color.CYAN, screen.drawing().getPixel(400, 600));
    }

    @Test
    public void withoutPermissionAPressStillDrawsTheChartButSavesNothingAndSaysSo() {
        Screen screen = new Screen();
        // Yes on the startup notice makes the activity ask for storage; the request is read back
        // from the shadow.
        Screen.press(R.id.aboton2);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.activity).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED for both permissions.
        screen.activity.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[] {-1, -1});
        screen.tap(R.id.textViewtit2).tap(R.id.button);
        assertEquals("Without read/write permissions, you can not save reports", Screen.dialogText(R.id.atitu));
        assertFalse(saved(screen, "Informe.csv").exists());
        assertFalse(saved(screen, "Grafica.jpg").exists());
        // The refused press still switches to the chart.
        assertTrue(chartShown(screen));
    }

    @Test
    public void aReportThatCannotBeWrittenSaysSoAndAFolderThatNoAppShowsKeepsTheAppRunning() throws Exception {
        Screen screen = new Screen(true);
        // A plain file is put where the output folder should be, so the report cannot be written
        // there.
        File folder = saved(screen, "");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        screen.tap(R.id.textViewtit2).tap(R.id.button);
        assertEquals("Without read/write permissions, you can not save reports", Screen.dialogText(R.id.atitu));
        assertTrue(folder.delete());
        // Two taps take the button round to Report again and press it, now with the folder free.
        screen.tap(R.id.button).tap(R.id.button);
        assertPicture(screen, "Grafica.jpg");
        // From here a startActivity that no installed activity resolves throws, as on a device
        // with no app to show folders.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screen.press(R.id.aboton2);
        // The dialog still closes and the label stays, so the failed start did not end the
        // activity.
        assertFalse(Screen.dialog().isShowing());
        assertEquals("Calculations", screen.text(R.id.button));
    }

    @Test
    public void permissionGrantedOnRequestLetsTheNextPressSaveInTheChosenLanguage() throws Exception {
        Screen screen = new Screen();
        Screen.press(R.id.aboton2);
        // The grant makes later permission checks pass; the callback below tells the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED.
        screen.activity.onRequestPermissionsResult(MainActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, STORAGE, new int[] {0, 0});
        screen.tap(R.id.imageButton3).tap(R.id.textViewtit).tap(R.id.button);
        String[] lines = report(screen);
        // Only the leading ASCII is compared, since accented letters depend on the writer's
        // charset.
        assertEquals("CALCUL DE SECTION TRAP", lines[0].substring(0, 22));
        assertTrue(lines[3].startsWith("Garde;Feuille libre;P"));
        assertEquals(105, lines.length);
        assertEquals("Calculs", screen.text(R.id.button));
    }

    @Test
    public void chartDrawsTheThreeCurvesAndItsGrid() {
        Screen screen = new Screen();
        screen.tap(R.id.textViewtit).tap(R.id.button);
        Bitmap chart = screen.drawing();
        boolean flow = false, radius = false, area = false;
        for (int y = 150; y < 900; y++) {
            // The column at x 540, scanned from y 150 to 899, must cross each of the three curves'
            // colours.
            int pixel = chart.getPixel(540, y);
            flow |= pixel == Color.RED;
            radius |= pixel == Color.rgb(32, 200, 61);
            area |= pixel == Color.BLUE;
        }
        assertTrue(flow && radius && area);
        assertTrue(chartShown(screen));
        for (int x : new int[] {180, 500, 900}) {
            // The OR of the pixels at x and x - 1 equals opaque black only when neither has any
            // colour bits set and at least one is opaque.
            assertTrue("grid line at x = " + x, (chart.getPixel(x, 220) | chart.getPixel(x - 1, 220)) == Color.BLACK);
        }
    }
}
