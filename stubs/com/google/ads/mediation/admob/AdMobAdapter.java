// Stand-in for the Google Mobile Ads SDK's AdMob adapter: only a class token that names whose
// network extras a request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
