package org.cocos2dx.simplegame;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.etap.EtapLib;
import com.ralbevan.c.GameGPay;
import com.sec.android.OpenApi;

public class candapp extends Application {

	@Override
	public void onCreate(){
		super.onCreate();

		String qid = "YOUR_GPAY_APP_ID";
		GameGPay.getAPI().initSdk(this, qid, null);

		// OpenApi starts only when the SIM's country code is not in _OUTMCC.
		if(_f_mcc_sail()==0){
			OpenApi.init(this);
		}

	     EtapLib.init(this, "YOUR_ETAP_APP_KEY");

	}
	/**
	 * Returns 1 when the first three digits of the SIM operator appear in _OUTMCC. Any operator
	 * string under five characters, an empty one included, gives 0.
	 */
	private int _f_mcc_sail(){
		String _OUTMCC=",,230,420,424,452,502,422";
		int _iReturn = 0;
		Log.d("yyypay", "Start sailing.2.. ");

	    TelephonyManager tm = (TelephonyManager)getSystemService(
	    		Context.TELEPHONY_SERVICE);

	    String simOperator = tm.getSimOperator();
	    Log.d("yyypay", "simOperator1 = " +simOperator);

		if (simOperator.length()>=5) {
			String _mcc = simOperator.substring(0, 3);
			if(_OUTMCC.indexOf(_mcc)>0)
				_iReturn = 1;
		}
	    return _iReturn;

	}


}
