/*
 * Runs the startup screen: it initialises the StartApp SDK, starts a consent check through
 * ConsentSDK, and after a ten-second delay swaps the loading animation for a welcome text and a
 * next button. The same delayed step loads the banner and an interstitial, which is shown as soon
 * as it loads. The next button opens CodeactivityMain. The back key opens a rating dialog, and
 * every way out of that dialog finishes the activity. onDestroy drops any pending delayed step so
 * it cannot run against a closed screen.
 */
package com.obrevex.ssurehistory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import pl.droidsonroids.gif.GifImageView;

public class MyGDPR extends AppCompatActivity {

    GifImageView gifloader;
    TextView textView;
    ImageButton next;
    /**
     * Created while the activity is built, so it is bound to the main thread's looper, and the
     * delayed runnable may touch views directly.
     */
    Handler handler = new Handler();
    InterstitialAd interstitialAd;
/**
 * Built at the end of onCreate; onKeyDown calls show() on it without a null check, so it must be
 * assigned before any key event arrives.
 */
RatingDialog ratingDialog = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gdpr);
        StartAppAd.disableSplash();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        ConsentSDK consentSDK = new ConsentSDK.Builder(this).addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy("https://privacy-policy.example/blood-pressure.html") // Add your privacy policy url
                // TODO: Replace with your admob publisher ID
                .addPublisherId("pub-0000000000000000") // Add your admob publisher id
                .build();
        // The consent result is not used here; the ad requests made later are taken from
        // ConsentSDK.getAdRequest instead.
        consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
            @Override
            public void onResult(boolean isRequestLocationInEeaOrUnknown) {

            }
        });
        next=findViewById(R.id.next);
       gifloader=findViewById(R.id.gifloader);
        textView=findViewById(R.id.textView2);

        // Nothing below runs until 10000 ms have passed, so the next button stays hidden and no ad
        // is requested before then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                next.setVisibility(View.VISIBLE);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {



                        startActivity(new Intent(getApplicationContext(),CodeactivityMain.class));


                    }
                });

                gifloader.setVisibility(View.GONE);
                textView.setText("Welcome");
                AdView adView=findViewById(R.id.adView);
                adView.loadAd(ConsentSDK.getAdRequest(getApplicationContext()));
                interstitialAd=new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ads));
                interstitialAd.loadAd(ConsentSDK.getAdRequest(getApplicationContext()));
                // The listener shows the interstitial the moment it has loaded, not at a user
                // action, and isLoaded guards against showing an ad that is not ready.
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded(){
                        if(interstitialAd.isLoaded()){
                            interstitialAd.show();

                        } }
                });

            }
        }, 10000);
        // Choosing a rating, submitting the feedback form and dismissing the dialog each call
        // finish(), so the back key closes this screen only by way of the dialog.
        ratingDialog = new RatingDialog.Builder(this).icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .title("Please don't forget to rate us")
                .titleTextColor(R.color.black)
                .positiveButtonText("Cancel")
                .positiveButtonTextColor(R.color.black)
                .negativeButtonTextColor(R.color.black)
                .formCancelText("Cancel")
                .playstoreUrl("https://play.google.com/store/apps/details?id=com.obrevex.ssurehistory")
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thankYouDialogShown) {
                        finish();

                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        finish();

                    }
                }).build();
        ratingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // These two StartApp calls run on every key press, not only on back, because they come
        // before the key code check.
        StartAppAd.onBackPressed(this);

        StartAppAd.showAd(getApplicationContext()); // show the ad

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            ratingDialog.show();
            // Returning true consumes the back key, so the default back handling does not close
            // the activity directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The welcome runnable must not load or show ads once the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
