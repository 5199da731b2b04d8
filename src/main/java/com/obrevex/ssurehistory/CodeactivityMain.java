/*
 * Shows the activity_main layout and starts CodeactivityStart each time the measure image is
 * tapped; the screen keeps no other state.
 */
package com.obrevex.ssurehistory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class CodeactivityMain extends AppCompatActivity {

    ImageView measure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The lookup must come after setContentView, because before it the layout is not inflated
        // and findViewById finds nothing.
        measure = findViewById(R.id.measure);
        measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CodeactivityMain.this, CodeactivityStart.class));
            }
        });
    }
}
