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

public class AdsMenuActivity extends AppCompatActivity {

    //check if personalized ads allowed, default true
    private boolean personalizedAds;
    /**
     * Key of the stored consent boolean inside the PREFS_NAME preferences.
     */
    private static final String personalizedAdsKey = "Pubusxlqm8";
    //preferences
    public static final String PREFS_NAME = "Tp3hwthbuvkytxnb";
    //views
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    //ads
    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    //consent form
    private ConsentForm consentForm;

    //should next intent be be started
    private boolean startNextIntent;

    //next intent
    private Intent nextIntent;

    /**
     * The content stays hidden behind the loading layout until this load ends either way. The
     * banner load starts only after one of the two outcomes.
     */
    private void loadInterstitial(){
        AdRequest adRequest;
        if(personalizedAds){
            adRequest = new AdRequest.Builder().build();
        }else {
            Bundle extras = new Bundle();
            // The AdMob adapter reads npa=1 as a request for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                //show content of activity
                                contentLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                                //set interstitial ad null
                                interstitialAd = null;
                                //load banner ad
                                loadBannerAd();
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                //show activity content
                                contentLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);

                                // The interstitialAd reference will be null until an ad is loaded.
                                interstitialAd = ad;
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // When ad fails to show we decide,
                                        // whether the intent for starting the next activity should start, or we should close the activity now
                                        interstitialAd = null;
                                        proceedAfterAd();
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        //when user dismissed ad
                                        proceedAfterAd();
                                    }

