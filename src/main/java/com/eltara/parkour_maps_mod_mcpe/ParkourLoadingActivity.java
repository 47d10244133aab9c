/*
 * Runs a map loading screen. It reads a map's name, category, variant and number from the
 * launching intent and shows the matching asset image. The start button runs a background thread
 * that fakes two progress phases by sleeping random intervals and posting each step to the UI
 * thread. The continue button builds an intent for MapPreviewActivity with the same four extras
 * and goes through the interstitial; the show paths, finish() and the full-screen callbacks all
 * end in proceedAfterAd, which reads launchNext to either open the preview or close the screen.
 * Ads carry or omit the non-personalized extra according to a flag read from shared preferences in
 * onCreate and rewritten by the consent form.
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

public class ParkourLoadingActivity extends AppCompatActivity {

    /**
     * Null until a load succeeds, and cleared again when the ad shows or fails to show, so
     * onResume requests a new one and the show paths fall through to proceedAfterAd.
     */
    private InterstitialAd interstitialAd;
    /**
     * Read once in onCreate, defaulting to true when nothing is stored, and changed only when the
     * consent form closes.
     */
    private boolean personalizedAds;
    private static final String personalizedAdsKey = "Pubusxlqm8";
    /**
     * The same file name is used for reading the flag in onCreate and for writing it after
     * consent.
     */
    public static final String prefsFileName = "Tp3hwthbuvkytxnb";

    private AdView bannerAdView;
    private ConsentForm consentForm;

    private TextView secondStatusText;
    private TextView titleLabel;
    /**
     * Map extras may be null when the intent lacks them; they are forwarded unchanged to the
     * preview screen.
     */
    String mapNumber;
    private Button startButton;
    private TextView statusText;
    String mapCategory;
    private Button continueButton;
    private ProgressBar secondProgressBar;

    String mapName;
    private ProgressBar progressBar;

    /**
     * Incremented by the loading thread and read inside runnables posted to uiHandler; a posted
     * runnable shows the value current when it runs, not when it was posted.
     */
    private int progress = 0;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so every post here runs on the UI thread.
     */
    private Handler uiHandler = new Handler();
    private int secondProgress = 0;

    String mapVariant;
    /**
     * True only between a continue click and the next finish(), which resets it; proceedAfterAd
     * uses it to choose between launching nextIntent and closing.
     */
    private boolean launchNext;
    private Intent nextIntent;

    /**
     * Whether the load succeeds or fails, the banner is requested next, so the banner load always
     * waits for the interstitial result. When personalizedAds is true the request has no extras;
     * otherwise it adds the "npa"="1" network extra.
     */
    private void loadInterstitialAd() {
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

        // Загрузка рекламы
        InterstitialAd.load(this,
                getString(R.string.Rzavyeuvt),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Leaving the field null lets the next onResume request a fresh ad.
                        ParkourLoadingActivity.this.interstitialAd = null;
                        loadBannerAd();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        ParkourLoadingActivity.this.interstitialAd = interstitialAd;
                        // Installed before any show call, so every dismissal or show failure
                        // reaches proceedAfterAd.
                        ParkourLoadingActivity.this.interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError error) {
                                        ParkourLoadingActivity.this.interstitialAd = null;
                                        // Nothing was displayed, so the flow continues as if the
                                        // ad had been dismissed.
                                        proceedAfterAd();
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // On the back path finish() has already set launchNext
                                        // false, so this calls finish() again; interstitialAd was
                                        // cleared on show, so that second call reaches
                                        // super.finish().
                                        proceedAfterAd();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Clearing here stops a second show of the same ad and
                                        // lets the follow-up finish() close the activity.
                                        ParkourLoadingActivity.this.interstitialAd = null;
                                    }
                                }
                        );
                        loadBannerAd();
                    }
                }
        );
    }

    private void showInterstitialAd() {
        // The banner is hidden while the full-screen ad or the next screen takes over.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    private void showConsentForm() {
        // Stays null if the privacy string is not a valid URL; the form is still built with it.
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
                        // Форма открыта
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus,
                            Boolean userPrefersAdFree
                    ) {
                        // Only PERSONALIZED stores true; every other status stores false. commit()
                        // writes synchronously, and the flag follows the choice at once.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // Пользователь принял персонализацию
                            getSharedPreferences(prefsFileName, MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(personalizedAdsKey, true)
                                    .commit();
                        } else {
                            // Пользователь отклонил персонализацию
                            getSharedPreferences(prefsFileName, MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(personalizedAdsKey, false)
                                    .commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .build();

        // Loading is asynchronous; the form is shown only from onConsentFormLoaded.
        consentForm.load();
    }

    @Override
    public void onResume() {
        // onResume also runs after onCreate, so the first interstitial request starts here; each
        // request, on success or failure, then triggers a banner request.
        super.onResume();
        // Загрузка рекламы при возврате в активность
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
     * When launching, this activity stays below the preview, and returning resumes it, which
     * requests a new interstitial.
     */
    private void proceedAfterAd() {
        if (launchNext) {
            startActivity(nextIntent);
        } else {
            // Calls the overridden finish(), which shows a held ad before actually closing.
            finish();
        }
    }

    /**
     * Builds its request the same way as loadInterstitialAd, so both ads follow the current
     * personalizedAds value.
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
        bannerAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void onAdLoaded() {
                // Баннер успешно загружен
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void finish() {
        bannerAdView.setVisibility(View.GONE);
        launchNext = false;

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * Returns null when the asset cannot be opened, or when BitmapFactory cannot decode it;
     * setImageBitmap(null) then leaves the image view empty.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kgtzyadxuzkesx9u);

        bannerAdView = findViewById(R.id.bannerAdView);

        // Absent a stored choice, ads are requested personalized.
        personalizedAds = getSharedPreferences(prefsFileName, MODE_PRIVATE).getBoolean(personalizedAdsKey, true);
        secondStatusText = findViewById(R.id.Wnqakk8ww47);
        titleLabel = findViewById(R.id.Khakr3jt);
        mapNumber = getIntent().getStringExtra("Lxna7cejctfkcfxw");
        startButton = findViewById(R.id.Da8twd17);
        statusText = findViewById(R.id.Znexk9csbf);
        mapCategory = getIntent().getStringExtra("s8yksayzapfwamk");
        continueButton = findViewById(R.id.Z9mzckya67s);
        ImageView imageView = findViewById(R.id.D1piiohwoz8u3wm8);
        secondProgressBar = findViewById(R.id.pqxeoqzj0);
        mapName = getIntent().getStringExtra("inyjq5l");
        progressBar = findViewById(R.id.Wkpenpig);

        titleLabel.setText(getString(R.string.Rg1j2gzrdv) + " " + mapName);

        mapVariant = getIntent().getStringExtra("Zbhg3ozdo");

        // Null extras concatenate as "null". Example: category "1", variant "for", number "3" gives
        // "img/nvltd8g1for3.jpg".
        imageView.setImageBitmap(loadAssetBitmap(this, "img/nvltd8g" + mapCategory + mapVariant + mapNumber + ".jpg"));

        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Hidden until the second phase posts its completion, so the user cannot continue
        // mid-load.
        continueButton.setVisibility(View.INVISIBLE);

// Поток загрузки с эффектом
        final Runnable loadingRunnable = new Runnable() {
            @Override
            public void run() {
                // Начальная задержка
                SystemClock.sleep(812);

                // Первая фаза загрузки
                while (progress < 100) {
                    Random random = new Random();
                    SystemClock.sleep(6);
                    SystemClock.sleep(random.nextInt(157) + 1); // 1-157ms

                    progress++;

                    // One runnable is posted per step, so the bar and text update once for each
                    // increment.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            statusText.setText(progress + getString(R.string.h7ixxgpzu5o) + " " + mapName);
                        }
                    });
                }

// Завершение первой фазы
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText("100% OK");
                        // The reset is posted, so it runs on the UI thread after the loop has
                        // already exited; the next run starts from 0.
                        progress = 0;
                    }
                });

// Задержка перед второй фазой
                SystemClock.sleep(1730);

// Показываем вторую фазу
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The second bar and text appear only now, after phase one has reached
                        // 100.
                        secondProgressBar.setVisibility(View.VISIBLE);
                        secondStatusText.setVisibility(View.VISIBLE);
                    }
                });

// Вторая фаза загрузки
                while (secondProgress < 100) {
                    Random random = new Random();
                    SystemClock.sleep(3);
                    SystemClock.sleep(random.nextInt(135) + 1);

                    secondProgress++;

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            secondProgressBar.setProgress(secondProgress);
                            secondStatusText.setText(secondProgress + getString(R.string.Jcusmx5ky) + " " + mapName);
                        }
                    });
                }

// Завершение загрузки
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        secondStatusText.setText("100% OK");
                        // Together with the reset in phase one, this leaves both counters at 0 for
                        // the next start click.
                        secondProgress = 0;
                    }
                });
            }
        };

// Обработчик кнопки запуска
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setProgress(0);
                secondProgressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                startButton.setBackgroundResource(R.drawable.pnnmrapy6);
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                new Thread(loadingRunnable).start();
            }
        });

// Обработчик кнопки продолжения
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the screen to its initial state, so coming back from the preview shows a
                // fresh loader.
                progress = 0;
                secondProgress = 0;
                statusText.setText("");
                secondStatusText.setText("");
                startButton.setBackgroundResource(R.drawable.hjt5ghk4vpt4o);
                startButton.setEnabled(true);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                secondProgressBar.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                secondStatusText.setVisibility(View.INVISIBLE);
                // launchNext and nextIntent must be set before showInterstitialAd, since the ad
                // callbacks read them through proceedAfterAd.
                launchNext = true;
                nextIntent = new Intent(ParkourLoadingActivity.this, MapPreviewActivity.class);
                // The keys match those read in onCreate, so the preview gets the same four map
                // values.
                nextIntent.putExtra("inyjq5l", mapName);
                nextIntent.putExtra("Zbhg3ozdo", mapVariant);
                nextIntent.putExtra("Lxna7cejctfkcfxw", mapNumber);
                nextIntent.putExtra("s8yksayzapfwamk", mapCategory);
                showInterstitialAd();

            }
        });
    }

    /**
     * Opens the consent form or the privacy page in an external viewer; exceptions from either,
     * such as no app handling ACTION_VIEW, are ignored, and true is returned for any item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.dofnlidppi0bhoik:
                try {
                    showConsentForm();
                } catch (Exception ex) {
                }
                break;

            case R.id.lu5tygzxyhrwn:
                Uri privacyUri = Uri.parse(getString(R.string.gui5mu1lgiylgwp));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, privacyUri));
                } catch (Exception ex) {
                }
                break;
        }
        return true;
    }
}
