/*
 * Shows a splash screen, starts the ad SDK and begins loading an interstitial. After five seconds
 * it opens StartActivity, finishes itself and shows the interstitial if it has loaded by then. If
 * the app was in the background when the timer fired, launchMissed is set, and onResume restarts
 * the wait.
 */
package ixmevio.videomediahd.videosvideoplayer.dashboardpanel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import ixmevio.videomediahd.videosvideoplayer.R;

public class SplashActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    TextView tvalert;
    /**
     * Created with the activity on the main thread, so the launch runnable runs on the UI thread
     * and onDestroy can cancel it.
     */
    private final android.os.Handler launchHandler = new android.os.Handler();
    /**
     * Set when the delayed launch fired while the app was in the background; onResume clears it
     * and posts a fresh wait.
     */
    private boolean launchMissed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        tvalert = findViewById(R.id.tvadalert);
        // The ad SDK is initialized before the first ad request below.
        AudienceNetworkAds.initialize(this);
        loadInterstitial();
        launchapp();


    }
    /**
     * Requests an interstitial using the unit id in the fab_interstitial resource. The listener
     * only shows toasts on error and on impression, and navigation never waits for it: launchapp
     * just checks isAdLoaded when its timer fires.
     */
    private void loadInterstitial(){
        interstitialAd=new InterstitialAd(this,getResources().getString(R.string.fab_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(SplashActivity.this,"error"+adError.getErrorMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Toast.makeText(SplashActivity.this,"onIMpression ",Toast.LENGTH_SHORT).show();
            }
        };
    interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

    }
    /**
     * Each call posts one runnable and the delay counts from the call. For example, a launch
     * missed at 5 s whose user returns at 30 s opens StartActivity at about 35 s.
     */
    private  void launchapp(){
        launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Navigates only if this activity isn't finishing and the app process is still at
                // least STARTED; otherwise onResume schedules it again when the user comes back.
                if (!isFinishing() && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    Intent i = new Intent(getApplicationContext(), StartActivity.class);
                    startActivity(i);
                    finish();

                    // The ad appears only if loading finished within the wait; otherwise the app
                    // moves on without it.
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();

                    }
                } else {
                    launchMissed = true;
                }
            }
        },5000); // 5000 = 5 seconds

    }

    @Override
    protected void onDestroy() {
        // A rotation destroys this activity too: its pending launch must not run as well.
        launchHandler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (launchMissed) {
            launchMissed = false;
            launchapp();
        }
    }

}
