/*
 * Shows one map's image and, after the start button is tapped, runs a worker thread that moves two
 * progress bars forward in random steps through the main-thread handler, then reveals a continue
 * button. Continue copies the four map extras into an intent to LoadingActivity and goes through
 * showInterstitialOrContinue, so a held interstitial is shown first and its dismissal or failure
 * calls openNextScreen. The launchNextOnFinish flag decides whether openNextScreen starts that
 * intent or finishes. The overridden finish() also shows a held ad before closing. Ad requests
 * follow the stored consent flag, and a one-time rating dialog may open on creation.
 */
package com.eltara.parkour_maps_mod_mcpe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

/**
 * Shows a map image and two simulated progress bars, then opens LoadingActivity, showing an
 * interstitial first if one is loaded. The incoming extras are passed on under the same keys.
 */
public class DetailActivity extends AppCompatActivity {

    /**
     * Step count of the first bar, 0 to 100. The worker thread increments it, and runnables posted
     * to the main thread read it. It is reset to 0 after each run and again by the continue
     * button.
     */
    private int progress = 0;
    /**
     * Created when the activity is constructed, on the main thread, so runnables posted to it may
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * Step count of the second bar, kept under the same rules as progress.
     */
    private int secondProgress = 0;
    /**
     * The four map fields come from the launching intent in onCreate, may be null if an extra is
     * missing, and are forwarded unchanged to LoadingActivity.
     */
    String mapNumber;
    String mapCategory;
    String mapName;
    String mapVariant;
    /**
     * True requests personalized ads. Set from preferences in onCreate and changed by the consent
     * form.
     */
    private boolean personalizedAds;
    /**
     * Built only by the continue button. openNextScreen reads it only while launchNextOnFinish is
     * true, so it is never used before it exists.
     */
    private Intent nextIntent;
    /**
     * Chooses what openNextScreen does once an ad closes: start nextIntent, or finish this screen.
     */
    private boolean launchNextOnFinish;
    private Button startButton;
    private ProgressBar progressBar;
    private ProgressBar secondProgressBar;
    private TextView titleText;
    private TextView progressText;
    private TextView secondProgressText;
    private ConsentForm consentForm;
    /**
     * Non-null only from a successful load until the ad is shown or fails to show. finish() and
     * showInterstitialOrContinue decide by checking it.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private Button continueButton;
    /**
     * Preference file and key holding the flag that the rating prompt has already been handled.
     */
    public static final String RATING_PREFS_NAME = "Crg8jbbx0wg";
    private static final String RATED_KEY = "Pe06zgwhfnsz";
    public static final String PREFS_RATING = "Akxzjzwgxcahb2kyg";
    private static final String SHARED_RATING_SHOWN = "Ge8dkjxvjgy9wxlkw";
    /**
     * Same values as in ConsentActivity, so both screens share one consent flag.
     */
    public static final String PREFS_NAME = "Tp3hwthbuvkytxnb";
    /**
     * The stored value true means personalized and false means non-personalized. A missing value
     * is read as true.
     */
    private static final String CONSENT_KEY = "Pubusxlqm8";

