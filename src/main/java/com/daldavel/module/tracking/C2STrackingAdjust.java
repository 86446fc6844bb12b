/*
 * Connects the shared tracking calls to the Adjust SDK. An app token set through SetProperty
 * starts Adjust in sandbox or production, depending on debug mode. Named events are translated
 * through a JSON matching table into Adjust event tokens before being tracked, and revenue events
 * attach a double price and currency from C2SRevenueInfo. SetProperty and SetDebugMode must run
 * before Initialize, which reads both. Each send is skipped while the module is disabled, and a
 * name missing from the table is logged rather than thrown.
 */
package com.daldavel.module.tracking;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class C2STrackingAdjust extends C2STracking {

	private String appToken = null;

	public C2STrackingAdjust(Activity context) {
		super(context);
		
		moduleName = C2STrackingManager.ModuleName_Adjust;
	}
	
	public C2STrackingAdjust(Activity context, JSONObject matchingTable) {
		super(context, matchingTable);
		
		moduleName = C2STrackingManager.ModuleName_Adjust;
	}
	
	@Override
	public void Initialize() {
		
		LogD("[" + moduleName + "] Initiaize.");
		LogD("[" + moduleName + "] debugMode : " + isDebugMode);
		LogD("[" + moduleName + "] appToken : " + appToken);
		
		// A null or empty token ends initialization here, so no AdjustConfig is built and
		// Adjust.onCreate is not called.
		if(appToken == null || appToken.isEmpty() || appToken.equals("")) {
			LogE("[" + moduleName + "] : Cannot initialize. (reason:invaild key.)");
			return;
		}
		
		String environment;
		// Debug mode sends data to Adjust's sandbox environment; otherwise it goes to production.
		if(isDebugMode) {
			environment = AdjustConfig.ENVIRONMENT_SANDBOX;
		} else {
			environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		}
		
		AdjustConfig config = new AdjustConfig(context, appToken, environment);
        Adjust.onCreate(config);
        
	}
	
	@Override
	public void SetShowLog(boolean isShowLog) {
		
		this.isShowLog = isShowLog;
	}
	
	@Override
	public void SetDebugMode(boolean isDebugMode) {

		this.isDebugMode = isDebugMode;
	}

	@Override
	public void SetEnable(boolean isEnable) {
		
		LogD("[" + moduleName + "] isEnable : " + isEnable);
		
		this.isEnable = isEnable;
	}
	
	public void SetProperty(String appToken) {
		
		this.appToken = appToken;
	}
	
	@Override
	public void SetKeyMatchTable(JSONObject table) {
		
		eventTable = table;
	}
	
	@Override
	public void SendEvent(String name) {
		
		if(isEnable == false) return;
		
		try {
			
			// getString throws JSONException when name has no entry in the table; the catch below
			// then logs it and nothing is tracked.
			String eventName = eventTable.getString(name);
			
			LogD("[" + moduleName + "] SendEvent");
			LogD("[" + moduleName + "] input name : " + name);
			LogD("[" + moduleName + "] event name : " + eventName);
			
			AdjustEvent adjustEvent = new AdjustEvent(eventName);
			Adjust.trackEvent(adjustEvent);
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			LogE("[" + moduleName + "] SendEvent no match event name.");
		}
		
	}
	
	@Override
	public void SendRevenueEvent(C2SRevenueInfo info) {
		
		if(isEnable == false) return;
		
		if(info == null) {
			return;
		}
		
		try {
			
			LogD("[" + moduleName + "] SendRevenueEvent");
			LogD("[" + moduleName + "] description : " + info.description);
			LogD("[" + moduleName + "] price : " + info.getPriceDouble());
			LogD("[" + moduleName + "] currency : " + info.currency);
			
			// This overload always looks up the fixed key "Purchase", so the matching table needs
			// that entry for plain revenue events.
			String eventName = eventTable.getString("Purchase");
			
			AdjustEvent adjustEvent = new AdjustEvent(eventName);
			
			// Price and currency come straight from info; with price null and amountMicros 4990000
			// the revenue is 4.99 in info.currency.
			adjustEvent.setRevenue(info.getPriceDouble(), info.currency);
			
			Adjust.trackEvent(adjustEvent);
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			LogD("[" + moduleName + "] SendRevenueEvent(info) no match event name.");
		}
		
	}

	@Override
	public void SendRevenueEvent(String name, C2SRevenueInfo info) {

		if(isEnable == false) return;
		
		if(info == null) {
			return;
		}
		
		try {
			
			LogD("[" + moduleName + "] SendRevenueEvent name : " + name);
			LogD("[" + moduleName + "] description : " + info.description);
			LogD("[" + moduleName + "] price : " + info.getPriceDouble());
			LogD("[" + moduleName + "] currency : " + info.currency);
			
			// Unlike the other overload, the caller's name picks the event token, so each custom
			// revenue name needs its own table entry.
			String eventName = eventTable.getString(name);
			
			LogD("[" + moduleName + "] event name : " + name);
			LogD("[" + moduleName + "] event token : " + eventName);
			
			AdjustEvent adjustEvent = new AdjustEvent(eventName);
			
			adjustEvent.setRevenue(info.getPriceDouble(), info.currency);
			
			Adjust.trackEvent(adjustEvent);
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			LogD("[" + moduleName + "] SendRevenueEvent no match event name : [" + name + "]");
		}
		
	}
	
	@Override
	public void onResume() {
		
		LogD("[" + moduleName + "] onResume");
		
		// This runs whatever isEnable is, so lifecycle calls reach Adjust even while event sending
		// is disabled.
		Adjust.onResume();
	}

	@Override
	public void onPause() {
		
		LogD("[" + moduleName + "] onPause");
		
		Adjust.onPause();
	}
	
}
