/*
 * Decides ad personalization consent at launch, stores it, then moves on to MainActivity. onCreate
 * calls requestConsentInfo, which either settles the choice from the consent SDK's status or falls
 * back to showConsentForm. Every outcome, SDK and form errors included, ends in
 * saveConsentAndContinue. That method writes one boolean to shared preferences and initializes
 * MobileAds. Only once initialization completes does it start MainActivity and finish this
 * activity.
 */
package com.eltara.parkour_maps_mod_mcpe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {

    /**
     * Held in a field because the load listener calls show() on this same form once loading
     * finishes.
     */
    private ConsentForm consentForm;
    /**
     * PREFS_NAME and CONSENT_KEY must keep the same values as in DetailActivity, which reads
     * this flag back.
     */
    public static final String PREFS_NAME = "Tp3hwthbuvkytxnb";
    private static final String CONSENT_KEY = "Pubusxlqm8";

    /**
     * Single exit point of the consent flow; the stored flag is read back by MapPreviewActivity
     * under the same preference file and key strings.
     */
    private void saveConsentAndContinue(boolean personalizedAds) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously, so the flag is stored before the next activity starts and
        // reads it.
        prefs.edit().putBoolean(CONSENT_KEY, personalizedAds).commit();
        // Navigation waits for the SDK callback, so MainActivity never opens before MobileAds has
        // reported initialization complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Intent intent = new Intent(ConsentActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // A single publisher id, taken from string resources.
        String[] publisherIds = {getString(R.string.mtxhtl9jbwu2rlas)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Only requests located in the EEA or of unknown location get a per-status
                // decision; everywhere else personalized is stored directly.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            saveConsentAndContinue(true);
                            break;

                        case NON_PERSONALIZED:
                            saveConsentAndContinue(false);
                            break;

                        // UNKNOWN means no recorded choice, so the user is asked; the form's close
                        // or error callback later finishes the flow.
                        case UNKNOWN:
                            showConsentForm();
                            break;

                    }
                } else {
                    saveConsentAndContinue(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // When the status cannot be fetched, non-personalized is stored and the app still
                // continues to MainActivity.
                saveConsentAndContinue(false);
            }
        });
    }

    private void showConsentForm() {
        // If the resource string is not a valid URL the exception is swallowed and privacyUrl
        // stays null when passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.gui5mu1lgiylgwp));
        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, UNKNOWN included, is stored as
                        // false.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentAndContinue(true);
                        } else {
                            saveConsentAndContinue(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error is handled like declining personalization, so the flow
                        // still proceeds instead of stopping on this screen.
                        saveConsentAndContinue(false);
                    }

                })
                .build();
        consentForm.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lb85kargs);
        // The consent request starts right away, with this layout shown while the asynchronous
        // callbacks are pending.
        requestConsentInfo();
    }
}