    /**
     * Requests one interstitial. onResume calls it whenever none is held, so a new ad is requested
     * each time the screen returns after one was shown.
     */
    private void loadInterstitialAd() {

        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // Non-personalized requests carry the "npa"="1" extra. loadBannerAd builds its request
            // the same way.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The callback runs later on the main thread. Until then interstitialAd stays null, so
        // taps meanwhile go straight to the next screen.
        InterstitialAd.load(this, getString(R.string.Aoasujbtcqvsm1), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Cleared first so that the finish() reached through
                                // openNextScreen calls super.finish() instead of trying to show
                                // the same ad again.
                                interstitialAd = null;
                                openNextScreen();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Ends the detour through the ad. This either starts
                                // LoadingActivity or, when the ad came from finish(), calls
                                // finish() again, which now finds no ad and closes.
                                openNextScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared once the ad is on screen, so each ad shows at most once.
                                // The cleared field makes onResume load a fresh one, and lets
                                // finish() reach super.finish() after the ad is dismissed.
                                interstitialAd = null;
                            }
                        });
                        // The banner is requested only after the interstitial load resolves,
                        // whether it succeeded or failed.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * The continue path. With no ad held it goes on at once. Otherwise the ad callbacks call
     * openNextScreen later.
     */
    private void showInterstitialOrContinue() {
        // The banner is hidden before the full-screen ad or the next screen appears.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    private void showConsentForm() {
        // If the resource is not a valid URL, the exception is ignored and privacyUrl stays null
        // when passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.gui5mu1lgiylgwp));
        } catch (MalformedURLException e) {
        }
        // Offers both ad options. The listener shows the form as soon as it has loaded, and the
        // form's result updates consent.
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
                        // The choice is stored and applies to this screen's later requests too.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        // Only PERSONALIZED stores true. Any other status, including unknown,
                        // stores false.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }

                })
                .build();
        consentForm.load();
    }

    /**
     * Also runs on first start, after onCreate, so the first interstitial load starts here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cub2xhgorjong936j, menu);
        return true;
    }

    /**
     * Both ad callbacks lead here. The flag records whether the ad was reached through continue or
     * through finish().
     */
    private void openNextScreen() {
        // launchNextOnFinish is true only after the continue button. Otherwise this calls the
        // overridden finish().
        if (launchNextOnFinish) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    /**
     * Builds the same kind of request as loadInterstitialAd, using the current personalizedAds, so
     * a consent change affects the next banner.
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
        // The banner stays hidden until a load succeeds.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        });
    }

    /**
     * Covers back presses and any other finish() call. With an ad held, the first call only shows
     * it. When the ad is dismissed, openNextScreen sees the flag cleared here and calls finish()
     * again. interstitialAd is null by then, so super.finish() runs.
     */
    @Override
    public void finish() {
        bannerAd.setVisibility(View.GONE);
        launchNextOnFinish = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * Always returns true, so the two handled items and any other item are all reported as
     * consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Errors from the consent form or a missing browser are swallowed so the menu tap does
        // nothing.
        if (item.getItemId() == R.id.dofnlidppi0bhoik) {
            try {
                showConsentForm();
            } catch (Exception e) {
            }
        } else if (item.getItemId() == R.id.lu5tygzxyhrwn) {
            // Opens the same privacy resource the consent form uses, in whatever app handles
            // ACTION_VIEW.
            Uri uri = Uri.parse(getString(R.string.gui5mu1lgiylgwp));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Returns null if the asset cannot be opened. setImageBitmap(null) then leaves the view empty.
     */
    public static Bitmap loadAssetBitmap(Context context, String filePath) {
        // Reads from the app's assets, so filePath is relative to the assets root.
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream inputStream = assetManager.open(filePath);
            // decodeStream may also return null when the data is not an image. Callers get null in
            // both cases.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g4oldomqjlnpo);
        bannerAd = findViewById(R.id.bannerAdView);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to personalized when no consent has been stored.
        personalizedAds = prefs.getBoolean(CONSENT_KEY, true);
        secondProgressText = findViewById(R.id.Wnqakk8ww47);
        titleText = findViewById(R.id.Khakr3jt);
        mapNumber = getIntent().getStringExtra("Lxna7cejctfkcfxw");
        startButton = findViewById(R.id.Yif1rkjybu1pw);
        progressText = findViewById(R.id.Znexk9csbf);
        mapCategory = getIntent().getStringExtra("s8yksayzapfwamk");
        continueButton = findViewById(R.id.Z9mzckya67s);
        ImageView mapImageView = findViewById(R.id.D1piiohwoz8u3wm8);
        secondProgressBar = findViewById(R.id.pqxeoqzj0);
        mapName = getIntent().getStringExtra("inyjq5l");
        progressBar = findViewById(R.id.Wkpenpig);
        // Missing name extras show as the text "null" after the title.
        titleText.setText(getString(R.string.Q6ibvnmlh0i5crv) + " " + mapName);
        mapVariant = getIntent().getStringExtra("Zbhg3ozdo");
        // A missing extra is concatenated as the text "null", so the asset is not found and the
        // image stays empty.
        mapImageView.setImageBitmap(loadAssetBitmap(this, "img/" + "nvltd8g" + mapCategory + mapVariant + mapNumber + ".jpg"));
        mapImageView.setAdjustViewBounds(true);
        mapImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden until the worker thread's last posted runnable shows it.
        continueButton.setVisibility(View.INVISIBLE);
        // Runs on a worker thread. All view updates are posted to the main-thread handler. Stage
        // one waits 707 ms, then takes 100 steps of 7 + 1..365 ms (about 19 s on average, 0.8 to
        // 36.6 s). After a 1688 ms pause, stage two takes 100 steps of 4 + 1..184 ms (about 9.7 s
        // on average).
        final Runnable loading = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(707);
                // Each pass adds exactly one, so the loop stops at 100 and runs 100 times.
                while (progress < 100) {
                    // A new Random per step. Only the 1 to 365 ms range matters here.
                    Random random = new Random();
                    SystemClock.sleep(7);
                    // nextInt(365) + 1 gives 1..365 ms.
                    SystemClock.sleep(random.nextInt(365) + 1);
                    progress++;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            // The posted runnable reads the field when it runs, so it may show a
                            // higher value than when it was posted.
                            progressText.setText(String.valueOf(progress) + getString(R.string.Qo2hz7ihixtz) + " " + mapName);
                        }
                    });
                }
                // Posted after the last step update, and the handler runs posts in order, so "100%
                // OK" replaces the final percentage text.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText("100% OK");
                        // Reset on the main thread so the next run starts from zero.
                        progress = 0;
                    }
                });
                // Pause between stages. Both bars were reset to 0 on the main thread when start
                // was tapped.
                SystemClock.sleep(1688);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        secondProgressBar.setVisibility(View.VISIBLE);
                        secondProgressText.setVisibility(View.VISIBLE);
                    }
                });
                // Same loop shape as stage one, with shorter sleeps.
                while (secondProgress < 100) {
                    Random random = new Random();
                    SystemClock.sleep(4);
                    SystemClock.sleep(random.nextInt(184) + 1);
                    secondProgress++;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            secondProgressBar.setProgress(secondProgress);
                            secondProgressText.setText(String.valueOf(secondProgress) + getString(R.string.Fmc4vhksowrgd78lx) + " " + mapName);
                        }
                    });
                }
                // Runs after every second-stage update, so continue appears only when both bars
                // read 100.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        secondProgressText.setText("100% OK");
                        secondProgress = 0;
                    }
                });
            }
        };
        // Epoch seconds captured once at onCreate.
        final long nowSeconds = System.currentTimeMillis() / 1000;
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears bars left at 100 from an earlier run before a new thread starts.
                progressBar.setProgress(0);
                secondProgressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                startButton.setBackgroundResource(R.drawable.pnnmrapy6);
                // Disabled so only one loading thread runs at a time. It is re-enabled by the
                // continue button.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                // The thread keeps running even if the activity is closed. Its posts still reach
                // the handler.
                new Thread(loading).start();
            }
        });
        // The rating prompt appears only after the time stored in this resource, and only if it
        // has not been flagged before.
        if (nowSeconds > Long.parseLong(getString(R.string.Uny0vlifqgviy6ftz)) && !getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).
                getBoolean(RATED_KEY, false)) {
            try {
                // Built inside a try so a failure to inflate or show is only logged, and the flag
                // below is still written.
                AlertDialog.Builder ratingDialog = new AlertDialog.Builder(this);
                LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = factory.inflate(R.layout.sig6yhwzmtzcijyb, null);
                final RatingBar ratingBar = view.findViewById(R.id.rdtry87);
                // Not cancelable, so only the positive button closes it.
                ratingDialog.setCancelable(false);
                ratingDialog.setPositiveButton(getString(R.string.Poxez7l), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The star value is read when the button is pressed. For example, 4.0 or
                        // 5.0 opens the store, while 3.5 shows the toast.
                        if (ratingBar.getRating() >= 4) {
                            try {
                                // The store app's scheme is tried first.
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                                startActivity(marketIntent);
                            } catch (ActivityNotFoundException e) {
                                // Reached when no app handles the market URI. The same package
                                // page is then opened over http.
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                                startActivity(webIntent);
                            }
                        } else {
                            Toast.makeText(DetailActivity.this, getString(R.string.sojkjqzgj), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                ratingDialog.setMessage(getString(R.string.Yjlxsdrzope));
                ratingDialog.setTitle(getString(R.string.Oqoleep));
                ratingDialog.setView(view);
                ratingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is set even if showing the dialog threw, so the prompt appears at most
            // once.
            getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).edit().putBoolean(RATED_KEY, true).commit();
        }
        // Resets the screen to its pre-start state before leaving, so coming back shows an enabled
        // start button and hidden bars.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zeroed again in case the worker thread's reset runnables have not yet run.
                progress = 0;
                secondProgress = 0;
                progressText.setText("");
                secondProgressText.setText("");
                startButton.setBackgroundResource(R.drawable.hjt5ghk4vpt4o);
                startButton.setEnabled(true);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                secondProgressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                secondProgressText.setVisibility(View.INVISIBLE);
                // Set before showInterstitialOrContinue so that ad dismissal or failure launches
                // LoadingActivity.
                launchNextOnFinish = true;
                // Uses the keys onCreate read, so LoadingActivity receives the same four values. A
                // null field is passed as a null extra.
                nextIntent = new Intent(DetailActivity.this, LoadingActivity.class);
                nextIntent.putExtra("inyjq5l", mapName);
                nextIntent.putExtra("Zbhg3ozdo", mapVariant);
                nextIntent.putExtra("Lxna7cejctfkcfxw", mapNumber);
                nextIntent.putExtra("s8yksayzapfwamk", mapCategory);
                showInterstitialOrContinue();
            }
        });
    }
}
