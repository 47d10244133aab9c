/*
 * Shows a main menu of six level buttons, each opening DetailActivity after an optional
 * full-screen interstitial ad, with a banner ad below. On resume, if no interstitial is held, the
 * menu is hidden behind a loading view until the interstitial load succeeds or fails. Either
 * outcome reveals the menu and starts the banner load. Both ad requests read personalizedAds,
 * which onCreate loads from shared preferences and the options-menu consent form overwrites.
 * proceedToNext and nextIntent, set by a level button or by finish, decide whether proceedAfterAd
 * opens the next screen or closes this one once the ad is dismissed, fails to show, or was never
 * loaded.
 */
package com.eltara.parkour_maps_mod_mcpe;

import android.content.Context;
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

public class MainMenuActivity extends AppCompatActivity {

    /**
     * Public so other classes can open the same preferences store; PERSONALIZED_ADS_KEY inside it
     * holds the saved consent choice as a boolean.
     */
    public static final String PREFS_NAME = "Tp3hwthbuvkytxnb";
    private static final String PERSONALIZED_ADS_KEY = "Pubusxlqm8";

    /**
     * Built by a level button just before showInterstitialThenProceed; proceedAfterAd starts it
     * only while proceedToNext is true.
     */
    private Intent nextIntent;
    private AdView bannerAdView;
    private ConsentForm consentForm;
    private LinearLayout contentLayout, loadingLayout;
    /**
     * personalizedAds picks between a plain and a non-personalized ad request. proceedToNext
     * becomes true on a level tap and false in finish, so the shared ad callbacks know whether to
     * navigate or close.
     */
    private boolean personalizedAds, proceedToNext;
    /**
     * Non-null only between a successful load and the moment the ad is shown or fails to show;
     * onResume treats null as the signal to load a new one.
     */
    private InterstitialAd interstitialAd;

    /**
     * The "npa" extra is added only when personalizedAds is false. The same request shape is
     * built in loadBannerAd, so the two must be changed together.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // Success and failure both reveal the menu and then request the banner, so the loading
        // view never outlives the interstitial attempt and the banner is only requested after it
        // ends.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        MainMenuActivity.this.interstitialAd = ad;
                        // Dismissal and show failure both route to proceedAfterAd, so navigation
                        // or closing waits for the user to leave the ad.
                        MainMenuActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                interstitialAd = null;
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                interstitialAd = null;
                            }
                        });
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
     * Hides the banner first. With no ad loaded, it proceeds at once; otherwise proceeding waits
     * for the dismiss or show-failure callback.
     */
    private void showInterstitialThenProceed() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    private void loadConsentForm() {
        // Stays null if the resource string is not a valid URL, and the builder then receives
        // null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // commit writes synchronously, so the choice is on disk before the
                            // callback returns and onCreate reads it on the next launch.
                            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }

                })
                .build();
        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when no ad is held. Returning from DetailActivity after the ad was shown
        // finds null and reloads behind the loading view. A resume with an unshown ad keeps it and
        // leaves the layouts as they are.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * With proceedToNext false this calls the overridden finish. By then interstitialAd is already
     * null, having been cleared on show or on show failure, so finish closes the activity instead
     * of showing another ad.
     */
    private void proceedAfterAd() {
        if (proceedToNext) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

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
        bannerAdView.loadAd(adRequest);
        // The banner stays hidden until a load succeeds; a failed load leaves it hidden.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });
    }

    /**
     * Quit and proceedAfterAd both end up here. Trace with an ad loaded: the first call shows the
     * ad and defers closing. onAdShowedFullScreenContent clears the reference. On dismissal,
     * proceedAfterAd sees proceedToNext false and calls finish again, which now reaches
     * super.finish. Setting proceedToNext false here keeps a pending nextIntent from being started
     * on that dismissal.
     */
    @Override
    public void finish() {
        bannerAdView.setVisibility(View.GONE);
        proceedToNext = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        loadingLayout = findViewById(R.id.loading_layout);
        bannerAdView = findViewById(R.id.bannerAdView);

        contentLayout = findViewById(R.id.content_layout);

        // Defaults to true when nothing has been saved, so personalized requests are sent until
        // the consent form stores a choice.
        personalizedAds = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PERSONALIZED_ADS_KEY, true);

        Button quitButton = findViewById(R.id.quit_button);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button level1 = findViewById(R.id.level1_button);
        Button level2 = findViewById(R.id.level2_button);
        Button level3 = findViewById(R.id.level3_button);
        Button level4 = findViewById(R.id.level4_button);
        Button level5 = findViewById(R.id.level5_button);
        Button level6 = findViewById(R.id.level6_button);

        // The six level listeners differ only in the "Lxna7cejctfkcfxw" extra, "1" through "6";
        // the other three extras are the same for every level.
        level1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToNext = true;
                nextIntent = new Intent(MainMenuActivity.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "3");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "1");
                nextIntent.putExtra("inyjq5l", getString(R.string.level_info));
                showInterstitialThenProceed();
            }
        });

        level2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToNext = true;
                nextIntent = new Intent(MainMenuActivity.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "3");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "2");
                nextIntent.putExtra("inyjq5l", getString(R.string.level_info));
                showInterstitialThenProceed();
            }
        });

        level3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToNext = true;
                nextIntent = new Intent(MainMenuActivity.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "3");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "3");
                nextIntent.putExtra("inyjq5l", getString(R.string.level_info));
                showInterstitialThenProceed();
            }
        });

        level4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToNext = true;
                nextIntent = new Intent(MainMenuActivity.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "3");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "4");
                nextIntent.putExtra("inyjq5l", getString(R.string.level_info));
                showInterstitialThenProceed();
            }
        });

        level5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToNext = true;
                nextIntent = new Intent(MainMenuActivity.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "3");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "5");
                nextIntent.putExtra("inyjq5l", getString(R.string.level_info));
                showInterstitialThenProceed();
            }
        });

        level6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToNext = true;
                nextIntent = new Intent(MainMenuActivity.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "3");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "6");
                nextIntent.putExtra("inyjq5l", getString(R.string.level_info));
                showInterstitialThenProceed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, including unknown items, so the menu event is always reported
        // as handled. The consent form loads asynchronously and shows itself from
        // onConsentFormLoaded.
        switch (item.getItemId()) {
            case R.id.action_consent:
                try {
                    loadConsentForm();
                } catch (Exception e) {
                }
                return true;
            case R.id.action_privacy_policy:
                Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
                try {
                    // If no installed app can handle the view intent, startActivity throws; the
                    // catch swallows it and the tap does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                }
                return true;
            default:
                return true;
        }
    }

}
