/*
 * Activity that shows the tutorial layout and adds no logic of its own.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.tutorial;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;

public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
    }
}
