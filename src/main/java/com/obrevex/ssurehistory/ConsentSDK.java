/*
 * A Builder fills one instance with a context, log tag, privacy link and publisher id.
 * checkConsent then either reports at once or shows a dialog, and both paths call the callback
 * with true. The answer is kept under one preferences key. The static getAdRequest reads that key
 * without any instance, so a request built before any answer reads false and is non-personalised.
 */
package com.obrevex.ssurehistory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * Asks once for consent to personalised ads, keeps the answer in the app's SharedPreferences and
 * builds every ad request from it. No server that tells where a user is can be reached, so the
 * location is unknown, and the user is asked as in the EEA.
 */
public class ConsentSDK {
    /**
     * checkConsent writes this file and key and getAdRequest reads them; renaming either hides
     * answers already stored, so the user would be asked again.
     */
    private static final String PREFERENCES = "ads_consent";
    private static final String PERSONALISED = "personalised_ads";

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    private Context context;
    private String logTag = "ConsentSDK";
    private String privacyPolicy;
    private String publisherId;

    public void checkConsent(final ConsentCallback callback) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The key's presence, not its value, marks the question as answered, so a stored no also
        // skips the dialog.
        if (preferences.contains(PERSONALISED)) {
            Log.d(logTag, "Consent already answered for " + publisherId + ", personalised ads: "
                    + preferences.getBoolean(PERSONALISED, false));
            callback.onResult(true);
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons, so only BUTTON_POSITIVE stores true and the
                // negative button stores false.
                boolean personalised = which == DialogInterface.BUTTON_POSITIVE;
                // apply updates the in-memory preferences at once and writes to disk later, so a
                // getAdRequest call made inside the callback already sees the answer.
                preferences.edit().putBoolean(PERSONALISED, personalised).apply();
                Log.d(logTag, "Consent kept for " + publisherId + ", personalised ads: " + personalised);
                callback.onResult(true);
            }
        };
        // The dialog is not cancelable, so back or a tap outside cannot close it unanswered and
        // the callback waits for a button. The link in the message becomes tappable only after
        // show, once the message TextView exists to take a LinkMovementMethod.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Your data and ads")
                .setMessage(Html.fromHtml("May we use your data to show you ads that suit you? See our <a href=\""
                        + privacyPolicy + "\">privacy policy</a>."))
                .setPositiveButton("Yes", answer)
                .setNegativeButton("No", answer)
                .setCancelable(false)
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Ads are personalised only after a yes; otherwise the request carries AdMob's npa extra. */
    public static AdRequest getAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(PERSONALISED, false)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * build returns the very object this Builder filled, so add calls made after build still
     * change that instance.
     */
    public static class Builder {
        private final ConsentSDK consentSDK = new ConsentSDK();

        public Builder(Context context) {
            consentSDK.context = context;
        }

        public Builder addCustomLogTag(String customLogTag) {
            consentSDK.logTag = customLogTag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicy) {
            consentSDK.privacyPolicy = privacyPolicy;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            consentSDK.publisherId = publisherId;
            return this;
        }

        public ConsentSDK build() {
            return consentSDK;
        }
    }
}
