/*
 * Drives a timed measurement screen whose numbers all come from Math.random. Pressing start makes
 * the dia text visible and resets it to "0". Holding the finger image while dia is visible starts
 * a chain of three CountDownTimers. The first timer writes rising values into dia. The second
 * writes falling values while the heart image pulses and the phone vibrates. The third shows a
 * spinner for two seconds, then opens CodeactivityResult and shows an interstitial if one has
 * loaded. Releasing the finger cancels the first two timers and resets the screen unless the
 * spinner is already showing. The callbacks share the alpha, value and str_value fields as scratch
 * space.
 */
package com.tallelia.toryblood;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class CodeactivityStart extends AppCompatActivity implements View.OnClickListener {

	InterstitialAd mInterstitialAd;
	ImageView finger, start, info, instr;
	TextView sys, dia, pulse;
	ProgressDialog pd;
	ImageView heart;
	Vibrator vibro;
	Animation opacity_c;
	/**
	 * Only the finger touch starts timer. timer2 is started only by timer's onFinish, and timer3
	 * only by timer2's onFinish.
	 */
	CountDownTimer timer, timer2, timer3;
	/**
	 * Only a scratch value for setAlpha calls. Whether a run may start is read from dia's view
	 * alpha, not from this field.
	 */
	float alpha;
	double value = 0;
	String str_value, Trr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		//Id
		sys = findViewById(R.id.SYS);
		dia = findViewById(R.id.DIA);
		pulse = findViewById(R.id.PULSE);

		heart = findViewById(R.id.HEART);

		// All four views start fully transparent. In this class, sys and pulse are never given
		// another alpha or any text.
		alpha = 0;
		heart.setAlpha(alpha);
		sys.setAlpha(alpha);
		dia.setAlpha(alpha);
		pulse.setAlpha(alpha);

		pd = new ProgressDialog(this);
		pd.setMessage("Calculating...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// A spinner that cannot be cancelled keeps the back key from dismissing it while timer3
		// counts down.
		pd.setCancelable(false);

		mInterstitialAd=new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ads));
		requestNewInterstitial();
		// Each closed interstitial triggers a new load, so another ad can be ready for the next
		// isLoaded check.
		mInterstitialAd.setAdListener(new AdListener(){
			@Override public void onAdClosed(){
				requestNewInterstitial();
			}

		});

		vibro = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Runs for 6000 ms with a tick every 1000 ms.
		timer = new CountDownTimer(6000, 1000) {


			@Override
			public void onTick(long millisUntilFinished) {

				// Integer division truncates, so 5999 ms gives 5. Only the values 5 to 1 have
				// branches; any other value, such as 6, leaves dia unchanged.
				long secondsLeft = millisUntilFinished / 1000;

				if(secondsLeft == 5)
				{
					// value lies in [35, 45) and is shown truncated, so dia reads 35 to 44. Each
					// later tick raises the base by 40 (75, 115, 155), except the last, which
					// raises it by 20 to 175.
					value = 35 + Math.random() *10;
					str_value = Integer.toString((int)value);

					dia.setText(str_value);
				}
				else if(secondsLeft == 4)
				{
					value = 75 + Math.random() *10;
					str_value = Integer.toString((int)value);

					dia.setText(str_value);
				}
				else if(secondsLeft == 3)
				{
					value = 115 + Math.random() *10;
					str_value = Integer.toString((int)value);

					dia.setText(str_value);
				}
				else if(secondsLeft == 2)
				{
					value = 155 + Math.random() *10;
					str_value = Integer.toString((int)value);

					dia.setText(str_value);
				}
				else if(secondsLeft == 1)
				{
					value = 175 + Math.random() *10;
					str_value = Integer.toString((int)value);

					dia.setText(str_value);
				}
			}

			@Override
			public void onFinish() {
				timer2.start();
			}
		};

		/////////////////////////////////////////////////
		timer2 = new CountDownTimer(6000, 1000) {


			@Override
			public void onTick(long millisUntilFinished) {

				long secondsLeft = millisUntilFinished / 1000;

				if(secondsLeft == 5)
				{
					// This phase counts down from the base of 155, through 135, 115 and 85, to 65,
					// one step per tick.
					value = 155 + Math.random() *10;
					str_value = Integer.toString((int)value);
					dia.setText(str_value);

					alpha = 1;
					heart.setAlpha(alpha);
					// opacity_c is loaded at the end of onCreate, and timer2 can only start after
					// a later touch event, so it is set by the time it is used here.
					heart.startAnimation(opacity_c);

					vibro.vibrate(150);
				}
				else if(secondsLeft == 4)
				{

					// The previous pulse is cleared first, so the opacity animation restarts on
					// each tick instead of running only once.
					heart.clearAnimation();

					value = 135 + Math.random() *10;
					str_value = Integer.toString((int)value);
					dia.setText(str_value);

					alpha = 1;
					heart.setAlpha(alpha);
					heart.startAnimation(opacity_c);

					vibro.vibrate(150);
				}
				else if(secondsLeft == 3)
				{
					heart.clearAnimation();

					value = 115 + Math.random() *10;
					str_value = Integer.toString((int)value);
					dia.setText(str_value);

					alpha = 1;
					heart.setAlpha(alpha);
					heart.startAnimation(opacity_c);

					vibro.vibrate(150);
				}
				else if(secondsLeft == 2)
				{
					heart.clearAnimation();

					value = 85 + Math.random() *10;
					str_value = Integer.toString((int)value);
					dia.setText(str_value);

					alpha = 1;
					heart.setAlpha(alpha);
					heart.startAnimation(opacity_c);

					vibro.vibrate(150);
				}
				else if(secondsLeft == 1)
				{
					heart.clearAnimation();

					value = 65 + Math.random() *10;
					str_value = Integer.toString((int)value);
					dia.setText(str_value);

					alpha = 1;
					heart.setAlpha(alpha);
					heart.startAnimation(opacity_c);

					vibro.vibrate(150);
				}
			}

			@Override
			public void onFinish() {

				// A 550 ms vibration marks the end of the readings. The heart is hidden, dia shows
				// "wait" and the spinner covers the 2000 ms of timer3.
				vibro.vibrate(550);

				dia.setText("wait");

				alpha = 0;
				heart.setAlpha(alpha);
				pd.show();
				timer3.start();

			}
		};

		/////////////////////////////////////////////////////
		timer3 = new CountDownTimer(2000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				pd.cancel();
				// The ad is shown only if it has already loaded, and a new one is requested
				// straight away. CodeactivityResult is started either way.
				if(mInterstitialAd.isLoaded())
				{
					mInterstitialAd.show();
					requestNewInterstitial();
				}

				startActivity(new Intent(CodeactivityStart.this, CodeactivityResult.class));

				alpha = 0;
				// Hiding dia means the next finger press fails the alpha check, so a new run needs
				// start to be pressed first.
				dia.setAlpha(alpha);
			}
		};

		/////////////////////////////////////////////////////
		finger = findViewById(R.id.FINGER);
		finger.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// Runs begin only while dia is visible, which requires a press on start first.
					if ((dia.getAlpha() == 1)) {
						finger.setImageResource(R.drawable.wh2);

						timer.start();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					finger.setImageResource(R.drawable.wh1);

					timer.cancel();

					timer2.cancel();

					// Once timer2 has finished, the spinner is showing and timer3 is not cancelled
					// here, so releasing the finger no longer stops the run or resets the screen.
					if (!pd.isShowing())

					{
						if (dia.getAlpha() == 1) {

							alpha = 0;
							heart.setAlpha(alpha);

							dia.setText("0");
						}
					}
				}
				// Returning false leaves the touch event unconsumed, so the view's own handling
				// still sees it.
				return false;
			}
		});

		/////////////////////////////////

		start = findViewById(R.id.start);
		start.setOnClickListener(this);
		// These touch listeners only swap in the pressed image on down and restore it on up;
		// returning false lets the click listener still fire.
		start.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					start.setImageResource(R.drawable.start1);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					start.setImageResource(R.drawable.start);
				}
				return false;
			}
		});

		info = findViewById(R.id.info);
		info.setOnClickListener(this);
		info.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					info.setImageResource(R.drawable.info1);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					info.setImageResource(R.drawable.info);
				}
				return false;
			}
		});

		instr = findViewById(R.id.instruct);
		instr.setOnClickListener(this);
		instr.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					instr.setImageResource(R.drawable.instruction1);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					instr.setImageResource(R.drawable.instruction);
				}
				return false;
			}
		});

		////////////////////////////////////////////////////////

		opacity_c = AnimationUtils.loadAnimation(this, R.anim.opasity);
		///////////////////////////////////////////////////////
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_start, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is reported as handled but does nothing.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Start makes dia visible, which is what enables the finger to begin a run. It also hides
		// the heart, resets the text to "0" and shows a loaded interstitial.
		if (v.getId() == R.id.start) {
			alpha = 1;
			dia.setAlpha(alpha);

			alpha = 0;
			heart.setAlpha(alpha);
			dia.setText("0");
			if(mInterstitialAd.isLoaded()){
				mInterstitialAd.show();
				requestNewInterstitial();
			}

		} else if (v.getId() == R.id.info) {
			// Both info and instruct open another instance of this same activity class.
			startActivity(new Intent(this, CodeactivityStart.class));
		} else if (v.getId() == R.id.instruct) {
			startActivity(new Intent(this, CodeactivityStart.class));
		}
	}
	@Override
	protected void onDestroy() {
		// Leaving mid-run stops the run, so no dialog or result screen follows a closed screen.
		timer.cancel();
		timer2.cancel();
		timer3.cancel();
		super.onDestroy();
	}

	private void requestNewInterstitial() {
		// Called once in onCreate and again after each show and each close, so a new request is
		// made each time the current ad is used.
		mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_DEVICE_HASH").build());

	}
}
