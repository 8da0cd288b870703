/*
 * Checks the first screen of a fresh start: English labels from the default locale, the section
 * fields and controls hidden until a section is picked, the freeboard marked as the default
 * unknown, and the startup notice about storage. It also launches Diadia and Diafoto on their own
 * and checks that their layouts load.
 */
package com.melsatia.luis.hidro_i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheMainScreenWithSectionsHiddenAndAsksForStorage() {
        Screen screen = new Screen();
        // Robolectric's locale is English, and there is no Idioma.txt yet.
        assertEquals("HIDRO I : Pipes and channels", screen.text(R.id.textView33));
        assertEquals("ENG", screen.text(R.id.imageButton3));
        assertEquals("TRAPEZOIDAL\nSECTION", screen.text(R.id.textViewtit));
        assertEquals("CIRCULAR\nSECTION", screen.text(R.id.textViewtit2));
        assertEquals(View.VISIBLE, screen.view(R.id.imageButton).getVisibility());
        // These stay hidden until a section title is tapped.
        for (int id : new int[] {R.id.textView7, R.id.radioButton5, R.id.button, R.id.button4, R.id.checkBox6}) {
            assertEquals(View.INVISIBLE, screen.view(id).getVisibility());
        }
        // White text marks textView10, the freeboard, as the unknown.
        assertEquals(Color.WHITE, ((TextView) screen.view(R.id.textView10)).getCurrentTextColor());
        assertTrue(Screen.dialog().isShowing());
        assertTrue(Screen.dialogText(R.id.atitu).startsWith("ATTENTION!"));
        // aboton2 answers yes and aboton3 no; the other tests press these ids.
        assertEquals("Yes", Screen.dialogText(R.id.aboton2));
        assertEquals("Not", Screen.dialogText(R.id.aboton3));
    }

    @Test
    public void diadiaAndDiafotoOpenTheirLayouts() {
        Diadia diadia = Robolectric.buildActivity(Diadia.class).setup().get();
        assertEquals(View.VISIBLE, diadia.findViewById(R.id.adato).getVisibility());
        Diafoto diafoto = Robolectric.buildActivity(Diafoto.class).setup().get();
        assertEquals(View.VISIBLE, diafoto.findViewById(R.id.dfimagen).getVisibility());
        assertEquals(View.VISIBLE, diafoto.findViewById(R.id.dfcerrar).getVisibility());
    }
}
