/*
 * Wraps AdMob loading for banner, interstitial and rewarded video ads, which all share one
 * AdRequest kept in the companion object. getInstance must run first, because every loader passes
 * the cached adRequest field directly instead of calling getInstance. Banners get a listener that
 * shows toasts on close, on load failure and on leaving the app. Interstitials and rewarded videos
 * show themselves as soon as they finish loading. Rewarded results reach the caller only through
 * the VideoLoaded callback.
 */
package com.milenor.snews.config

import android.content.Context
import android.content.Intent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import android.widget.Toast

@Suppress("UNREACHABLE_CODE")
class AdMobConfig {

    var header: AdView? = null
    var footer: AdView? = null
    /**
     * Callback through which getVideoAd reports a granted reward; it is called with true, and
     * nothing here calls it with false or null.
     */
    interface VideoLoaded{
        fun isVideoRewarded(flag : Boolean?)
    }

    companion object {
        private var adRequest: AdRequest?=null
        private val flag: Boolean = false
        /**
         * Builds the shared request once and returns the cached one on later calls; the request is
         * marked with a fixed test device id.
         */
        fun getInstance(): AdRequest? {
            if (adRequest!=null)
                return adRequest
            adRequest = AdRequest.Builder().addTestDevice("B6E8D7A8DFEB9E55BBA29AEBA0E24A5E")
                    .build()
            return adRequest
        }

        /**
         * Attaches the toast listener to the given banner and starts loading it; the context is
         * used only for the toasts.
         */
        fun getHeader(header: AdView, context: Context?) {

            header.adListener = object : AdListener() {
                override fun onAdLoaded() {}
                override fun onAdClosed() {
                    Toast.makeText(context, "Ad is closed!", Toast.LENGTH_SHORT).show()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    Toast.makeText(context, "Ad failed to load! error code: $errorCode", Toast.LENGTH_SHORT).show()
                }

                override fun onAdLeftApplication() {
                    Toast.makeText(context, "Ad left application!", Toast.LENGTH_SHORT).show()
                }

                override fun onAdOpened() {
                    super.onAdOpened()

                }
            }
            header.loadAd(adRequest)
        }

        /**
         * Same steps as getHeader, applied to the footer banner.
         */
        fun getFooter(footer: AdView, context: Context?) {

            footer.adListener = object : AdListener() {
                override fun onAdLoaded() {}
                override fun onAdClosed() {
                    Toast.makeText(context, "Ad is closed!", Toast.LENGTH_SHORT).show()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    Toast.makeText(context, "Ad failed to load! error code: $errorCode", Toast.LENGTH_SHORT).show()
                }

                override fun onAdLeftApplication() {
                    Toast.makeText(context, "Ad left application!", Toast.LENGTH_SHORT).show()

                }

                override fun onAdOpened() {
                    super.onAdOpened()

                }
            }
            footer.loadAd(adRequest)
        }

        /**
         * Loads a full-screen ad that shows itself once loaded. When the user closes it, intent is
         * started from context if one was given, so the ad appears before the next screen.
         */
        fun getInterstitial(context: Context, adId: String?, intent: Intent?) {
            val ad = InterstitialAd(context)
            ad.adUnitId = adId
            ad.loadAd(adRequest)
            ad.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (ad.isLoaded) {
                        ad.show()
                    }
                }

                override fun onAdClosed() {
                    if (intent != null) {
                        context.startActivity(intent)
                    } else {
                        super.onAdClosed()
                    }
                }
            }
        }

        /**
         * Like getInterstitial but with no navigation on close; the ad is returned so the caller
         * can keep or inspect it.
         */
        fun getInterstitialNO(context: Context?, adId: String?): InterstitialAd {
            val ad = InterstitialAd(context)
            ad.adUnitId = adId
            ad.loadAd(adRequest)
            ad.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (ad.isLoaded) {
                        ad.show()
                    }
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                }
            }
            return ad
        }

        /**
         * Uses the process-wide rewarded video instance, shows it once loaded, and on reward
         * destroys it and calls videoLoaded with true. The return value is always false, because
         * loading has only begun when the method returns.
         */
        fun getVideoAd(context: Context?, adId: String?, videoLoaded: VideoLoaded) : Boolean {
            val ad = MobileAds.getRewardedVideoAdInstance(context)
            ad.rewardedVideoAdListener = object : RewardedVideoAdListener {
                override fun onRewardedVideoAdLoaded() {
                    try {
                        if (ad.isLoaded) {
                            ad.show()
                        }
                    }catch (e : NullPointerException ){
                      e.printStackTrace()
                    }
                }

                override fun onRewardedVideoAdLeftApplication() {}
                override fun onRewardedVideoAdFailedToLoad(p0: Int) {}
                override fun onRewardedVideoCompleted() {}
                override fun onRewardedVideoAdClosed() {}
                override fun onRewardedVideoAdOpened() {}
                override fun onRewarded(rewardItem: RewardItem) {
                    ad.destroy(context)
                    videoLoaded.isVideoRewarded(true)
                }
                override fun onRewardedVideoStarted() {}
            }
            ad.loadAd(adId, adRequest)
            return false
        }


    }
}
