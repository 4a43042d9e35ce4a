/*
 * Decides once, when constructed, whether to show one interstitial ad. Nothing happens until 48
 * hours after a fixed timestamp; after that an ad is loaded with a one-in-seed chance and shown
 * from the receive callback.
 */
package org.vv.business;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class GDTInterstitialAD{
    /**
     * Keeps 8 when the time gate returns early, since the argument is stored only after that gate.
     */
    int seed = 8;
    private InterstitialAD interAd;
    private static final String TAG = "gdt";
    public GDTInterstitialAD(Activity activity, int seed) {
        //2019.12.5 13:22:40
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // If parsing fails, the empty catch skips the gate and continues to the random check.
        try {
            final Date time_desc = sdf.parse("2019-12-05 13:22:40");
            Calendar newTimeCal = Calendar.getInstance();
            newTimeCal.setTime(time_desc);
            newTimeCal.add(Calendar.HOUR, 48);
            Calendar endTimeCal = Calendar.getInstance();
            // While the current time is still earlier than the computed moment, no ad object is
            // created.
            if (endTimeCal.getTime().before(newTimeCal.getTime())) {
                return;
            }
        } catch (ParseException e) {
        }
        this.seed = seed;
        Random random = new Random(System.currentTimeMillis());
        // nextInt needs a positive seed and yields 0 to seed-1, so only 0 continues; with seed 8
        // that is 1 in 8.
        if(random.nextInt(this.seed) != 0){
            return;
        }
        interAd = new InterstitialAD(activity, "YOUR_GDT_APP_ID", "YOUR_GDT_PLACEMENT_ID");
        interAd.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onADReceive() {
                interAd.show();
            }

            @Override
            public void onNoAD(AdError error) {
                Log.i(TAG, "LoadInterstitialAd Fail:" + error);
            }
        });
        // The listener is set before loading, so onADReceive can show the ad.
        interAd.loadAD();
    }
}
