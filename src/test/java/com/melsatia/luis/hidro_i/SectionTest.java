/*
 * Exercises the hydraulic calculator through the UI: picking the circular or trapezoidal section,
 * choosing the unknown with the radio buttons, entering values in dialogs and reading the
 * recomputed fields. Each test gets a fresh activity from the screen field; circle and trapezoid
 * tap the section titles and return the Screen for chaining. Results are checked as field text, as
 * the text colour that marks the unknown, and by pixels of the drawing: the title line's length
 * tells the normal title from the wrong-data one, and red pixels in fixed bands mark values out of
 * range.
 */
package com.melsatia.luis.hidro_i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calculator: each section, each unknown, through the app's views and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SectionTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts its own activity.
     */
    final Screen screen = new Screen();

    Screen circle() {
        return screen.tap(R.id.textViewtit2);
    }

    Screen trapezoid() {
        return screen.tap(R.id.textViewtit);
    }

    int color(int field) {
        // The unknown's field is drawn white, the inputs black.
        return ((TextView) screen.view(field)).getCurrentTextColor();
    }

    /** Rightmost dark pixel of the drawing's title line: the wrong-data title is the short one. */
    int titleEnd() {
        Bitmap drawing = screen.drawing();
        int end = 0;
        // Scans y 10 to 59 over the full width and keeps the largest x holding a black pixel; an
        // empty band gives 0.
        for (int x = 0; x < 1000; x++) {
            for (int y = 10; y < 60; y++) {
                if (drawing.getPixel(x, y) == Color.BLACK) end = x;
            }
        }
        return end;
    }

    /** Whether a value of the results, in the band from top to bottom, is drawn in red. */
    boolean red(int top, int bottom) {
        Bitmap drawing = screen.drawing();
        // Only the right part of the drawing, from x 590, is searched; the first red pixel ends
        // the search.
        for (int x = 590; x < 1000; x++) {
            for (int y = top; y < bottom; y++) {
                if (drawing.getPixel(x, y) == Color.RED) return true;
            }
        }
        return false;
    }

    @Test
    public void circularSectionShowsItsFieldsAndDrawsThePipeWithWater() {
        circle();
        assertEquals(View.VISIBLE, screen.view(R.id.textView7).getVisibility());
        assertEquals(View.VISIBLE, screen.view(R.id.button).getVisibility());
        // Defaults: diameter 2.00 and freeboard 20.0.
        assertEquals("2.00", screen.text(R.id.textView7));
        assertEquals("20.0", screen.text(R.id.textView10));
        assertEquals(Color.CYAN, screen.drawing().getPixel(400, 600));
        // Cyan water inside the pipe and a black pipe outline.
        assertEquals(Color.BLACK, screen.drawing().getPixel(150, 400));
        // A title reaching past x 600 is the normal one, not the short wrong-data title.
        assertTrue(titleEnd() > 600);
    }

    @Test
    public void trapezoidalSectionRecomputesTheFreeboardAndDrawsTheChannel() {
        trapezoid();
        assertEquals(View.VISIBLE, screen.view(R.id.textView11).getVisibility());
        // The four dimensions share one field, separated by semicolons.
        assertEquals("2.00;1.00;3.00;1.50", screen.text(R.id.textView7));
        assertEquals("59.0", screen.text(R.id.textView10));
        assertTrue(screen.activity.ssmm > 0 && screen.activity.rrhh > 0);
        assertEquals(Color.CYAN, screen.drawing().getPixel(377, 470));
        // The same column is water below the surface and not above it.
        assertNotEquals(Color.CYAN, screen.drawing().getPixel(377, 360));
    }

    @Test
    public void radioButtonsMakeOneFieldTheUnknown() {
        circle().tap(R.id.radioButton2);
        assertTrue(((RadioButton) screen.view(R.id.radioButton2)).isChecked());
        assertFalse(((RadioButton) screen.view(R.id.radioButton4)).isChecked());
        assertEquals(Color.WHITE, color(R.id.textView8));
        assertEquals(Color.BLACK, color(R.id.textView10));
        CheckBox tilt = screen.view(R.id.checkBox6);
        // Checked by hand so the test can see that choosing the slope as unknown clears and hides
        // it.
        tilt.setChecked(true);
        screen.tap(R.id.radioButton5);
        assertFalse(((RadioButton) screen.view(R.id.radioButton2)).isChecked());
        assertEquals(Color.WHITE, color(R.id.textView11));
        assertEquals(Color.BLACK, color(R.id.textView8));
        assertFalse(tilt.isChecked());
        assertEquals(View.INVISIBLE, tilt.getVisibility());
    }

    @Test
    public void editingAValueTakesCommasAndRecomputesTheUnknownWhoseFieldOpensNothing() {
        circle().tap(R.id.textView9);
        assertEquals("New Manning coefficient", Screen.dialogText(R.id.atitu));
        assertEquals("0.012", Screen.dialogText(R.id.adato));
        assertEquals("Exit", Screen.dialogText(R.id.aboton2));
        assertEquals("Change", Screen.dialogText(R.id.aboton3));
        // The comma is read as a decimal point.
        Screen.enter("0,011");
        assertFalse(Screen.dialog().isShowing());
        assertEquals("0.011", screen.text(R.id.textView9));
        // The freeboard, still the unknown, is recomputed from 20.0 to 26.0.
        assertEquals("26.0", screen.text(R.id.textView10));
        AlertDialog last = Screen.dialog();
        screen.tap(R.id.textView10);
        // Tapping the unknown's field opens no dialog, so the latest dialog is still the old one.
        assertSame(last, Screen.dialog());
    }

    @Test
    public void textThatIsNoNumberReadsAsZero() {
        circle().set(R.id.textView8, "abc");
        // Unparseable text reads as 0, and with no flow the freeboard is 99.0.
        assertEquals("0.00", screen.text(R.id.textView8));
        assertEquals("99.0", screen.text(R.id.textView10));
    }

    @Test
    public void trapezoidDimensionsAreAskedInTurnAndExitKeepsWhatWasEntered() {
        trapezoid().tap(R.id.textView7);
        // The trapezoid asks each of its four dimensions in its own dialog, prefilled with the
        // current value.
        assertEquals("2.00", Screen.dialogText(R.id.adato));
        Screen.enter("2.5");
        assertEquals("1.00", Screen.dialogText(R.id.adato));
        Screen.enter("0.5");
        assertEquals("3.00", Screen.dialogText(R.id.adato));
        Screen.enter("4");
        assertEquals("0.50", Screen.dialogText(R.id.adato));
        Screen.enter("1");
        assertEquals("2.50;0.50;4.00;1.00", screen.text(R.id.textView7));
        assertEquals("72.0", screen.text(R.id.textView10));
        screen.set(R.id.textView7, "3");
        // Exit on the second dialog ends the sequence but keeps the 3 already entered in the
        // first.
        Screen.press(R.id.aboton2);
        assertEquals("3.00;0.50;4.00;1.00", screen.text(R.id.textView7));
    }

    @Test
    public void sizeIsTheSmallestSectionThatCarriesTheFlow() {
        // With the size unknown, a flow of 16.12 gives diameter 2.00.
        circle().tap(R.id.radioButton).set(R.id.textView8, "16.12");
        assertEquals("2.00", screen.text(R.id.textView7));
        trapezoid().set(R.id.textView8, "16.12");
        // The first, second and fourth dimensions shrink together (2.00 to 1.01, 1.00 to 0.51,
        // 1.50 to 0.76) while the third stays 3.00.
        assertEquals("1.01;0.51;3.00;0.76", screen.text(R.id.textView7));
        screen.tap(R.id.radioButton2).set(R.id.textView11, "1");
        // With the flow as unknown and slope 1, the recomputed flow is within 0.4 of 16.12.
        assertEquals(16.12, Double.parseDouble(screen.text(R.id.textView8)), 0.4);
    }

    @Test
    public void zeroSlopeOrAFullFreeboardGivesSizeZeroAndTheWrongDataTitle() {
        // A freeboard of 100 leaves no water section, so the size comes out 0.00.
        circle().tap(R.id.radioButton).set(R.id.textView10, "100");
        assertEquals("0.00", screen.text(R.id.textView7));
        assertTrue(titleEnd() < 500);
        // Slope 0 also gives 0.00, and no water is drawn.
        screen.set(R.id.textView10, "20").set(R.id.textView11, "0");
        assertEquals("0.00", screen.text(R.id.textView7));
        assertNotEquals(Color.CYAN, screen.drawing().getPixel(400, 600));
        assertTrue(titleEnd() < 500);
        trapezoid();
        // The trapezoid keeps only its third dimension.
        assertEquals("0.00;0.00;3.00;0.00", screen.text(R.id.textView7));
        assertTrue(titleEnd() < 500);
    }

    @Test
    public void flowFollowsManningsFormula() {
        circle().tap(R.id.radioButton2).set(R.id.textView9, "0.015");
        // Manning's n of 0.015 with the default diameter and freeboard gives a flow of 12.90.
        assertEquals("12.90", screen.text(R.id.textView8));
        trapezoid();
        assertEquals("41.02", screen.text(R.id.textView8));
    }

    @Test
    public void manningsNIsSolvedAndDrawnRedOutsideItsRange() {
        circle().tap(R.id.radioButton3).set(R.id.textView8, "12.9");
        // Solving n for a flow of 12.9 gives back 0.0150.
        assertEquals("0.0150", screen.text(R.id.textView9));
        trapezoid();
        assertEquals("0.0477", screen.text(R.id.textView9));
        // The band y 810 to 854 holds n's value.
        assertFalse(red(810, 855));
        screen.set(R.id.textView8, "1000");
        assertEquals("0.0006", screen.text(R.id.textView9));
        // 0.0006 falls outside n's range and is drawn red.
        assertTrue(red(810, 855));
    }

    @Test
    public void freeboardIsTheLowestLevelThatCarriesTheFlow() {
        circle().set(R.id.textView8, "10");
        // A flow of 10 needs freeboard 43.0 in the default pipe.
        assertEquals("43.0", screen.text(R.id.textView10));
        trapezoid().set(R.id.textView8, "10");
        assertEquals("70.0", screen.text(R.id.textView10));
    }

    @Test
    public void freeboardErrorWhenEvenTheFullSectionCannotCarryTheFlow() {
        circle().set(R.id.textView8, "18");
        // A flow beyond what the full section carries gives "Error", hides the report button and
        // shows the wrong-data title.
        assertEquals("Error", screen.text(R.id.textView10));
        assertEquals(View.INVISIBLE, screen.view(R.id.button).getVisibility());
        assertTrue(titleEnd() < 500);
        trapezoid().set(R.id.textView8, "100");
        assertEquals("Error", screen.text(R.id.textView10));
        assertEquals(View.INVISIBLE, screen.view(R.id.button).getVisibility());
        assertTrue(titleEnd() < 500);
    }

    @Test
    public void slopeIsSolvedInPercentAndDrawnRedFromOneHundred() {
        circle().tap(R.id.radioButton5).set(R.id.textView8, "32.24");
        // Twice the 16.12 carried at slope 1 needs four times that slope, since in Manning's
        // formula flow grows with the square root of slope.
        assertEquals("4.000", screen.text(R.id.textView11));
        // The band y 880 to 934 holds the slope value.
        assertFalse(red(880, 935));
        screen.set(R.id.textView8, "1000");
        assertTrue(red(880, 935));
        trapezoid().set(R.id.textView8, "32.24");
        // The trapezoid carries 32.24 at the far smaller slope of 0.395.
        assertEquals("0.395", screen.text(R.id.textView11));
    }
}
