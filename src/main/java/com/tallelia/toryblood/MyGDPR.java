/*
 * Shows a welcome screen that starts StartApp ads and an AdMob consent check in onCreate. After a
 * delay it reveals a button to the main screen and loads a banner and an interstitial through
 * ConsentSDK.getAdRequest. Pressing back shows a rating dialog instead of leaving. Selecting a
 * rating, submitting feedback or dismissing that dialog finishes the activity. One Handler links
 * the delayed runnable to onDestroy, which removes it.
 */
package com.tallelia.toryblood;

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
    /**
     * Assigned only inside the delayed runnable, so it is null before then; the ad listener reads
     * this field when an ad arrives.
     */
    InterstitialAd interstitialAd;
    GifImageView gifloader;
    TextView textView;
    ImageButton next;
    /**
     * Created during construction on the UI thread, so the posted runnable also runs there and may
     * change views.
     */
    Handler handler = new Handler();
    /**
     * Built at the end of onCreate; onKeyDown calls show() on it, so that code depends on onCreate
     * having run.
     */
    RatingDialog ratingDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gdpr);

        StartAppAd.disableSplash();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        ConsentSDK consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag to messages shown in logcat/sdk
                .addPrivacyPolicy("https://privacy-policy.example/blood-pressure.html") // Add your privacy policy url
                .addPublisherId("YOUR_PUBLISHER_ID")
                .build();
        // The callback body is empty; the ad requests below are built with ConsentSDK.getAdRequest
        // instead.
        consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
            @Override
            public void onResult(boolean isRequestLocationInEeaOrUnknown) {

            }
        });

        // Looked up now so the delayed runnable can use these fields without searching the layout
        // again.
        next = findViewById(R.id.next);
        gifloader= findViewById(R.id.gifloader);
        textView = findViewById(R.id.textView2);
        // Everything in this runnable runs 10 s (1000 * 10 ms) after onCreate, unless onDestroy
        // removes it first. Until then the next button stays hidden, the loader gif keeps showing,
        // and no AdMob ads are requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                next.setVisibility(View.VISIBLE);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This activity is not finished, so pressing back in the new screen
                        // returns here.
                        startActivity(new Intent(getApplicationContext(),CodeactivityMain.class));

                    }
                });
                gifloader.setVisibility(View.GONE);
                textView.setText("Welcome");
                AdView adView = findViewById(R.id.adView);
                adView.loadAd(ConsentSDK.getAdRequest(getApplicationContext()));
                //Load Full Screen Ads *************************************************************************************************
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ads));
                // Both ad loads use the same consent-aware request helper.
                interstitialAd.loadAd(ConsentSDK.getAdRequest(getApplicationContext()));
                // Only onAdLoaded is overridden, so a failed load shows nothing.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            // Shown as soon as it loads, over the welcome screen, with no user
                            // action.
                            interstitialAd.show();
                        }
                    }

                });
            }

        }, 1000 * 10);

        //For Rating DIalogue****************************************************************************************************************************
        ratingDialog = new RatingDialog.Builder(this)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher)) //pass app icon here
                .title("Please don't forget to rate us")
                .titleTextColor(R.color.black)
                .positiveButtonText("Cancel")
                .positiveButtonTextColor(R.color.black)
                .negativeButtonTextColor(R.color.black)
                .formCancelText("Cancel")
                .playstoreUrl("https://play.google.com/store/apps/details?id=com.tallelia.toryblood")
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thanksToUser) {
                        // Finishes for any rating value, whatever thanksToUser says.
                        finish();
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {

                        finish();
                    }
                }).build();
        // Covers cancel and outside touches, so every way out of the dialog also closes this
        // screen.
        ratingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs on every key press, before keyCode is checked, so volume and other keys also
        // trigger a StartApp ad.
        StartAppAd.onBackPressed(this);
        StartAppAd.showAd(getApplicationContext()); //ad
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back, so the default finish never happens; the activity only
            // closes through the dialog callbacks above.
            ratingDialog.show();

            return true;
        }
        // Keys other than back get the normal AppCompatActivity handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The welcome runnable must not load or show ads once the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
