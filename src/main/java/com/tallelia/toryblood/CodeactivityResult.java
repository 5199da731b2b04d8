package com.tallelia.toryblood;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class CodeactivityResult extends AppCompatActivity {

	TextView sys, dia, pulse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		sys = findViewById(R.id.SYS);
		dia = findViewById(R.id.DIA);
		pulse = findViewById(R.id.PULSE);

		// The reading is made the way CodeactivityStart makes its numbers, on the bases where its
		// steps settle.
		sys.setText("SYS " + reading(115));
		dia.setText("DIA " + reading(75));
		pulse.setText("PULSE " + reading(65));
	}

	private String reading(int base) {
		return Integer.toString((int)(base + Math.random() *10));
	}
}
