/*
 * Shows a map preview and title, then runs two timed progress bars on a worker thread. When they
 * finish, a next button forwards the map extras to ParkourLoadingActivity after an interstitial
 * ad. onResume loads an interstitial when none is held, and that load triggers the banner load
 * whether it succeeds or fails. Leaving goes through proceedAfterAd, which either starts the next
 * screen or finishes, depending on launchNextOnClose. The stored consent choice decides whether ad
 * requests carry the non-personalized extra.
 */
package com.eltara.parkour_maps_mod_mcpe;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    // Progress bar and it's texts for writing what percent is loaded
    private ProgressBar firstProgressBar, secondProgressBar;
    private TextView firstProgressText, secondProgressText;
    /**
     * Counters run from 0 to 100. The worker thread increments them and the posted UI runnables
     * read them. Both the end-of-run posts and the next button reset them to 0.
     */
    private int firstProgress=0, secondProgress=0;
    // Handler used to post progress updates to the UI thread
    private Handler uiHandler = new Handler();
    // Buttons
    private Button startButton, nextButton;
    // Texts
    private TextView titleView;

    /**
     * Kept as a field so the listener can call show on it once loading completes.
     */
    private ConsentForm consentForm;
    private AdView bannerAdView;
    /**
     * Holds a loaded ad that has not been shown yet. It is cleared when the ad is shown, fails to
     * show or fails to load, and onResume then requests a new one.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built by the next button and started only by proceedAfterAd when launchNextOnClose is true.
     */
    private Intent nextIntent;
    /**
     * When true, ad requests go out without the non-personalized extra.
     */
    private boolean personalizedAds;
    /**
     * Chooses the action after the interstitial: true opens the next screen, false finishes this
     * activity.
     */
    private boolean launchNextOnClose;

    /**
     * Name of the private preferences file where the consent choice is stored under
     * personalizedAdsKey.
     */
    public static final String prefsName = "Tp3hwthbuvkytxnb";
    private static final String personalizedAdsKey = "Pubusxlqm8";

    /**
     * These four values are read from the launching intent in onCreate and passed on unchanged to
     * the next screen. Together they also form the preview image path.
     */
    String mapName;
    String mapVariant;
    String mapNumber;
    String mapCategory;

    // Loads a bitmap from the assets folder, or returns null if it cannot be read
    public static Bitmap loadAssetBitmap(Context context, String imageName){

        AssetManager assetManager = context.getResources().getAssets();
        Bitmap imageBitmap = null;
        InputStream inputStream;

        try {

            // Throws IOException when no asset has this name; the catch below turns that into a
            // null result.
            inputStream = assetManager.open(imageName);
            // decodeStream returns null for data it cannot decode, so a null result can come from
            // either a missing asset or undecodable data.
            imageBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        } catch (IOException e) {

            e.printStackTrace();

        }
        return imageBitmap;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oe8pufupv);
        bannerAdView = findViewById(R.id.bannerAdView);
        // This is true when no choice is stored yet. The consent form writes this key and sets
        // this field again.
        personalizedAds = getSharedPreferences(prefsName, MODE_PRIVATE)
                .getBoolean(personalizedAdsKey, true);

        secondProgressText = findViewById(R.id.Wnqakk8ww47);
        titleView = findViewById(R.id.Khakr3jt);
        // getStringExtra returns null for a key the caller did not supply, and string
        // concatenation then inserts the text null.
        mapNumber = getIntent().getStringExtra("Lxna7cejctfkcfxw");
        startButton = findViewById(R.id.wijjexlyvi);
        firstProgressText = findViewById(R.id.Znexk9csbf);
        mapCategory = getIntent().getStringExtra("s8yksayzapfwamk");
        nextButton = findViewById(R.id.Z9mzckya67s);
        ImageView mapImageView = findViewById(R.id.D1piiohwoz8u3wm8);
        secondProgressBar = findViewById(R.id.pqxeoqzj0);
        mapName = getIntent().getStringExtra("inyjq5l");
        firstProgressBar = findViewById(R.id.Wkpenpig);
        titleView.setText(getString(R.string.Sigqb6vz) + " " + mapName);
        mapVariant = getIntent().getStringExtra("Zbhg3ozdo");
        // For category a, variant b and number 3, the path is img/nvltd8gab3.jpg.
        mapImageView.setImageBitmap(loadAssetBitmap(LoadingActivity.this, "img/nvltd8g" + mapCategory + mapVariant + mapNumber + ".jpg"));
        mapImageView.setAdjustViewBounds(true);
        mapImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The next button stays hidden until the second bar reaches 100.
        nextButton.setVisibility(View.INVISIBLE);

        // Runs on a background thread started by the start button. It sleeps there and posts every
        // view change through uiHandler, because views may only be touched on the UI thread.
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(830);

                // Each of the 100 steps sleeps 7 ms plus a random 1 to 330 ms, so 8 to 337 ms per
                // step. That is about 17 seconds on average and at most about 34 seconds for the
                // whole bar.
                while (firstProgress < 100) {
                    Random firstRandomNumber = new Random();
                    SystemClock.sleep(7);
                    SystemClock.sleep(firstRandomNumber.nextInt(330)+1);
                    firstProgress++;
                    // The posted runnable reads firstProgress when it runs, not when it was
                    // posted.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            firstProgressBar.setProgress(firstProgress);
                            firstProgressText.setText(String.valueOf(firstProgress) + getString(R.string.Hwogkcfwf)+ " " + mapName);
                        }
                    });
                }
                // Handler messages run in the order they were posted, so this OK text replaces the
                // final percentage.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        firstProgressText.setText("100% OK");
                        firstProgress = 0;

                    }
                });

                // Pause between the bars; the second bar and its text appear only after it.
                SystemClock.sleep(1740);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        secondProgressBar.setVisibility(View.VISIBLE);
                        secondProgressText.setVisibility(View.VISIBLE);

                    }
                });
                // Each step sleeps 4 ms plus a random 1 to 172 ms, so 5 to 176 ms per step, about
                // 9 seconds on average for all 100 steps.
                while (secondProgress < 100) {
                    Random secondRandomNumber = new Random();
                    SystemClock.sleep(4);
                    SystemClock.sleep(secondRandomNumber.nextInt(172)+1);
                    secondProgress++;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            secondProgressBar.setProgress(secondProgress);
                            secondProgressText.setText(String.valueOf(secondProgress)+ getString(R.string.eeqmzt9hain)+ " " + mapName);
                        }
                    });
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Showing the next button is the last UI change of a run. The start button
                        // stays disabled until the next button is pressed.
                        nextButton.setVisibility(View.VISIBLE);
                        secondProgressText.setText("100% OK");
                        secondProgress = 0;

                    }
                });


            }
        };

        // Start buttons
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bars start again from zero, since a previous run leaves them at 100.
                firstProgressBar.setProgress(0);
                secondProgressBar.setProgress(0);
                firstProgressBar.setVisibility(View.VISIBLE);
                firstProgressText.setVisibility(View.VISIBLE);
                startButton.setBackgroundResource(R.drawable.pnnmrapy6);
                // Disabling the button keeps a second worker thread from starting while one is
                // running.
                startButton.setEnabled(false);
                nextButton.setVisibility(View.INVISIBLE);
                new Thread(progressRunnable).start();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the screen to its state before start, so a new run is possible after
                // coming back.
                firstProgress = 0;
                secondProgress = 0;
                firstProgressText.setText("");
                secondProgressText.setText("");
                startButton.setBackgroundResource(R.drawable.hjt5ghk4vpt4o);
                startButton.setEnabled(true);
                nextButton.setVisibility(View.INVISIBLE);
                firstProgressBar.setVisibility(View.INVISIBLE);
                secondProgressBar.setVisibility(View.INVISIBLE);
                firstProgressText.setVisibility(View.INVISIBLE);
                secondProgressText.setVisibility(View.INVISIBLE);
                // Tells proceedAfterAd to open the next screen rather than finish this one.
                launchNextOnClose = true;
                nextIntent = new Intent(LoadingActivity.this, ParkourLoadingActivity.class);
                nextIntent.putExtra("inyjq5l", mapName);
                nextIntent.putExtra("Zbhg3ozdo", mapVariant);
                nextIntent.putExtra("Lxna7cejctfkcfxw", mapNumber);
                nextIntent.putExtra("s8yksayzapfwamk", mapCategory);
                // Either shows a loaded interstitial, whose dismissal or show failure later calls
                // proceedAfterAd, or calls proceedAfterAd at once.
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cub2xhgorjong936j, menu);
        return true;
    }

    // Consent form or privacy policy link from the options menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int itemId = item.getItemId();
        // Exceptions from either item are swallowed, so a failure just leaves the user on this
        // screen. True is returned for every item, including unknown ones.
        if (itemId == R.id.dofnlidppi0bhoik) {
            try {
                showConsentForm();
            }catch (Exception ignored) {
            }
        } else if (itemId == R.id.lu5tygzxyhrwn) {
            // If no activity can handle the URI, startActivity throws and the catch ignores it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.gui5mu1lgiylgwp))));
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    /**
     * Its callbacks run later, and both the success and failure paths then load the banner, so the
     * banner waits for the interstitial attempt.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // The npa extra set to 1 marks the request as non-personalized for the AdMob adapter.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(this, getString(R.string.Wbtlmw6n5), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The callback is attached before any show, so showing this ad always
                        // reports back here.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                proceedAfterAd();
                            }
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                proceedAfterAd();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Once this is cleared, a later finish call no longer shows the
                                // ad, and the next onResume loads a fresh one.
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }
                });
    }

    private void showInterstitialAd() {
        bannerAdView.setVisibility(View.GONE);
        // The banner is hidden before either branch and is only shown again by a later successful
        // banner load.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    /**
     * Builds the same personalized or non-personalized request as loadInterstitialAd.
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
        bannerAdView.loadAd(adRequest);
        // The banner becomes visible only on a successful load; a failure leaves it as it was.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * The form is built and loaded each time the menu item is chosen, and it is shown from the
     * loaded callback.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the URL string is malformed, privacyUrl stays null and is passed to the builder
            // as null.
            privacyUrl = new URL(getString(R.string.gui5mu1lgiylgwp));
        } catch (MalformedURLException ignored) {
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
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree
                    ) {
                        // Any status other than PERSONALIZED turns personalization off.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // commit writes synchronously. The new choice affects only later ad
                            // requests; an interstitial that is already loaded is kept.
                            getSharedPreferences(prefsName, MODE_PRIVATE).edit()
                                    .putBoolean(personalizedAdsKey, true).commit();
                        }
                        else {
                            getSharedPreferences(prefsName, MODE_PRIVATE).edit()
                                    .putBoolean(personalizedAdsKey, false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .build();
        consentForm.load();
    }

    @Override
    public void finish() {
        bannerAdView.setVisibility(View.GONE);
        // Dismissing the ad calls proceedAfterAd, which calls finish again. By then
        // onAdShowedFullScreenContent has set interstitialAd to null, so the second call reaches
        // super.finish. For example, pressing back while an ad is held shows the ad, and
        // dismissing it closes the activity.
        launchNextOnClose = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * Shared end point of the interstitial flow. It is reached on dismissal, on show failure, or
     * directly when no ad is held.
     */
    private void proceedAfterAd() {
        if (launchNextOnClose) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so an interstitial cleared
        // at any point is requested again.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }
}
