/*
 * Gates navigation from a six-button screen behind AdMob interstitials. onResume starts an
 * interstitial load whenever none is held, and keeps the content hidden until the load succeeds or
 * fails. Either outcome then reveals the content and loads the banner. A button tap stores a
 * DetailActivity intent and sets launchNextIntent, and leaving the screen clears that flag. Both
 * paths call showInterstitial or the overridden finish, and once the ad closes or cannot be shown,
 * proceedAfterAd acts on the flag. The menu's consent form writes the personalization choice to
 * shared preferences, which onCreate reads back.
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

/**
 * Screen with six content buttons. Each tap shows a one-shot interstitial before DetailActivity
 * opens, and leaving the screen shows one as well. A banner is shown only while no interstitial is
 * due.
 */
public class MainActivity2 extends AppCompatActivity {

    //AdMob ads declaration
    private static final String adsConsentKey = "Pubusxlqm8";
    private LinearLayout loadingLayout;
    /**
     * Holds a loaded ad that has not been shown yet; it is null before a load completes, after a
     * failed load, and as soon as an ad starts showing.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private LinearLayout contentLayout;
    public static final String PREFS_NAME = "Tp3hwthbuvkytxnb";
    /**
     * Read in onCreate and set again when the consent form closes.
     */
    private boolean personalizedAds;
    private ConsentForm consentForm;
    /**
     * Chooses what proceedAfterAd does once the interstitial is gone: true after a content button
     * tap, false after finish() was called.
     */
    private boolean launchNextIntent;
    /**
     * Built by the last content button tapped and started only when launchNextIntent is true.
     */
    private Intent nextIntent;

    /**
     * Builds the request from the current personalizedAds value, so a consent change affects only
     * loads started after it.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The content is revealed in both callbacks, so a failed load never leaves the
                // user stuck on the loading view.
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal is the normal way forward: the stored intent starts or the
                        // activity finishes.
                        proceedAfterAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent(){
                        // Clearing the field as the ad appears means the same ad can't be shown
                        // twice, and the next onResume or finish sees no ad.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        // With no ad able to show, the flow moves on right away, just as if the ad
                        // had been dismissed.
                        proceedAfterAd();
                    }
                });
                // The banner is loaded only after the interstitial load has resolved, in both the
                // success and failure callbacks.
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    /**
     * Hides the banner first so it is not visible while an interstitial is on screen or the next
     * screen opens.
     */
    private void showInterstitial() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    private void showConsentForm() {
        URL privacyUrl;
        try {
            // If the privacy URL resource is malformed, the form is built with a null URL instead
            // of failing here.
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            privacyUrl = null;
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // load() at the end of showConsentForm is asynchronous, so the form is
                        // shown from this callback once it is ready.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Every status other than PERSONALIZED, including non-personalized or
                        // unknown, stores false; commit() writes the choice synchronously before
                        // the callback returns.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(adsConsentKey, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(adsConsentKey, false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .build();
        consentForm.load();
    }

    public void onResume(){
        super.onResume();
        // A null ad means none was loaded yet, or the last one was already shown, for example
        // after returning from DetailActivity. In either case a fresh load is started and the
        // content is hidden until it resolves.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Trace for leaving the screen: finish sets the flag to false and shows the ad, onAdShowed
     * clears the field, dismissal lands here, and finish() runs again. Because the field is now
     * null, the activity really closes.
     */
    private void proceedAfterAd() {
        if (launchNextIntent) {
            // The activity stays in the back stack, so returning triggers onResume, which loads a
            // fresh interstitial because the shown one was cleared.
            startActivity(nextIntent);
        } else {
            // This calls the overridden finish, not super.finish, so the null-ad check there
            // decides whether the activity closes.
            finish();
        }
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads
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
                // The banner is made visible only when its ad arrives; a failed load leaves its
                // visibility unchanged.
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * Exits through this method, including the go-back button and proceedAfterAd, get an
     * interstitial if one is loaded. The activity closes only when none is held.
     */
    @Override
    public void finish() {
        bannerAd.setVisibility(View.GONE);
        // Clearing the flag makes the post-ad step close the screen even if a button was tapped
        // earlier.
        launchNextIntent = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        loadingLayout = findViewById(R.id.loading_layout);
        bannerAd = findViewById(R.id.bannerAdView);

        contentLayout = findViewById(R.id.content_layout);
        // With no stored choice the default is true, so personalized requests are made until the
        // consent form records otherwise.
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(adsConsentKey, true);

        Button buttonGoBack = findViewById(R.id.button_go_back);
        buttonGoBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Button btn1 = findViewById(R.id.button1);
        Button btn2 = findViewById(R.id.button2);
        Button btn3 = findViewById(R.id.button3);
        Button btn4 = findViewById(R.id.button4);
        Button btn5 = findViewById(R.id.button5);
        Button btn6 = findViewById(R.id.button6);
        // The six button handlers differ only in the value "1" to "6" under one extra key. The
        // other extras and the content_data string are the same for all of them.
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchNextIntent = true;
                nextIntent = new Intent(MainActivity2.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "1");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "1");
                nextIntent.putExtra("inyjq5l", getString(R.string.content_data));
                // Each tap replaces any previous nextIntent, so only the last tap before the ad
                // closes decides which screen opens.
                showInterstitial();
            }

        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchNextIntent = true;
                nextIntent = new Intent(MainActivity2.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "1");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "2");
                nextIntent.putExtra("inyjq5l", getString(R.string.content_data));
                showInterstitial();
            }

        });
        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchNextIntent = true;
                nextIntent = new Intent(MainActivity2.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "1");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "3");
                nextIntent.putExtra("inyjq5l", getString(R.string.content_data));
                showInterstitial();
            }

        });
        btn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchNextIntent = true;
                nextIntent = new Intent(MainActivity2.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "1");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "4");
                nextIntent.putExtra("inyjq5l", getString(R.string.content_data));
                showInterstitial();
            }

        });
        btn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchNextIntent = true;
                nextIntent = new Intent(MainActivity2.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "1");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "5");
                nextIntent.putExtra("inyjq5l", getString(R.string.content_data));
                showInterstitial();
            }

        });
        btn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchNextIntent = true;
                nextIntent = new Intent(MainActivity2.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "1");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "6");
                nextIntent.putExtra("inyjq5l", getString(R.string.content_data));
                showInterstitial();
            }

        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any exception while building or loading the consent form is discarded, and the screen
        // stays as it was.
        if (id == R.id.menu_consent) {
            try{
                showConsentForm();
            }catch (Exception e) {
            }
        }
        else if (id == R.id.menu_privacy_policy) {
            try{
                // Opens the same privacy URL resource as the consent form, through whatever app
                // handles ACTION_VIEW. An exception, such as having no such app, is ignored.
                Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }catch (Exception e) {

            }

        }

        // Returns true for every item, including unrecognized ones, so the superclass handler is
        // never consulted.
        return true;
    }

}
