/*
 * Entry screen between the splash and DrawerActivity. It shows a banner ad and enables its start
 * button 1.5 seconds after creation. Before then, taps on the button are ignored through the
 * shouldStart flag. Back opens an exit dialog that offers either rating the app in the store or
 * closing.
 */
package ixmevio.videomediahd.videosvideoplayer.dashboardpanel;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import ixmevio.videomediahd.videosvideoplayer.R;

public class StartActivity extends AppCompatActivity {
private Button btnStartApp;
private LinearLayout adView;
private ProgressBar progressBar;
/**
 * False for the first 1.5 seconds after onCreate; the click handler checks it before navigating.
 */
private boolean shouldStart = false;
private NativeAdLayout nativeAdLayout;
private NativeAd nativeAd;
private AdView bannerAdView;

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        btnStartApp = findViewById(R.id.btnStartApp);
        progressBar = findViewById(R.id.progressBar3);
        // Banner built from the fab_banner resource id at a fixed 50 dp height and placed in
        // banner_container. It is kept in bannerAdView so onDestroy can release it.
        AdView adView = new AdView(this, getResources().getString(R.string.fab_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        bannerAdView = adView;
    AdListener adListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {

        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };
    adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
        // After 1.5 seconds this hides the spinner, recolors the button text to signal it is ready
        // and sets shouldStart.
        new android.os.Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            shouldStart = true;
            progressBar.setVisibility(View.GONE);
            btnStartApp.setTextColor(getResources().getColor(R.color.cardview_light_background));
        }
  },1500);

    btnStartApp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps before the delay do nothing. Later taps open DrawerActivity and finish this
            // activity, so Back from the drawer does not return here.
            if (shouldStart){
                Intent intent = new Intent(StartActivity.this,DrawerActivity.class);
                startActivity(intent);
                finish();

            }

        }
    });



}

@Override
protected void onDestroy() {
        // bannerAdView is always assigned in onCreate, so it is set by the time this runs.
        bannerAdView.destroy();
        super.onDestroy();
}

/**
 * Back never closes the screen directly; the exit button in the dialog does.
 */
@Override
public void onBackPressed() {
     try {
            showExitDialog();
      }catch (Exception ex){ex.printStackTrace();}
    }
    /**
     * Builds a dialog from exitdialoglayout with two actions. Rate dismisses the dialog and opens
     * the store page; exit dismisses it and finishes the activity. Errors while building it are
     * printed, and no dialog appears.
     */
    private void showExitDialog() throws Exception {
    try {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exitdialoglayout);
        TextView yes = dialog.findViewById(R.id.btnexit);
        TextView tvratenow = dialog.findViewById(R.id.tvRate);

        tvratenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                launchMarket();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }catch (Exception ex){
        ex.printStackTrace();
    }
}

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
