/*
 * Shows a screen that tries to display a full-screen interstitial ad just before the activity
 * closes, with a banner ad as well. On each resume with no interstitial held, the content is
 * hidden behind a loading view while one is requested. Either load outcome reveals the content and
 * then requests the banner. Closing goes through the overridden finish(), which shows the held
 * interstitial first and lets its callbacks call finish() again to close. A personalization flag,
 * read from shared preferences and rewritten by the consent form from the options menu, decides
 * how every ad request is built.
 */
package com.eltara.parkour_maps_mod_mcpe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class ExitAdActivity extends AppCompatActivity {

    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;

    /**
     * Holds a loaded interstitial that has not been shown yet. It is null before a load succeeds,
     * after a failed load, and from the moment the ad is shown, so a non-null value means the next
     * finish() will display it.
     */
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;

    private boolean personalizedAds;

    /**
     * These are the same file name and key values as in MainActivity, so a consent choice made on
     * either screen is read by the other in its next onCreate.
     */
    public static final String prefsName = "Tp3hwthbuvkytxnb";
    private static final String consentPrefKey = "Pubusxlqm8";

    private AdView bannerAd;

    /**
     * On both success and failure, the loading view is swapped for the content and only then is
     * the banner requested, so the banner request always waits for the interstitial outcome.
     */
    private void loadInterstitial() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        InterstitialAd.load(this, getString(R.string.hnqn201px3bvqejg), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded( InterstitialAd loadedAd) {
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                interstitialAd = loadedAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent( AdError adError) {
                        // The field is cleared before closing so that the second finish() reaches
                        // super.finish() rather than trying to show the same failed ad again.
                        interstitialAd = null;
                        closeAfterAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        closeAfterAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing here is what ends the finish() cycle. On dismissal,
                        // closeAfterAd calls finish() again, which now sees null and calls
                        // super.finish().
                        interstitialAd = null;
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad( LoadAdError loadAdError) {
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                interstitialAd = null;
                loadBannerAd();
            }
        });}

    /**
     * Loads a form offering both consent options and shows it only from onConsentFormLoaded, so
     * showing waits for the load. If the privacy string is not a valid URL, privacyUrl stays null
     * and is handed to the builder that way.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.gui5mu1lgiylgwp));
        } catch (MalformedURLException e) {

        }
        ConsentFormListener listener = new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {

            }

            @Override
            public void onConsentFormClosed(
                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Any status other than PERSONALIZED is stored as false, and this screen's later
                // requests follow the new choice too.
                personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    getSharedPreferences(prefsName, MODE_PRIVATE)
                            .edit().putBoolean(consentPrefKey, true).commit();
                } else {
                    getSharedPreferences(prefsName, MODE_PRIVATE)
                            .edit().putBoolean(consentPrefKey, false).commit();
                }
            }

                @Override
                public void onConsentFormError(String errorDescription) {

                }
            };
            consentForm = new ConsentForm.Builder(this, privacyUrl)
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .withListener(listener)
                    .build();
            consentForm.load();
        }


        @Override
        public void onResume() {
            super.onResume();
            // Skips reloading while an unshown interstitial is held, so coming back to this screen
            // keeps the ad that finish() will use.
            if (interstitialAd == null) {
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                loadInterstitial();
            }       }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.cub2xhgorjong936j,menu);
            return true;
        }

        private void closeAfterAd() {
            finish();
        }

        /**
         * Uses the same personalization rule as the interstitial. The banner becomes visible only
         * in onAdLoaded, and a failed load leaves its visibility unchanged.
         */
        private void loadBannerAd() {
            AdRequest adRequest;
            if (personalizedAds) {
                adRequest = new AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerAd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad( LoadAdError loadAdError) {
                }
            });
        }

    // Shows the pending interstitial before leaving; the ad callbacks call finish() again
    @Override
    public void finish() {
        bannerAd.setVisibility(View.GONE);

        // Example: with an ad held, show() runs and onAdShowedFullScreenContent nulls the field;
        // dismissal calls finish() again, this test is false, and super.finish() closes. A failed
        // show nulls the field and takes the same second pass.
        if(interstitialAd != null) {

            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.c4pqrxfn);

            loadingLayout = findViewById(R.id.ijuk3zaj2hdaq);
            bannerAd = findViewById(R.id.bannerAdView);

            contentLayout = findViewById(R.id.Xoswxgdddod);

            // Defaults to true when no choice is stored, so a fresh install sends personalized
            // requests until the form records otherwise.
            personalizedAds = getSharedPreferences(prefsName, MODE_PRIVATE)
                    .getBoolean(consentPrefKey, true);

            Button noButton = findViewById(R.id.Zzoycdhttm);

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    finish();
                }});

        }


        @Override
        public boolean onOptionsItemSelected( MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.dofnlidppi0bhoik) {
                    try {
                        loadConsentForm();
                    } catch (Exception e) {

                    }
            } else if (itemId == R.id.lu5tygzxyhrwn) {
                    Uri uri = Uri.parse(getString(R.string.gui5mu1lgiylgwp));
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {

                    }
            }

            // Returns true for every item, including ones neither branch matches, so no selection
            // is passed on to default handling.
            return true;

        }}
