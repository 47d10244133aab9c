// Stand-in for the Google ad consent library: the consent status lives in this stand-in's own
// preferences, so it outlives the process. No server is asked, so the location stays unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    /** Set only by tests: every lookup then fails. Nothing in the app sets it. */
    public static boolean failLookups;
    /** Set only by tests: the lookup then places the user outside the EEA. */
    public static boolean outsideEea;

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("ads_consent_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new object on each call, unlike the library's single shared instance; all of them
     * read the same preferences file.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** Answers the stored status, UNKNOWN until a choice is made, later on the main thread. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final boolean fail = failLookups;
        final ConsentStatus status = ConsentStatus.valueOf(
                prefs.getString("status", ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onFailedToUpdateConsentInfo("Consent lookup failed");
                } else {
                    listener.onConsentInfoUpdated(status);
                }
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return !outsideEea;
    }

    /**
     * Package-private here, unlike the library's public method.
     */
    void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("status", status.name()).commit();
    }
}
