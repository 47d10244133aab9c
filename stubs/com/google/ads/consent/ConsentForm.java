// Stand-in for the Google ad consent library: the form is a plain dialog with one choice for each
// option the builder enabled. A choice is stored and reported with the form's closing.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Context context;
    private final URL privacyUrl;
    private final List<ConsentStatus> options;
    private final ConsentFormListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        options = builder.options;
        listener = builder.listener;
    }

    /** Reports loaded, or an error when the form has no privacy policy URL, later on the main thread. */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (privacyUrl == null) {
                    listener.onConsentFormError("No privacy policy URL");
                } else {
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    /**
     * Builds a plain item list at once, whereas the library's show() displays the web form that
     * load() fetched.
     */
    public void show() {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i) == ConsentStatus.PERSONALIZED
                    ? "Personalized ads" : "Non-personalized ads";
        }
        new AlertDialog.Builder(context)
                .setTitle("Ads and your data (" + privacyUrl + ")")
                .setCancelable(false)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentStatus chosen = options.get(which);
                        ConsentInformation.getInstance(context).setConsentStatus(chosen);
                        // The ad-free flag is always false, since this builder lacks the library's
                        // withAdFreeOption().
                        listener.onConsentFormClosed(chosen, false);
                    }
                })
                .show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormOpened();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private final List<ConsentStatus> options = new ArrayList<>();
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withPersonalizedAdsOption() {
            options.add(ConsentStatus.PERSONALIZED);
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            options.add(ConsentStatus.NON_PERSONALIZED);
            return this;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
