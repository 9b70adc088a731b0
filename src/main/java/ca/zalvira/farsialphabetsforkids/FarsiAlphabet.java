/*
 * Displays the activity_farsi_alphabet layout and adds no behaviour of its own; all its content
 * comes from that layout.
 */
package ca.zalvira.farsialphabetsforkids;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FarsiAlphabet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farsi_alphabet);
    }
}
