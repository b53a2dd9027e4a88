/*
 * Keeps the user on a loading screen until the SDK from the application object calls back, and
 * then shows the enter button. An interstitial ad is requested at start. A tap on enter shows the
 * ad once it has loaded, and otherwise opens MainActivity; closing the ad requests a new one and
 * then opens MainActivity. Back leaves the app's task instead of returning to earlier screens.
 */
package com.jaldetix.JaldetixDiario2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.growthyourapp.sdk.IResponseResult;

public class SplashScreenActivity extends AppCompatActivity {

    private Button _buttonenter;
    private ProgressBar _progressbar;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        _progressbar = findViewById(R.id.progressBar);
        _buttonenter = findViewById(R.id.buttonenter);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The cast assumes the app's Application class is Single. Both callbacks below hide the
        // bar and show the button, so a failed init still lets the user in.
        Single single = (Single) getApplicationContext();
        single.getSdk().Init(this, new IResponseResult() {
            @Override
            public void onSuccess() {
                _progressbar.setVisibility(View.INVISIBLE);
                _buttonenter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                _progressbar.setVisibility(View.INVISIBLE);
                _buttonenter.setVisibility(View.VISIBLE);
            }
        });

        _buttonenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no loaded ad, MainActivity opens at once. Otherwise onAdClosed opens it,
                // after a click on the ad too.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Only onAdClosed acts. The listener is set after the first loadAd, but show runs only
        // from a click, so it is in place before the ad can open.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Requesting a fresh ad first means a later tap on enter, after coming back here,
                // can show another interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAdClicked() {
                // The ad stays shown until closed, and onAdClosed reloads and opens MainActivity.
            }
        });
    }

    /**
     * finishAffinity closes this activity and those below it with the same affinity, so back exits
     * rather than reopening MainActivity.
     */
    public void onBackPressed() {
        finishAffinity();
    }
}