                                    // Nulling the reference here lets the later finish call reach
                                    // super.finish. It also makes onResume load a fresh ad instead
                                    // of keeping a spent one.
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitialAd = null;
                                    }
                                });
                                //load banner ad
                                loadBannerAd();
                            }
                        });
    }

    //show interstitial ad
    private void showInterstitialAd(){
        // The banner is hidden whenever this screen is being left, here and in finish.
        bannerAd.setVisibility(View.GONE);
        if(interstitialAd != null){
            interstitialAd.show(this);
        }else {
            // With no interstitial loaded, the prepared intent starts at once.
            proceedAfterAd();
        }
    }

    //show the consent form
    private void showConsentForm(){
        URL privacyUrl = null;
        try{
            //the privacy url of the developer, where data privacy policy will be displayed
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        }catch (MalformedURLException e){

        }
        // consentForm is assigned before load is called, so onConsentFormLoaded can show it
        // through the field.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                //listen on load, error, display, closing of the consent.
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        //show the consent form
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.

                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        //save preference whether user wants for personalized or non-personalized ad
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
                            //true is if for personalized ads
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(personalizedAdsKey, true).commit();
                        }else {
                            //false is if for non-personalized ads
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(personalizedAdsKey, false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                //show options to have personalized or non-personalized ads instead of being forces to use personalized ads
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        //load the consent form
        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        //when ad didn't load, load interstitial ad when returning back to activity from screen turned off or just starting fresh
        if(interstitialAd == null){
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadInterstitial();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //after ad has finished or call was back
    private void proceedAfterAd(){
        //if user clicked on next button, start the intent on after complete ad dismiss
        if(startNextIntent){
            //start activity
            startActivity(nextIntent);
        }else {
            //just finish this activity on back
            finish();
        }
    }

    //load banner ad, view is gone, when not loaded, visible when loaded
    private void loadBannerAd(){
        AdRequest adRequest;
        // Same personalization rule as in loadInterstitial.
        if(personalizedAds){
            adRequest = new AdRequest.Builder().build();
        }else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        //load the ads in adView
        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                //you can also create animation for ad appearing
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        });
    }

    //before the activity is finished, we show ad and when ad is dismissed we actually finish the activity, but only when back button is pressed or nav bar back icon is clicked, not when starting intent for the next activity.
    @Override
    public void finish() {
        bannerAd.setVisibility(View.GONE);
        //first set starting intent to false, because back button wants to finish ad, not to start next intent
        startNextIntent = false;
        //show interstitial ad
        if(interstitialAd != null){
            interstitialAd.show(this);
        }else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_menu);
        //init loading layout, that shows ad is loading
        loadingLayout = findViewById(R.id.loadingLayout);

        //init ad
        bannerAd = findViewById(R.id.bannerAdView);

        //init content layout, that will be shown when ad loading is done
        contentLayout = findViewById(R.id.contentLayout);

        //initialize whether user oked for personalized ads or not, default true
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(personalizedAdsKey, true);

        //back button
        Button backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This goes through the overridden finish so an interstitial can show before the
                // activity closes.
                finish();
            }
        });

        // The six buttons open DetailActivity with the same extras, except "Lxna7cejctfkcfxw",
        // which is "1" to "6" in button order.
        Button seeWithForButtonOne = findViewById(R.id.seeWithForButtonOne);
        Button seeWithForButtonTwo = findViewById(R.id.seeWithForButtonTwo);
        Button seeWithForButtonThree = findViewById(R.id.seeWithForButtonThree);
        Button seeWithForButtonFour = findViewById(R.id.seeWithForButtonFour);
        Button seeWithForButtonFive = findViewById(R.id.seeWithForButtonFive);
        Button seeWithForButtonSix = findViewById(R.id.seeWithForButtonSix);

        seeWithForButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //next activity start up preference
                startNextIntent = true;
                //prepare next intent
                nextIntent = new Intent(AdsMenuActivity.this, DetailActivity.class);
                // All four extras are put as strings.
                nextIntent.putExtra("s8yksayzapfwamk", "2");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "1");
                nextIntent.putExtra("inyjq5l", getString(R.string.activity_title));
                //show interstitial ad
                showInterstitialAd();
            }
        });

        seeWithForButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //next activity start up preference
                startNextIntent = true;
                //prepare next intent
                nextIntent = new Intent(AdsMenuActivity.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "2");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "2");
                nextIntent.putExtra("inyjq5l", getString(R.string.activity_title));
                //show interstitial ad
                showInterstitialAd();
            }
        });

        seeWithForButtonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //next activity start up preference
                startNextIntent = true;
                //prepare next intent
                nextIntent = new Intent(AdsMenuActivity.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "2");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "3");
                nextIntent.putExtra("inyjq5l", getString(R.string.activity_title));
                //show interstitial ad
                showInterstitialAd();
            }
        });

        seeWithForButtonFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //next activity start up preference
                startNextIntent = true;
                //prepare next intent
                nextIntent = new Intent(AdsMenuActivity.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "2");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "4");
                nextIntent.putExtra("inyjq5l", getString(R.string.activity_title));
                //show interstitial ad
                showInterstitialAd();
            }
        });

        seeWithForButtonFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //next activity start up preference
                startNextIntent = true;
                //prepare next intent
                nextIntent = new Intent(AdsMenuActivity.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "2");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "5");
                nextIntent.putExtra("inyjq5l", getString(R.string.activity_title));
                //show interstitial ad
                showInterstitialAd();
            }
        });

        seeWithForButtonSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //next activity start up preference
                startNextIntent = true;
                //prepare next intent
                nextIntent = new Intent(AdsMenuActivity.this, DetailActivity.class);
                nextIntent.putExtra("s8yksayzapfwamk", "2");
                nextIntent.putExtra("Zbhg3ozdo", "for");
                nextIntent.putExtra("Lxna7cejctfkcfxw", "6");
                nextIntent.putExtra("inyjq5l", getString(R.string.activity_title));
                //show interstitial ad
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_consent) {
            //show consent form
            try{
                showConsentForm();
            }catch (Exception e){

            }
            return true;
        }else if(id == R.id.action_privacy_policy){
            //open developer's data privacy policy
            //load data privacy policy of developer
            Uri webpage = Uri.parse(getString(R.string.privacy_policy_url));
            try{
                startActivity(new Intent(Intent.ACTION_VIEW, webpage));
            }catch (Exception e){

            }
        }

        // Every item is reported as handled, including ids not matched above.
        return true;
    }
}
