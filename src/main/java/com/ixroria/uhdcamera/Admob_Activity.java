/*
 * Loads and shows AdMob interstitial and banner ads for the given context, but only while the
 * boolean "value" in the "HayYaNahe" preferences is true, which is the default when it was never
 * written. forOnCreate must run first, because it creates the interstitial that
 * displayInterstitial and requestNewInterstitial use. After each close, the listener asks for the
 * next ad, so one is usually loaded by the time it is wanted.
 */
package com.ixroria.uhdcamera;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Admob_Activity {
    Context con;
    public Admob_Activity(Context con){
        this.con=con;
    }
    InterstitialAd mIntes;
    AdView mAdView;


    public void forOnCreate(){

        mIntes = new InterstitialAd(con);
        mIntes.setAdUnitId(con.getString(R.string.intertitial));
        requestNewInterstitial();
        mIntes.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    public void displayInterstitial() {


        // When the preference is false, nothing is shown and no new load is started; when it is
        // true but no ad is loaded yet, a fresh request is made instead of waiting.
        Boolean show = con.getSharedPreferences("HayYaNahe", Context.MODE_PRIVATE).getBoolean("value", true);

        if (show) {
        if (mIntes.isLoaded()) {
            mIntes.show();
        } else {
            requestNewInterstitial();
        }
        }
    }


    public void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mIntes.loadAd(adRequest);
    }




    public void BannerLoader(AdView adView){

        // Uses the same preference gate as the interstitial; every listener callback is empty, so
        // each call simply starts one banner load into the given view.
        Boolean show = con.getSharedPreferences("HayYaNahe", Context.MODE_PRIVATE).getBoolean("value", true);

        if (show) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLeftApplication() {
                }


            });
            adView.loadAd(adRequest);
        }
    }
}
