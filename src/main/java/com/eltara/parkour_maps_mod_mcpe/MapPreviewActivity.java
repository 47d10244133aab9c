/*
 * Shows a preview image of one map behind a timed progress bar, with an interstitial and a banner
 * ad. onCreate reads map fields from intent extras, loads a matching JPEG from assets and starts a
 * thread that advances progress by sleeping, posting UI updates through the handler. onResume
 * loads the interstitial, and either outcome then loads the banner. finish() is overridden so
 * closing first shows a held interstitial, whose callbacks call finish again to really close. The
 * menu reopens the consent form or the privacy page.
 */
package com.eltara.parkour_maps_mod_mcpe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class MapPreviewActivity extends AppCompatActivity {

    /**
     * Created on the UI thread while the activity is constructed, so runnables posted to it run on
     * the main thread, where views may be changed.
     */
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    /**
     * Written by the worker thread and read by the posted runnables; it counts from 0 to 100 and
     * is set back to 0 when the run completes.
     */
    private int progress = 0;

    private TextView progressText;
    private TextView infoText;

    String mapName;
    String mapCategory;
    String mapVariant;
    String mapNumber;

    /**
     * Same file and key strings as ConsentActivity's constants, so this screen reads the consent
     * stored at launch and overwrites it when the form here is closed.
     */
    private static final String personalizedAdsKey = "Pubusxlqm8";
    public static final String prefsName = "Tp3hwthbuvkytxnb";

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Loaded from preferences in onCreate and updated when the consent form on this screen closes.
     */
    private boolean personalizedAds;

    private ConsentForm consentForm;

    /**
     * Builds the request from the stored consent flag: when personalizedAds is false the request
     * carries the "npa" = "1" extra. The banner uses the same rule.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras =  new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        // Both load callbacks go on to loadBannerAd, so the banner is requested only after the
        // interstitial attempt ends, whichever way it ends.
        InterstitialAd.load(this, getString(R.string.Rzavyeuvt), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                MapPreviewActivity.this.interstitialAd = interstitialAd;
                MapPreviewActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // By now interstitialAd was already cleared in
                        // onAdShowedFullScreenContent, so the finish() reached here takes the
                        // super.finish branch and the activity closes.
                        closeAfterAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Clearing the field before closing makes finish() call super.finish
                        // rather than trying to show this ad again.
                        MapPreviewActivity.this.interstitialAd = null;
                        closeAfterAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The reference is dropped as soon as the ad appears, so a later onResume
                        // loads a fresh one and finish() no longer finds it.
                        MapPreviewActivity.this.interstitialAd = null;
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    /**
     * Unlike ConsentActivity, closing this form does not navigate anywhere, and form errors are
     * ignored.
     */
    private void showConsentForm() {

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

                        // The flag is true only for PERSONALIZED consent, and this screen's later
                        // requests follow the new choice too.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(personalizedAdsKey, true).commit();
                        } else {
                            getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(personalizedAdsKey, false).commit();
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
    public void onResume() {
        super.onResume();
        // Loads only when no ad is held, so returning to the screen with an ad already loaded does
        // not request another.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cub2xhgorjong936j, menu);
        return true;
    }

    /**
     * Goes through the overridden finish(), which at this point finds no held ad and closes.
     */
    private void closeAfterAd() {
        finish();
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras =  new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only after an ad loads; a failed load leaves its
                // visibility unchanged.
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    @Override
    public void finish() {
        // The banner is hidden on every call, including when the interstitial is about to cover
        // the screen.
        bannerAd.setVisibility(View.GONE);
        // With an ad held, the activity stays open behind it; the real close happens when the ad's
        // dismiss or show-failure callback calls finish again.
        if (interstitialAd != null){
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * Returns null when the asset cannot be opened; BitmapFactory also returns null for data it
     * cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String bitmapName) {

        Bitmap bitmap = null;
        AssetManager assets = context.getResources().getAssets();

        try {
            InputStream is = assets.open(bitmapName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e){
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.uvslachiighyxa);

        bannerAd = findViewById(R.id.bannerAdView);

        SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // With no stored flag the default true makes requests personalized.
        personalizedAds = prefs.getBoolean(personalizedAdsKey, true);

        infoText = findViewById(R.id.jsjdvzplmmpv);

        // A missing extra is null and Java string concatenation turns it into the text "null" in
        // both the asset path and the info text.
        mapNumber = getIntent().getStringExtra("Lxna7cejctfkcfxw");
        progressText = findViewById(R.id.Znexk9csbf);
        mapCategory = getIntent().getStringExtra("s8yksayzapfwamk");
        ImageView imageView = findViewById(R.id.D1piiohwoz8u3wm8);
        mapName = getIntent().getStringExtra("inyjq5l");
        progressBar = findViewById(R.id.Wkpenpig);
        infoText.setText(getString(R.string.pqlzm8fypbbp) + " " + mapName + " " + getString(R.string.kjfjnx2g62ao93));

        mapVariant = getIntent().getStringExtra("Zbhg3ozdo");

        // The path is the prefix followed directly by category, variant and number, with no
        // separators between them.
        Bitmap image = loadAssetBitmap(this, "img/nvltd8g" + mapCategory + mapVariant + mapNumber + ".jpg");

        imageView.setImageBitmap(image);

        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        final Button actionButton = findViewById(R.id.Zzoycdhttm);

        // Info text and button stay hidden until the progress thread reaches 100.
        infoText.setVisibility(View.INVISIBLE);
        actionButton.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        // Progress follows timed sleeps only: each of the 100 steps waits 6 ms plus 1 to 152 ms,
        // so after the first 838 ms the run lasts between 700 ms (100 × 7) and 15.8 s (100 × 158).
        final Runnable progressRunnable = new Runnable() {
            public void run() {
                SystemClock.sleep(838);    // delay before task begins
                while (progress < 100)
                {
                    Random random = new Random();
                    SystemClock.sleep(6);    // change value for progress speed
                    SystemClock.sleep(1+random.nextInt(152));  // random delay per step
                    progress++;
                    // Views are touched only inside posted runnables because this loop runs off
                    // the main thread; each posted runnable reads progress when it runs, so it may
                    // show a later value than the step that posted it.
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.zlpmavkv) + " " + mapName);
                        }
                    });
                }
                // Posts from this thread are delivered in order, so this final update runs after
                // every queued step update.
                handler.post(new Runnable() {
                    public void run() {
                        progressText.setText("100% OK");
                        progress = 0;
                        infoText.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        // The click listener below is set immediately, but the button stays invisible until this
        // thread finishes.
        new Thread(progressRunnable).start();

        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                progressText.setText("");
                // Routed through the overridden finish(), so a loaded interstitial appears before
                // the screen closes.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.dofnlidppi0bhoik:
                try {
                    // Exceptions thrown while building or loading the form are swallowed, so this
                    // menu action cannot crash the screen.
                    showConsentForm();
                } catch (Exception e) {}
                break;
            case R.id.lu5tygzxyhrwn:
                // The same resource string serves as the consent form's privacy URL; if no app can
                // handle the VIEW intent, the exception is ignored.
                Uri privacyPageUri = Uri.parse(getString(R.string.gui5mu1lgiylgwp));
                try {startActivity(new Intent(Intent.ACTION_VIEW, privacyPageUri));} catch (Exception e) {}
                break;
            default:
                break;
        }
        // Returns true for every item, unrecognized ones included.
        return true;
    }
}
