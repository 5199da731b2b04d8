/*
 * Shows a timed, touch-driven run of blood-pressure-style numbers taken from Math.random, then
 * opens a result screen. Pressing Start makes the DIA text visible, and that visibility (alpha 1)
 * is the flag that lets a press on the FINGER image start the first timer. The three
 * CountDownTimers chain through onFinish: timer ramps the number up, timer2 steps it down while
 * pulsing the heart image and vibrating, and timer3 holds a spinner for two seconds before opening
 * CodeactivityResult. Lifting the finger cancels the first two timers, and an interstitial ad is
 * shown at Start and at the end of a run when one has loaded.
 */
package com.obrevex.ssurehistory;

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

    /**
     * Scratch values shared by every tick branch: value holds the random number and str_value its
     * truncated text, and each branch overwrites both before using them.
     */
    double value;
    /**
     * Reused as a temporary for setAlpha calls; visibility is read back through dia.getAlpha() and
     * pd.isShowing(), never from this field.
     */
    float alpha;
    String Trr, str_value;
    ImageView heart, start, info, instr, finger;
    /**
     * Shown when timer2 finishes and closed when timer3 finishes; the finger listener reads
     * isShowing() to tell whether the run has reached its final wait.
     */
    ProgressDialog pd;
    Vibrator vibro;
    Animation opacity_c;
    TextView sys, dia, pulse;
    InterstitialAd mInterstitialAd;

    /**
     * Run in order timer, timer2, timer3, each started by the previous one's onFinish; only the
     * finger press starts timer directly.
     */
    CountDownTimer timer;
    CountDownTimer timer2;
    CountDownTimer timer3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        sys = findViewById(R.id.SYS);
        dia = findViewById(R.id.DIA);
        pulse = findViewById(R.id.PULSE);
        heart = findViewById(R.id.HEART);

        alpha = 0f;
        heart.setAlpha(alpha);
        sys.setAlpha(alpha);
        dia.setAlpha(alpha);
        pulse.setAlpha(alpha);

        pd = new ProgressDialog(this);
        pd.setMessage("Calculating...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner cannot be dismissed with Back, so only timer3's onFinish or cancel in
        // onDestroy closes it.
        pd.setCancelable(false);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ads));

        // Loads the first ad now, and the listener reloads after each close, so isLoaded can be
        // true at the next Start press or run end.
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        vibro = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Six seconds with 1 s ticks. secondsLeft is millisUntilFinished / 1000 with integer
        // division, so a tick at about 4990 ms left gives 4. A tick under 1000 ms gives 0 and
        // matches no branch.
        timer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 1000;
                if (secondsLeft == 5) {
                    // Math.random gives a value in [0,1), so each step shows an integer from its
                    // base to base plus 9; for example 0.37 here gives 38.7, shown as 38. The
                    // bases rise 35, 75, 115, 155, 175 as the seconds run down.
                    value = Math.random() * 10 + 35;
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                } else if (secondsLeft == 4) {
                    value = Math.random() * 10 + 75;
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                } else if (secondsLeft == 3) {
                    value = Math.random() * 10 + 115;
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                } else if (secondsLeft == 2) {
                    value = Math.random() * 10 + 155;
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                } else if (secondsLeft == 1) {
                    value = Math.random() * 10 + 175;
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                }
            }

            @Override
            public void onFinish() {
                // The downward phase begins only if the finger stayed down for the whole first
                // phase, because ACTION_UP cancels timer before it can finish.
                timer2.start();

            }
        };

        timer2 = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 1000;
                // This phase steps down through bases 155, 135, 115, 85, 65, and each step shows
                // the heart at full opacity, plays opacity_c and vibrates for 150 ms.
                if (secondsLeft == 5) {
                    value = Math.random() * 10 + 155;
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                    alpha = 1f;
                    heart.setAlpha(alpha);
                    heart.startAnimation(opacity_c);
                    vibro.vibrate(150);
                }
                else if (secondsLeft == 4){
                    // Stops the previous beat's animation before this beat starts it again.
                    heart.clearAnimation();
                    value = Math.random() * 10 + 135;
                    str_value = Integer.toString((int)value);
                    dia.setText(str_value);
                    alpha = 1f;
                    heart.setAlpha(alpha);
                    heart.startAnimation(opacity_c);
                    vibro.vibrate(150);
                }
                else if (secondsLeft == 3){
                    heart.clearAnimation();
                    value = Math.random() * 10 + 115;
                    str_value = Integer.toString((int)value);
                    dia.setText(str_value);
                    alpha = 1f;
                    heart.setAlpha(alpha);
                    heart.startAnimation(opacity_c);
                    vibro.vibrate(150);
                }
                else if (secondsLeft == 2){
                    heart.clearAnimation();
                    value = Math.random() * 10 + 85;
                    str_value = Integer.toString((int)value);
                    dia.setText(str_value);
                    alpha = 1f;
                    heart.setAlpha(alpha);
                    heart.startAnimation(opacity_c);
                    vibro.vibrate(150);
                }
                else if (secondsLeft == 1){
                    heart.clearAnimation();
                    value = Math.random() * 10 + 65;
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                    alpha = 1f;
                    heart.setAlpha(alpha);
                    heart.startAnimation(opacity_c);
                    vibro.vibrate(150);
                }
            }
            @Override
            public void onFinish(){
                // A longer vibration marks the end of the measuring phase; the heart is hidden and
                // dia reads wait while the spinner covers the screen.
                vibro.vibrate(550);
                dia.setText("wait");
                alpha = 0f;
                heart.setAlpha(alpha);
                pd.show();
                // Lifting the finger cancels only timer and timer2, so from here the run reaches
                // the result screen unless onDestroy cancels timer3.
                timer3.start();
            }
        };

        // The ticks do nothing; only the two-second delay before onFinish matters.
        timer3 = new CountDownTimer(2000, 1000){
            @Override
            public void onFinish(){
                // The spinner is closed before the result activity starts, so it does not stay
                // over this screen.
                pd.cancel();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                }
                startActivity(new Intent(CodeactivityStart.this, CodeactivityResult.class));
                // Hiding dia clears the alpha-1 flag, so a new finger press does nothing until
                // Start is tapped again.
                alpha = 0f;
                dia.setAlpha(alpha);
            }
            @Override
            public void onTick(long millisUntilFinished){
            }
        };

        finger = findViewById(R.id.FINGER);
        finger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( event.getAction() == MotionEvent.ACTION_DOWN){
                    // Only a DIA view made visible by Start arms the run; before Start, or after a
                    // run has finished, a press changes nothing.
                    if (dia.getAlpha()==1f) {
                        finger.setImageResource(R.drawable.wh2);
                        timer.start();
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    finger.setImageResource(R.drawable.wh1);
                    // Cancelling timer before it finishes stops the chain at the first phase;
                    // cancelling timer2 stops its later ticks and its onFinish, so no spinner or
                    // result screen follows.
                    timer.cancel();
                    timer2.cancel();
                    // Once the spinner shows, timer3 is already running, so the reset is skipped
                    // and wait stays on screen; before that, the display goes back to 0 for a new
                    // try.
                    if (!pd.isShowing()&&(dia.getAlpha()==1f)){
                        alpha=0f;
                        heart.setAlpha(alpha);
                        dia.setText("0");
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return false;
            }
        });

        start = findViewById(R.id.start);
        start.setOnClickListener(this);
        // Because this listener returns false, the button still receives its click through onClick
        // after the pressed image is swapped in.
        start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( event.getAction() == MotionEvent.ACTION_DOWN){
                    start.setImageResource(R.drawable.start1);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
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
                if( event.getAction() == MotionEvent.ACTION_DOWN){
                    info.setImageResource(R.drawable.info1);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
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
                if( event.getAction() == MotionEvent.ACTION_DOWN){
                    instr.setImageResource(R.drawable.instruction1);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    instr.setImageResource(R.drawable.instruction);
                }
                return false;
            }
        });

        // Loaded last in onCreate, but timer2 uses it only on ticks after a finger press, which
        // can only happen once onCreate has returned.
        opacity_c = AnimationUtils.loadAnimation(this, R.anim.opasity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_start, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start) {
            // Making dia visible arms the finger press through the alpha check in its listener;
            // the heart is hidden and the reading reset to 0 for a new run.
            alpha = 1f;
            dia.setAlpha(alpha);
            alpha = 0f;
            heart.setAlpha(alpha);
            dia.setText("0");

            // An ad is shown only if one has finished loading; a new load is requested right away,
            // besides the one made in onAdClosed.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                requestNewInterstitial();
            }
        }
        else if (v.getId() == R.id.info){
            startActivity(new Intent(this, CodeactivityStart.class));
            }
        else if (v.getId()==R.id.instruct){
             startActivity(new Intent(this,CodeactivityStart.class));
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

    /**
     * Each call starts a new load into the same InterstitialAd; isLoaded becomes true only when
     * that load completes, which is why callers check it before show.
     */
    private void requestNewInterstitial() {

        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build());
    }
}
