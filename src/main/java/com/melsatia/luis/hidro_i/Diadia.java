/*
 * Screen that shows the activity_diadia layout when created; it keeps no state and adds no
 * behaviour of its own.
 */
package com.melsatia.luis.hidro_i;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Diadia extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diadia);
    }
}
