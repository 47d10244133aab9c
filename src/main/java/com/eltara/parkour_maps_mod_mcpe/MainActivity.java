/*
 * Shows a menu screen whose navigation buttons each pick a next screen and then display a
 * preloaded interstitial ad before opening it. On each resume with no interstitial held, the
 * content is hidden while one is requested; either outcome reveals the content and then requests a
 * banner. An interstitial is held only until it is shown, so coming back from a next screen
 * triggers a fresh load. Ad requests follow a personalization flag kept in shared preferences and
 * changed through the consent form, which is reachable from a button and from the options menu,
 * beside privacy-page and exit actions.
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

public class MainActivity extends AppCompatActivity {

    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;

    private InterstitialAd interstitialAd;
    /**
     * Set by each navigation button just before showInterstitialThenNext and read by
     * openNextScreen after the ad closes, so the ad callbacks start whichever screen was picked
     * last.
     */
    private Intent nextIntent;
    private ConsentForm consentForm;

    /**
     * Read in onCreate and set again when the consent form closes. It is true unless the consent
     * form last stored a non-personalized choice.
     */
    private boolean personalizedAds;

    /**
     * These are the same file name and key values as in ExitAdActivity, so both screens share one
     * stored consent choice.
     */
    public static final String prefsName = "Tp3hwthbuvkytxnb";
    private static final String consentPrefKey = "Pubusxlqm8";

    private AdView bannerAd;

    /**
     * Requests an interstitial with this screen's ad unit. Success and failure both reveal the
     * content and then request the banner, so the banner request waits until the interstitial
     * outcome is known.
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

        InterstitialAd.load(this, getString(R.string.Wsphuixen8tl), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded( InterstitialAd loadedAd) {
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // From here on, a navigation button shows this ad instead of opening its screen
                // straight away.
                interstitialAd = loadedAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent( AdError adError) {
                        // Cleared so that the ad is no longer held after failing; the chosen
                        // screen then opens without it.
                        interstitialAd = null;
                        openNextScreen();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Unlike ExitAdActivity, this activity stays open after starting the next
                        // screen, so returning to it runs onResume with a null field and loads
                        // another interstitial.
                        openNextScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing on show means each loaded ad is displayed at most once, and
                        // showInterstitialThenNext opens screens directly until a later onResume
                        // loads a new one.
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
     * Example: with an ad held, a navigation button shows it and the dismiss or fail callback
     * opens nextIntent. With none held, as after a failed load, the chosen screen opens at once.
     * The banner is hidden on both paths.
     */
    private void showInterstitialThenNext() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    /**
     * Builds the form with both consent options and starts loading it; the listener shows it only
     * once it has loaded. The URL stays null if the privacy string cannot be parsed.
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
                // Any status other than PERSONALIZED is stored as false, and later requests
                // follow the new choice.
                personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                // Stores the same value just assigned to personalizedAds, so the next onCreate
                // here or in ExitAdActivity starts from it.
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
            // Reloads only when nothing is held: at first start, after a failed load, or after the
            // held ad was shown.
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

        /**
         * Every path here starts from a navigation button that assigned nextIntent first, since
         * the ad is shown only inside showInterstitialThenNext.
         */
        private void openNextScreen() {
            startActivity(nextIntent);
        }

        /**
         * Uses the same personalization rule as the interstitial. The banner turns visible only
         * when it loads, and showInterstitialThenNext hides it again before leaving.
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

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The theme is applied before setContentView, so the layout is inflated with it.
            setTheme(R.style.Vkbizag);
            setContentView(R.layout.activity_main);

            loadingLayout = findViewById(R.id.ijuk3zaj2hdaq);
            bannerAd = findViewById(R.id.bannerAdView);

            contentLayout = findViewById(R.id.Xoswxgdddod);

            // Defaults to true when nothing is stored, so a fresh install sends personalized
            // requests until the form records otherwise.
            personalizedAds = getSharedPreferences(prefsName, MODE_PRIVATE)
                    .getBoolean(consentPrefKey, true);

            Button privacyButton = findViewById(R.id.Rlzpc1s0jvtmlz);
            Button changeConsentButton = findViewById(R.id.Vq6fufq0c9gy);
            Button exitButton = findViewById(R.id.Fmdx8ewso);

            privacyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    Uri uri = Uri.parse(getString(R.string.gui5mu1lgiylgwp));
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {

                    }
                }});
            // Exceptions from building or loading the form are discarded, which leaves the screen
            // unchanged.
            changeConsentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    try {
                        loadConsentForm();
                    } catch (Exception e) {

                    }
                }});  exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    // Exit calls finish() directly, so unlike the navigation buttons it never
                    // shows the interstitial first.
                    finish();
                }});

            Button modsButton = findViewById(R.id.Xh6pmvl8p);
            Button addonsButton = findViewById(R.id.X9anacglxznskq);
            Button starterkitButton = findViewById(R.id.snyftciz);
            Button feedbackButton = findViewById(R.id.Bpdf0hfmnzqt);

            // The four navigation buttons differ only in their target screen. Each goes through
            // showInterstitialThenNext, so any of them may show the held ad first.
            modsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    nextIntent = new Intent(MainActivity.this, MainActivity2.class);
                    showInterstitialThenNext();
                }});
            addonsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    nextIntent = new Intent(MainActivity.this, AdsMenuActivity.class);
                    showInterstitialThenNext();
                }});    starterkitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    nextIntent = new Intent(MainActivity.this, MainMenuActivity.class);
                    showInterstitialThenNext();
                }});
            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    nextIntent = new Intent(MainActivity.this, ExitAdActivity.class);
                    showInterstitialThenNext();
                }});

        }


        @Override
        public boolean onOptionsItemSelected( MenuItem item) {
            int itemId = item.getItemId();
            // Offers the same consent and privacy actions as the buttons, with exceptions dropped.
            // True is returned for every item, so no selection reaches default handling.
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

                    return true;

                }}
