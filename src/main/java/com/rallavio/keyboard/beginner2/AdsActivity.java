package com.rallavio.keyboard.beginner2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

//////////////////////////////////////////////////////////////////////////
// AdsActivity
//////////////////////////////////////////////////////////////////////////

public class AdsActivity extends AppCompatActivity 
{
    /**
     * Built with the activity on the main thread, so its message runs there; onCreate only
     * schedules one message.
     */
    private Handler handler = new Handler(new Handler.Callback() 
		{
			@Override
			public boolean handleMessage(Message msg) 
			{
                // With no ad loaded, a load is requested for a later visit and this screen closes
                // without showing anything.
                if (VService.Instance.mInterstitialAd==null)
                {
                    VService.Instance.loadAdword(); // not loaded yet, load it for the next time
                    finish();
                }
                else
                {
                    VService.Instance.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() 
                    {
                        @Override
                        public void onAdClicked() 
                        {
                            // Called when a click is recorded for an ad.
                            super.onAdClicked();
                        }
    
                        @Override
                        public void onAdDismissedFullScreenContent() 
                        {
                            // Called when ad is dismissed.
                            // Set the ad reference to null so you don't show the ad a second time.
                            super.onAdDismissedFullScreenContent();
                            // Dismissal drops the ad so it is never shown twice, then this screen
                            // closes.
                            VService.Instance.mInterstitialAd = null;
                            finish();
                        }
    
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) 
                        {
                            // Called when ad fails to show.
                            super.onAdFailedToShowFullScreenContent(adError);
                            // A show failure also drops the ad and closes this screen.
                            VService.Instance.mInterstitialAd = null;
                            finish();
                        }
    
                        @Override
                        public void onAdImpression() 
                        {
                            // Called when an impression is recorded for an ad.
                            super.onAdImpression();
                        }
    
                        @Override
                        public void onAdShowedFullScreenContent() 
                        {
                            // Called when ad is shown.
                            super.onAdShowedFullScreenContent();
                        }
                    });

                    // Shown over this activity, which stays open until one of the callbacks above
                    // finishes it.
                    VService.Instance.mInterstitialAd.show(AdsActivity.this);
                }
               
				return true;			    
			}
		});

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        // The ad is shown 100 ms after creation rather than inside onCreate.
        handler.sendEmptyMessageDelayed(0, 100);
	};
}
