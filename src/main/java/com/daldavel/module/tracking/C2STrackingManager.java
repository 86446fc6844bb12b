/*
 * Runs a single process-wide registry of tracking back ends, configured from one JSON object.
 * Start creates the instance once, reads the debug flag and one section per supported back-end
 * name, and registers each back end whose section parses fully. Each registered back end then gets
 * the log and debug flags, is initialized and is immediately resumed. Later calls fan out events,
 * revenue events and lifecycle callbacks to every registered back end. Revenue can also be looked
 * up by product id from an item list set by the caller.
 */
package com.daldavel.module.tracking;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class C2STrackingManager {
	
	/**
	 * Set only by the first Start call and not cleared anywhere in this class.
	 */
	private static C2STrackingManager _instance = null;
	
	private Activity activity;
	private JSONObject jsonArg;
	
	// tracking module
	private C2STrackingPartyTrack modulePartyTrack;
	private C2STrackingAdjust moduleAdjust;
	private C2STrackingTune moduleTune;
	
	private JSONObject jsonArgPartyTrack = null;
	private JSONObject jsonArgAdjust = null;
	private JSONObject jsonArgTune = null;
	
	/**
	 * Keyed by the ModuleName_ constants. A back end is added only when its whole config section
	 * parsed without JSONException, and HashMap iteration order decides the order in which back
	 * ends receive calls.
	 */
	private Map<String, C2STracking> moduleMap = new HashMap<String, C2STracking>();
	private ArrayList<C2SRevenueInfo> items; 
	
	// module name
	public static final String ModuleName_PartyTrack 	= "Partytrack";
	public static final String ModuleName_Adjust 		= "Adjust";
	/**
	 * Also serves as the JSON key of the Tune section, so the config object must name that section
	 * "MAT".
	 */
	public static final String ModuleName_Tune 			= "MAT";
	
	// debug
	private String TAG = "C2STrackingManager";
	
	/**
	 * These ids are static, so they outlive any instance and can be set before Start.
	 */
	private static String vid;
	private static String refId;

	/**
	 * Turned on only by debugMode, and it gates every LogD, LogI and LogE call of the manager.
	 */
	private boolean isShowLog = false;
	
	//////////////////////////////////////////////////////////
	// Start Method
	//////////////////////////////////////////////////////////
	
	public static C2STrackingManager getInstance() {
		
		// Returns null until Start has been called once.
		return _instance;
	}
	
	/**
	 * Only the first call stores the activity and config and initializes; later calls ignore their
	 * arguments and return the existing instance.
	 */
	public static C2STrackingManager Start(Activity _context, JSONObject param) {
		
		if(_instance == null)	{
			
			_instance = new C2STrackingManager();
			
			_instance.activity = _context;
			_instance.jsonArg = param;
			_instance.Initialize();
		}
		
		return _instance;
	}
	
	private void Initialize() {
		
		Log.i(TAG, "C2STrackingManager Intialize. " + C2STrackingConstants.getVersion());
		
		// A null config leaves moduleMap empty, so every later send or lifecycle call does
		// nothing.
		if(jsonArg == null)
			return;
		
		// 0. set debug mode
		boolean isDebugMode = false;
		try {
			
			// A missing or non-boolean debugMode throws and is swallowed, which leaves debug mode
			// and logging off.
			isDebugMode = jsonArg.getBoolean("debugMode");
			
			if(isDebugMode) {
				isShowLog = true;
			}
			
			LogD("C2STrackingModule debug mode : " + isDebugMode);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// 1. Party Track
		try {
			
			// A missing Partytrack section skips this back end entirely. A failure after the
			// module is created, such as a missing Matching table, leaves modulePartyTrack
			// non-null but unregistered.
			jsonArgPartyTrack = jsonArg.getJSONObject(ModuleName_PartyTrack);
			
			LogD("argPartyTrack");
			
			modulePartyTrack = new C2STrackingPartyTrack(activity);
			
			int appId = jsonArgPartyTrack.getInt("appID");
			String appKey = jsonArgPartyTrack.getString("appKey");
			
			modulePartyTrack.SetProperty(appId, appKey);
			
			JSONObject jo = jsonArgPartyTrack.getJSONObject("Matching");
			modulePartyTrack.SetKeyMatchTable(jo);
			LogD("argPartyTrack Table : " + jo.toString());
			
			moduleMap.put(ModuleName_PartyTrack, modulePartyTrack);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// 1-1. Party Track Optimize Facebook Ad
		if(modulePartyTrack != null) {
			try {
				
				boolean optimizeFABAd = jsonArgPartyTrack.getBoolean("optimizeFacebookAd");
				modulePartyTrack.SetOptimizeFacebookAd(optimizeFABAd);
			
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		
		// 2. Adjust
		try {
			
			jsonArgAdjust = jsonArg.getJSONObject(ModuleName_Adjust);
			
			LogD("argAdjust");
			
			moduleAdjust = new C2STrackingAdjust(activity);
			// appToken and a Matching table are both required before Adjust is registered.
			String appToken = jsonArgAdjust.getString("appToken");
			
			moduleAdjust.SetProperty(appToken);

			JSONObject jo = jsonArgAdjust.getJSONObject("Matching");
			moduleAdjust.SetKeyMatchTable(jo);
			LogD("argAdjust Table : " + jo.toString());
			
			moduleMap.put(ModuleName_Adjust, moduleAdjust);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// 3. Tune
		try {
			
			jsonArgTune = jsonArg.getJSONObject(ModuleName_Tune);
			
			LogD("argTune");
			
			moduleTune = new C2STrackingTune(activity);
			// advertiserID and conversionKey are both read as strings, and both are required along
			// with Matching.
			String tuneID = jsonArgTune.getString("advertiserID");
			String tuneKey = jsonArgTune.getString("conversionKey");
			
			moduleTune.SetProperty(tuneID, tuneKey);
			
			JSONObject jo = jsonArgTune.getJSONObject("Matching");
			moduleTune.SetKeyMatchTable(jo);
			LogD("argTune Table : " + jo.toString());
			
			moduleMap.put(ModuleName_Tune, moduleTune);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// 4. Debug
		if(isDebugMode) {
			showDebugToast();
		}
		
		// 5. all module init
		if(moduleMap != null) {
			
			// Flags are set before Initialize because Initialize reads isDebugMode. onResume is
			// then sent at once, so a back end that forwards it to its SDK sees the activity as
			// resumed right after start.
			Iterator<C2STracking> it = moduleMap.values().iterator();
			while(it.hasNext()) {
				
				C2STracking module = it.next();
				
				module.SetShowLog(isShowLog);
				module.SetDebugMode(isDebugMode);
				module.Initialize();
				module.onResume();
			}
		}
		
		
	}
	
	//////////////////////////////////////////////////////////
	// Key Match Table
	//////////////////////////////////////////////////////////
	
	public void SetKeyMatchTable(JSONObject matchingTable) {
		
		
	}
	
	//////////////////////////////////////////////////////////
	// All Module Event Function
	//////////////////////////////////////////////////////////

	public void SendEvent(String name) {
		
		// Each back end maps the name through its own table, so one call can produce different
		// event names per back end, or nothing where the key is absent.
		Iterator<C2STracking> it = moduleMap.values().iterator();
		while(it.hasNext()) {
			
			C2STracking module = it.next();
			module.SendEvent(name);
		}
	}
	
	public void SendRevenueEventFromPid(String pid) {
		
		if(pid == null) {
			LogD("SendRevenueEventFromPid param [pid] is null. Check your pid.");
			return;
		}
		
		// The item comes from the list given to SetItemList; nothing is sent when that list is
		// unset or no entry has this pid.
		C2SRevenueInfo info = getItemInfoFromPid(pid);
		if(info == null) {
			LogD("SendRevenueEventFromPid revenue info is null. Check revenue info.");
			return;
		}
		
		Iterator<C2STracking> it = moduleMap.values().iterator();
		while(it.hasNext()) {
			
			C2STracking module = it.next();
			module.SendRevenueEvent(info);
		}
	}
	
	public void SendRevenueEvent(C2SRevenueInfo info) {
		
		if(info == null) {
			LogD("SendRevenuEvent param [info] is null. Check your Revenue info.");
			return;
		}
		
		Iterator<C2STracking> it = moduleMap.values().iterator();
		while(it.hasNext()) {
			
			C2STracking module = it.next();
			module.SendRevenueEvent(info);
		}
	}
	
	/**
	 * Passes the caller's event name through unchanged: Partytrack accepts only "Purchase", while
	 * Adjust uses the name as a table key.
	 */
	public void SendRevenueEvent(String name, C2SRevenueInfo info) {
		
		if(info == null) {
			LogD("SendRevenuEvent param [info] is null. Check your Revenue info.");
			return;
		}

		Iterator<C2STracking> it = moduleMap.values().iterator();
		while(it.hasNext()) {
			
			C2STracking module = it.next();
			module.SendRevenueEvent(name, info);
		}
	}
	
	//////////////////////////////////////////////////////////
	// Item Function
	//////////////////////////////////////////////////////////
	
	public void SetItemList(ArrayList<C2SRevenueInfo> list) {
		
		// Keeps the caller's list itself rather than a copy, so later changes to it are seen by
		// getItemInfoFromPid.
		items = list;
		
		// for debug
		Iterator<C2SRevenueInfo> it = items.iterator();
		while(it.hasNext())
		{
			C2SRevenueInfo info = it.next();
			
			LogD("============================");
			LogD("pid " + info.pid);
			LogD("currency " + info.currency);
			LogD("amountMicros " + info.amountMicros);
			LogD("description " + info.description);
			LogD("title " + info.title);
			LogD("formattedString " + info.formattedString);
		}
	}

	public C2SRevenueInfo getItemInfoFromPid(String pid) {
		
		LogD("getItemInfoFromPid call.");

		if(items == null) {
			LogD("getItemInfoFromPid is null.");
			return null;
		}
		
		LogD("getItemInfoFromPid pid : " + pid);
		
		// A linear search that returns the first match, so a duplicate pid later in the list is
		// never returned. Each entry needs a non-null pid because equals is called on it.
		Iterator<C2SRevenueInfo> it = items.iterator();
		while(it.hasNext())
		{
			C2SRevenueInfo info = it.next();
			
			if(info.pid.equals(pid)) {
				
				LogD("getItemInfoFromPid items has pid.");
				
				return info;
			}
		}
		
		LogD("getItemInfoFromPid is null.");
		
		return null;
	}
	
	//////////////////////////////////////////////////////////
	// event enable Function
	//////////////////////////////////////////////////////////

	public void SetEnable(String name, boolean isEnable) {
		
		// Only the named back end changes, and name must equal a ModuleName_ constant such as
		// "Adjust" or "MAT".
		if(moduleMap != null) {
			
			LogD("C2STrackingManager SetEnable moduleName : " + name);
			
			if(moduleMap.containsKey(name)) {
				
				C2STracking module = moduleMap.get(name);
				
				module.SetEnable(isEnable);
			
			} else {
				
				LogD("Cannot found moduleName.");
			}
			
		} else {
			
			LogD("Cannot found module..");
		}
	}
	
	//////////////////////////////////////////////////////////
	// id setting
	//////////////////////////////////////////////////////////
	
	public static void SetVid(String id) {
		
		// vid and refId are only stored and returned here.
		vid = id;
	}
	
	public static String GetVid() {
		
		return vid;
	}
	
	public static void SetRefId(String id) {
		
		refId = id;
	}
	
	public static String GetRefId() {
		
		return refId;
	}
	//////////////////////////////////////////////////////////
	// Debug Function
	//////////////////////////////////////////////////////////
	
	public void showDebugToast() {

		// Posting to the activity's main looper runs the toast on the UI thread, which Toast
		// requires, whichever thread Start ran on.
		new Handler(activity.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, "Daldavel Tracking Module Debug Mode", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	//////////////////////////////////////////////////////////
	// System Function
	//////////////////////////////////////////////////////////
	
	public void reset() {
		// Clears only vid; refId, the registered modules and the singleton remain.
		vid = null;
	}
	
	public void onResume() {
		
		if(moduleMap == null)
			return;
		
		LogI("onResume");
		
		// Each registered back end receives the call; modules that were never registered do not.
		Iterator<C2STracking> it = moduleMap.values().iterator();
		while(it.hasNext()) {
			
			C2STracking module = it.next();
			module.onResume();
		}
	}
	
	public void onPause() {
		
		if(moduleMap == null)
			return;
		
		LogI("onPause");
		
		Iterator<C2STracking> it = moduleMap.values().iterator();
		while(it.hasNext()) {
			
			C2STracking module = it.next();
			module.onPause();
		}
	}
	
	//////////////////////////////////////////////////////////
	// debug
	//////////////////////////////////////////////////////////
	
	private void LogD(String msg) {
		
		// Messages are dropped unless isShowLog was enabled by debugMode during Initialize.
		if(isShowLog) Log.d(TAG, msg);
	}
	
	private void LogI(String msg) {
		
		if(isShowLog) Log.i(TAG, msg);
	}
	
	private void LogE(String msg) {
		
		if(isShowLog) Log.e(TAG, msg);
	}
}
