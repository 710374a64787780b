package com.obvelia.jni;

import android.util.Log;

import com.etap.AdError;
import com.etap.EtapAdType;
import com.etap.EtapBuild;
import com.etap.EtapInterstitial;
import com.etap.EtapLib;
import com.etap.IAdListener;
import com.ralbevan.a.GamePayApi;
import com.ralbevan.c.GameGPay;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * @Description: 供JNI调用的Java函数
 */
public class NativeCallJava {

	static String pidc;
    static Cocos2dxActivity sActivity = null;
	protected static EtapInterstitial interstitialAd;

	/**
	 * The result can be posted from any thread; the native side receives it on the cocos2d GL
	 * thread. init must have set sActivity first.
	 */
	public static void postJavaResultOnGlThread(final int pageId,
			final int orderId, final int callId, final int result) {
		sActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeInterface.javaResult(pageId, orderId, callId, result);
			}
		});
	}

	/**
	 * Must run before showPay or postJavaResultOnGlThread, since both dereference sActivity.
	 */
	public static void init(Cocos2dxActivity activity) {
		sActivity = activity;
		loadAd();
	}

	public static int setUnShow(){
		return 0;
	}
	/**
	 * Loads one interstitial. interstitialAd stays null until onAdLoadFinish delivers an
	 * EtapInterstitial.
	 */
	protected static void loadAd() {
		EtapBuild.Builder builder = new EtapBuild.Builder(sActivity,
				"YOUR_AD_SLOT_ID",
				EtapAdType.INTERSTITIAL_320X480.getType(), new IAdListener() {
					@Override
					public void onAdShowed() {
					}

					@Override
					public void onAdLoadFinish(Object object) {
						if ((object != null)
								&& object instanceof EtapInterstitial) {
							interstitialAd = (EtapInterstitial) object;
						}
					}

					@Override
					public void onAdError(AdError errorCode) {
					}

					@Override
					public void onAdClosed() {
					}

					@Override
					public void onAdClicked() {
					}
				});
		EtapBuild build = builder.build();
		EtapLib.load(build);
	}

	public static int _pageId;
	public static int _orderId;
	public static int _payIdInt;
	public static void showPay(int pageId,
			int orderId,
			int payIdInt,
			int allPayNum,
			int eventIndex){
		_pageId = pageId;
		_orderId = orderId;
		_payIdInt = payIdInt;

		// Ids 1 to 6 get their own codes, and 7 to 10 share one. Any other value leaves pidc as
		// the previous call set it, or null if no call has set it.
		switch(_payIdInt){
		case 1:
			pidc = "0A3ABBEB";
			break;
		case 2:
			pidc = "2C634A77";
			break;
		case 3:
			pidc = "3E247329";
			break;
		case 4:
			pidc = "3E99EC5E";
			break;
		case 5:
			pidc = "71D68F30";
			break;
		case 6:
			pidc = "C100CCC6";
			break;
		case 7:
			pidc = "F0085FC9";
			break;
		case 8:
			pidc="F0085FC9";
			break;
		case 9:
			pidc="F0085FC9";
			break;
		case 10:
			pidc="F0085FC9";
			break;
			default:
		}

		// pay may show a Toast, so it runs on the UI thread.
		sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// pidc is read when the Runnable runs, so a later showPay in between changes
					// which code is paid.
					GameGPay.getAPI().pay(sActivity, pidc,new GamePayApi.PayCallback() {
				        @Override
				        public void onResult(int resultCode, String resultInfo) {
				        		// 0 means success. Any other code shows the interstitial, but only
				        		// if it has loaded.
				        		if(resultCode == 0){
				        			Log.w("GPay.SUCCESS", resultInfo);
				        		}else{
				        			if(interstitialAd != null && interstitialAd.isAdLoaded())
			        				{
				        				interstitialAd.show();
				        				 Log.v("show","show1111");
			        				}else{
			        					Log.v("show","showaddd");
			        				}
				        			Log.w("GPay.fail=", String.valueOf(resultCode)+":"+resultInfo);
				        		}
				        }
					});
				}
			});
	}
}
