/*
 * Screen that shows the activity_diafoto layout when created, with no state or behaviour beyond
 * that.
 */
package com.melsatia.luis.hidro_i;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Diafoto extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diafoto);
    }
}
