/*
 * Connects the shared tracking calls to the Partytrack SDK's static Track methods. SetProperty
 * supplies the app id and key, and Initialize sets debug mode and starts tracking. Named events
 * pass through a JSON matching table, while revenue is reported as a payment carrying the
 * description, float price, currency and item count. Sends are skipped while the module is
 * disabled, and the lifecycle callbacks only log.
 */
package com.daldavel.module.tracking;

import android.app.Activity;

import it.partytrack.sdk.Track;

import org.json.JSONException;
import org.json.JSONObject;

public class C2STrackingPartyTrack extends C2STracking {

	private int appId = 0;
	private String appKey = null;
	private boolean optimizeFacebookAd = false;
	
	public C2STrackingPartyTrack(Activity context) {
		super(context);
		moduleName = C2STrackingManager.ModuleName_PartyTrack;
	}
	
	public C2STrackingPartyTrack(Activity context, JSONObject matchingTable) {
		super(context, matchingTable);
		moduleName = C2STrackingManager.ModuleName_PartyTrack;
	}
	
	@Override
	public void Initialize() {
		
		LogD("[" + moduleName + "] Initiaize.");
		LogD("[" + moduleName + "] debugMode : " + isDebugMode);
		LogD("[" + moduleName + "] appId : " + appId);
		LogD("[" + moduleName + "] appKey : " + appKey);
		
		// An id of 0 or a null or empty key ends initialization here, so Track.start is not
		// called.
		if(appId == 0 || appKey == null || appKey.isEmpty() || appKey.equals("")) {
			LogE("[" + moduleName + "] : Cannot initialize. (reason:invaild key.)");
			return;
		}
		
		Track.setDebugMode(isDebugMode);
		if(optimizeFacebookAd) {
			Track.disableAdvertisementOptimize();
		}
		
		Track.start(context, appId, appKey);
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
	
	public void SetProperty(int id, String key) {
		
		appId = id;
		appKey = key;
	}
	
	@Override
	public void SetKeyMatchTable(JSONObject table) {
		
		eventTable = table;
	}
	
	@Override
	public void SendEvent(String name) {
		
		if(isEnable == false) return;
		
		try {
			
			// A name missing from the table throws JSONException, which the catch below logs, so
			// no event is sent.
			String eventName = eventTable.getString(name);
			
			LogD("[" + moduleName + "] SendEvent");
			LogD("[" + moduleName + "] input name : " + name);
			LogD("[" + moduleName + "] event name : " + eventName);
			
			Track.event(eventName);
			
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
		
		LogD("[" + moduleName + "] SendRevenueEvent");
		LogD("[" + moduleName + "] price : " + info.getPriceFloat());
		LogD("[" + moduleName + "] currency : " + info.currency);
		LogD("[" + moduleName + "] itemCount : " + info.itemCount);

		// No table lookup is made here. The description names the payment and getPriceFloat
		// supplies the amount; for example, price null with amountMicros 990000 gives 0.99 for
		// itemCount items.
		Track.payment(info.description, info.getPriceFloat(), info.currency, info.itemCount);
	}

	@Override
	public void SendRevenueEvent(String name, C2SRevenueInfo info) {

		if(isEnable == false) return;
		
		if(info == null) {
			return;
		}
		
		LogD("[" + moduleName + "] SendRevenueEvent name : " + name);
		
		// Only "Purchase" is recognised; any other name is logged and nothing is sent, and a null
		// name throws NullPointerException.
		if(name.equals("Purchase")) {
			
			SendRevenueEvent(info);
			
		} else {
			
			LogD("[" + moduleName + "] SendRevenueEvent no match event name : [" + name + "]");
		}
	}
	
	@Override
	public void onResume() {
		
		// Makes no SDK call; this only writes the log line.
		LogD("[" + moduleName + "] onResume");
	}

	@Override
	public void onPause() {

		LogD("[" + moduleName + "] onPause");
	}
	
	public void SetOptimizeFacebookAd(boolean isOptimize) {
		
		optimizeFacebookAd = isOptimize;
	}
}
