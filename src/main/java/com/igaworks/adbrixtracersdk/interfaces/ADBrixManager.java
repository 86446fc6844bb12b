/*
 * Keeps session and activity tracking for an app in static state, storing each activity as a JSON
 * field list in the "activityForTracking" SharedPreferences and sending it through one shared
 * ADBrixTracer. startSession must be called first, because it stores appContext; most other public
 * calls only log an error while appContext is null. startSession decides whether a new session
 * begins or the previous one continues, resends pending CPE completions, flushes stored
 * activities, and records a session start. endSession lowers the nesting count, works out the
 * session length, sends referrer, tracking and demographic calls, and records a session end that
 * the next startSession may discard. Demographic values are written to SharedPreferences, or held
 * in memory until a context exists.
 */
package com.igaworks.adbrixtracersdk.interfaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import com.igaworks.adbrixtracersdk.cores.ADBrixTracer;
import com.igaworks.adbrixtracersdk.cores.ATRequestParameter;
import com.igaworks.adbrixtracersdk.cores.ATUpdateLog;
import com.igaworks.adbrixtracersdk.cores.AdPOPcornTracer2;
import com.igaworks.adbrixtracersdk.cpe.CPECompletionHandler;
import com.igaworks.adbrixtracersdk.db.ActivityDAOForRestore;
import com.igaworks.adbrixtracersdk.db.CPESessionImpressionDAO;
import com.igaworks.adbrixtracersdk.db.ConversionDAOForRetryCompletion;
import com.igaworks.adbrixtracersdk.model.RetryCompleteConversion;
import com.igaworks.adbrixtracersdk.standalone.OpenUDID_manager;
import com.igaworks.adbrixtracersdk.util.AdbrixLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ADBrixManager {
	
/*
 * session_stack_count : startSession(), endSession() API를 멀티 호출시 중복 호출에 대한 카운트 변수
 * session_stack_count++ : startSession() API 호출 시 증가하고 endSession() API 호출시 감소
 * session_stack_count == 0 : endSession() API 호출시 감소처리 후 값이 0인 경우는 session을 종료함
 * session_stack_count >= 4 : startSession() API 호출시 값이 4 이상인 경우는 endSession() API 호출없이 startSession() API 호출이 계속 되었다고 판단하고 카운트를 reset함
 * 
 */
	
	/** 현재 클래스 명 TAG로 설정 **/
	private static String TAG = "ADBrixManager"; 

	/**
	 * Built once by createTracerInstance; later calls only give it a new context.
	 */
	private static ADBrixTracer tracerInstance = null;
	/**
	 * Rebuilt by startSession; activity() and endSession() reach it only after appContext is set,
	 * which happens in the same call.
	 */
	private static ATRequestParameter parameter;
	/**
	 * appkey, hashkey and marketInfo are read from manifest meta-data the first time the tracer is
	 * created.
	 */
	private static String appkey = "";
	private static String hashkey = "";
	private static String marketInfo = "";
	/**
	 * Forced to false when use_test_server is true.
	 */
	private static boolean security_enable = false;
	private static boolean test_server_enable = false;
	/**
	 * startSession, endSession and endTimer hold SystemClock.elapsedRealtime() values; endTimer of
	 * 0 means no ended session is waiting to be continued.
	 */
	private static long startSession = 0; 
	private static long endSession = 0;
	private static long endTimer = 0;
	/**
	 * Length of the last completed session, used to find its stored "session/end" record when a
	 * session is continued.
	 */
	private static long endSessionParam = 0; 
	/**
	 * Example: the session ended at elapsed 100000 ms and restarted at 150000 ms, so background
	 * time is 50000 ≤ 60000 and the session continues.
	 */
	private static long ContinueSessionMillis = 60000;	//1분
	/**
	 * True only when startSession begins a new session; it triggers the launch-count increase and
	 * the impression reset.
	 */
	private static boolean shouldSendCompleteCall = false;
	/**
	 * Only incremented when enableDetailAdbrix is true, so without detailed tracking it stays 0
	 * and every start/end pair is outermost.
	 */
	private static int session_stack_count = 0;
	/**
	 * Gives a 14-digit local timestamp for created_at, as in the example record in endSession.
	 */
	private static String dateFormat = "yyyyMMddHHmmss";
	/**
	 * True for adbrix/tracer keys, taken from the adPOPcorn_enable_adbrix_tracking flag when that
	 * key exists, false for plain adPOPcorn keys.
	 */
	static private boolean enableDetailAdbrix = false;
	
	/**
	 * prev_group and prev_activity chain each record to the one before; a new session resets them,
	 * and a session end never replaces them.
	 */
	private static String prev_activity = "";
	private static String prev_group = "";
	
	/**
	 * Demographics set while appContext is null wait here until endSession writes them to
	 * "demoForTracking".
	 */
	private static List<String> localDemographicInfo;
	
	private static Context appContext;
	
	/* Tracer 초기화 */
	private static void init(Context context) {
		Log.d("TracerLauncher", "init");
		
		tracerInstance = createTracerInstance(context);
		// Fills a new parameter object with the same values startSession sets.
		parameter = new ATRequestParameter(context);
		parameter.setAppKey(appkey);
		parameter.setMc(appkey);
		parameter.setActivityName("start");
		parameter.setMarketPlace(marketInfo);	
		
		parameter.setSecurity_enable(security_enable);
		parameter.setHashkey(hashkey);
	}
	private static void activity(String activity, Context context){
		AdPOPcornTracer2 tracerInstance = createTracerInstance(context);
		tracerInstance.setActivityId(activity);
		tracerInstance.initCustomIcon();
	}
	
	/**
	 * Returns the shared tracer, creating it on first use from manifest meta-data; any failure,
	 * such as an app without meta-data (null metaData) or a wrongly typed value, is rethrown as
	 * RuntimeException.
	 */
	private static ADBrixTracer createTracerInstance(Context context ){
		if (tracerInstance != null) {
			tracerInstance.setContext(context);
		}else{
			
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				// First precedence: the adPOPcorn tracking flag is present, so adPOPcorn keys are
				// used and the flag sets detailed tracking.
				if(ai.metaData.containsKey("adPOPcorn_enable_adbrix_tracking")){
					appkey = (String) ai.metaData.get("adPOPcorn_media_key");
					hashkey = (String) ai.metaData.get("adPOPcorn_hash_key");
					marketInfo = (String) ai.metaData.get("adPOPcorn_market_info");
					enableDetailAdbrix = (Boolean)ai.metaData.get("adPOPcorn_enable_adbrix_tracking");
					Log.d("IGAW_QA", "ADBrixManager > 1. ADPOPCORN meta-data used in sdk instead of adbrix meta-data.");
				}else if(ai.metaData.containsKey("adPOPcorn_media_key")){
					appkey = (String) ai.metaData.get("adPOPcorn_media_key");
					hashkey = (String) ai.metaData.get("adPOPcorn_hash_key");
					marketInfo = (String) ai.metaData.get("adPOPcorn_market_info");
					enableDetailAdbrix = false;
					Log.d("IGAW_QA", "ADBrixManager > 2. ADPOPCORN meta-data used in sdk instead of adbrix meta-data.");
				}else{
					if(ai.metaData.containsKey("tracer_app_key"))
						appkey = String.valueOf(ai.metaData.get("tracer_app_key"));
					else if(ai.metaData.containsKey("adbrix_app_key"))
						appkey = String.valueOf(ai.metaData.get("adbrix_app_key"));
					
					if(ai.metaData.containsKey("tracer_hash_key")){
						hashkey = String.valueOf(ai.metaData.get("tracer_hash_key"));
					}else if(ai.metaData.containsKey("adbrix_hash_key")){
						hashkey = String.valueOf(ai.metaData.get("adbrix_hash_key"));
					}
					
					if(ai.metaData.containsKey("tracer_market_info"))
						marketInfo = String.valueOf(ai.metaData.get("tracer_market_info"));
					else if(ai.metaData.containsKey("adbrix_market_info"))
						marketInfo = String.valueOf(ai.metaData.get("adbrix_market_info"));
					else
						marketInfo = "google";
					enableDetailAdbrix = true;
					Log.d("IGAW_QA", "ADBrixManager > 3. ADBRIX meta-data used in sdk.");
				}
				
				
				if(ai.metaData.containsKey("tracer_high_security")){
					security_enable = (Boolean) ai.metaData.get("tracer_high_security");
				}else{
					security_enable = false;
				}
				// A test server turns high security off even if tracer_high_security is true.
				if(ai.metaData.containsKey("use_test_server")){
					test_server_enable = (Boolean) ai.metaData.get("use_test_server");
					if(test_server_enable){
						security_enable = false;
					}
				}else{
					test_server_enable = false;
				}
			
				tracerInstance = new ADBrixTracer(appkey, hashkey, marketInfo, security_enable, test_server_enable, context);
				
				OpenUDID_manager.sync(context);
				// A new tracer starts with no nested sessions.
				session_stack_count = 0;
				
				Log.d("IGAW_QA", "ADBrixManager > version : " + ATUpdateLog.VERSION);
				Log.d("IGAW_QA", "ADBrixManager > appkey : " + appkey);
				Log.d("IGAW_QA", "ADBrixManager > marketInfo : " + marketInfo);
				Log.d("IGAW_QA", "ADBrixManager > enableDetailAdbrix : " + enableDetailAdbrix);
				
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		return tracerInstance;
	}
	/**
	 * Stores one activity as a JSON field list without braces, chaining prev_group/prev_activity,
	 * then runs the CPE completion check for it.
	 */
	private static void activity(String category, String activity, String sessionTime, Context context){
	
		String activity_info = "";
		
		Log.d(TAG, "activity() API >> group : " + category + " activityName : " + activity);
		// With no context nothing is stored or sent; only an error is logged.
		if(appContext == null){
			Log.e("IGAW_QA", "ADBrixManager > application context error, please check context value. startSession() should be called at least once.");
		}else{
			tracerInstance = createTracerInstance(appContext);
			Calendar mDateAndTime = Calendar.getInstance();
			Date date = mDateAndTime.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.KOREA);
			String created_at = String.format("%s", sdf.format(date));
			
			Log.d("IGAW_QA", "ADBrixManager > called activity() : prev_activity :"+prev_activity+" prev_group : "+prev_group);
			Log.d("IGAW_QA", "ADBrixManager > called activity() : activity :"+activity+" param : "+sessionTime+" created_at : "+created_at);
			
			// A null param is written as an empty string, so error(activity, e) with a null
			// exception message stores "param":"".
			if(sessionTime != null)
			{
				activity_info += "\"prev_group\":"+JSONObject.quote(prev_group)+","+"\"prev_activity\":"+JSONObject.quote(prev_activity)+","+"\"group\":"+JSONObject.quote(category)+","+"\"activity\":"+JSONObject.quote(activity)+","+"\"param\":"+JSONObject.quote(sessionTime)+","+"\"created_at\":"+"\""+created_at+"\"";
			}
			else
			{
				activity_info += "\"prev_group\":"+JSONObject.quote(prev_group)+","+"\"prev_activity\":"+JSONObject.quote(prev_activity)+","+"\"group\":"+JSONObject.quote(category)+","+"\"activity\":"+JSONObject.quote(activity)+","+"\"param\":"+"\"\""+","+"\"created_at\":"+"\""+created_at+"\"";
			}
			
			// The record text is both key and value, so identical records in the same second (same
			// created_at) collapse into one entry.
			SharedPreferences trackingSP = context.getSharedPreferences("activityForTracking", 0);
			SharedPreferences.Editor trackingEditor = trackingSP.edit();
			trackingEditor.putString(activity_info, activity_info);
			trackingEditor.commit();
			
			// Only a "session"/"end" record leaves the previous activity unchanged, so a continued
			// session chains from the last real activity.
			if(!category.equals("session") || !activity.equals("end")){
				prev_activity = activity;
				prev_group = category;
			}
			
			CPECompletionHandler.checkAndComplete(context, category, activity, parameter, tracerInstance, null);
		}
		
	}
	
	/**
	 * Sends a referrer call with an empty activity list, using the stored application context
	 * rather than the argument.
	 */
	public static void onReceiveRefferel(Context context){
		if(appContext == null){
			Log.e("IGAW_QA", "ADBrixManager > application context error, please check context value. startSession() should be called at least once.");
		}else{
			ADBrixTracer adBrixTracer = createTracerInstance(appContext);
			adBrixTracer.referrerCallForADBrix(parameter, appContext, new ArrayList<String>());
		}
		
	}
	
	/**
	 * Opens or resumes a session; calls may nest, and each should be paired with endSession.
	 */
	public static void startSession(Context context) {
		boolean session_continue = false;
		appContext = context;
		tracerInstance = createTracerInstance(appContext);
		Log.d("IGAW_QA", "ADBrixManager > startSession() : statck_count :" + (session_stack_count));

		// Parameters are refreshed on every start so key, market and security follow the current
		// meta-data values.
		parameter = ATRequestParameter.getATRequestParameter(appContext);	
		parameter.setAppKey(appkey);
		parameter.setMc(appkey);
		parameter.setActivityName("start");
		parameter.setMarketPlace(marketInfo);	
		
		parameter.setSecurity_enable(security_enable);
		parameter.setHashkey(hashkey);
		
		tracerInstance.initCustomIcon();
		
		// Four or more starts without ends are treated as lost ends: the count and the
		// continuation timer are reset, so a new session begins.
		if(session_stack_count >= 4){
			Log.e(TAG, "The startSession API is called continuously without endSession API. Please make sure that the startSession and endSession API is called as a pair of an activity unit");
			Log.e("IGAW_QA", "ADBrixManager > startSession() : The startSession API is called continuously without endSession API. Please make sure that the startSession and endSession API is called as a pair of an activity unit");
			session_stack_count = 0;
			endTimer = 0;
		}  
		
		// Outermost start: continue if the last end was within ContinueSessionMillis, otherwise
		// start a new session and reset startSession. A nested start always continues.
		if(session_stack_count == 0){
			if(endTimer > 0 ){
				long background_time = SystemClock.elapsedRealtime() - endTimer;
				if(background_time <= ContinueSessionMillis){
					session_continue = true;
					shouldSendCompleteCall = false;
					
				}else{
					shouldSendCompleteCall = true;
					startSession = SystemClock.elapsedRealtime();
				}	
			}else{
				shouldSendCompleteCall = true;
				startSession = SystemClock.elapsedRealtime();
			}
		}else{					
			session_continue = true;
			shouldSendCompleteCall = false;
		}
		
		// Per new session, the launch count rises once and stored CPE impressions are cleared.
		if(shouldSendCompleteCall){
			parameter.increaseAppLaunchCount();
			CPESessionImpressionDAO.getInstance().clearImpressionData(context);
		}
		
		ArrayList<String> completeConversions = parameter.getCompleteConversions();
		if(completeConversions != null && completeConversions.size() > 0){
			tracerInstance.completeCPECallForADBrix(parameter, context, completeConversions);
		}
		
		// Retries failed CPE completions: keys already retried 3 or more times are removed and not
		// sent, the rest are resent together.
		ConversionDAOForRetryCompletion retryDao = ConversionDAOForRetryCompletion.getDAO(context);
		List<RetryCompleteConversion> retryConversionList = retryDao.getRetryConversions();
		if(retryConversionList != null && retryConversionList.size() > 0){
			
			AdbrixLogger.Logging(context, TAG, "cpe complete retry start, the num of conversion = " + retryConversionList.size(), 3);
			ArrayList<String> retryConversion = new ArrayList<String>();
			for(RetryCompleteConversion conversion : retryConversionList){
				if(conversion.getRetryCount() >= 3 ){
					retryDao.removeRetryCount(conversion.getConversionKey());
					AdbrixLogger.Logging(context, TAG, "cpe complete retry failed 3 times, conversionKey = " + conversion.getConversionKey(), 3);
				}else{
					retryConversion.add(conversion.getConversionKey());
					AdbrixLogger.Logging(context, TAG, "cpe complete retry, conversionKey = " + conversion.getConversionKey(), 3);
				}
			}
			tracerInstance.completeCPECallForADBrix(parameter, context, retryConversion);
		}
		
		
		// Flushes every stored activity. When resuming after a short background, the stored end
		// record whose param equals endSessionParam is dropped, so the break does not count as a
		// session end.
		SharedPreferences tracerSP = appContext.getSharedPreferences("activityForTracking", 0);
		Collection<?> trackingCollection = tracerSP.getAll().values();
		int save_num = trackingCollection.size();
		
		if(save_num != 0){
			Iterator<?> itForRetry = trackingCollection.iterator();
			
			ArrayList<String> activity_info_list = new ArrayList<String>();
			while (itForRetry.hasNext()) {
				String activity = (String) itForRetry.next();
				if (session_stack_count == 0 && session_continue) {		//session 유지			
					// Example: the previous session lasted 60200 ms, so a record containing
					// "param":"60200" for group session/activity end is skipped.
					if(activity.contains("\"group\":\"session\",\"activity\":\"end\",\"param\":\""+endSessionParam+"\"")){
						Log.d("IGAW_QA", "ADBrixManager > startSession : keep session!!!");	
					} else {
						activity_info_list.add(activity);
					}
				} else {
					activity_info_list.add(activity);
					// Any record taken on this path clears endSessionParam, so later starts match
					// no end record.
					endSessionParam = 0;
				}
			}
			// Storage is cleared before sending, so records are not kept for a retry here.
			SharedPreferences.Editor trackingEditor = tracerSP.edit();
			trackingEditor.clear();
			trackingEditor.commit();
			if(activity_info_list.size() > 0){
				tracerInstance.trackingForADBrix(parameter, appContext, activity_info_list);
			}
			
			// The referrer call is only made for a new session, and then only when a
			// detailed-tracking endSession has run before ("fts") or detailed tracking is off.
			SharedPreferences firstStartSP = context.getSharedPreferences("firstStart", 0);
			if(session_continue) {
				
			} else {
				if(firstStartSP.contains("fts")) {					
					tracerInstance.referrerCallForADBrix(parameter, appContext, activity_info_list);
				} else {
					if(!enableDetailAdbrix) {
						tracerInstance.referrerCallForADBrix(parameter, appContext, activity_info_list);
					}
				}
			}
		}
		
		tracerInstance.getScheduleForADBrix(parameter, context);
		
		// A resumed session logs "session/start" to the restore DAO instead of a new record; a new
		// session resets the chain and records its start.
		if(session_continue)
		{
			ActivityDAOForRestore activityDAOForRestore = ActivityDAOForRestore.getDAO(context);
			activityDAOForRestore.addItem("session", "start");
		}
		else
		{			
			prev_activity = "";
			prev_group = "";
			activity("session", "start", null, appContext);
		}
		// Cleared so a later unpaired start does not count as a continuation of this one.
		endTimer = 0;
		if(enableDetailAdbrix) {
			session_stack_count++;
		}
	}
	
	
	/**
	 * Closes one nesting level; only the outermost end computes the session length, flushes
	 * activities and records "session/end".
	 */
	public static void endSession() {
		long sessionTime = 0;
		Log.d(TAG, "endSession : statck_count : " + session_stack_count);
		ADBrixTracer adBrixTracer = null;
		
		if(appContext == null){
			Log.e("IGAW_QA", "ADBrixManager > application context error, please check context value. startSession() should be called at least once.");
		}else{
			adBrixTracer = createTracerInstance(appContext);
			
			endSession = SystemClock.elapsedRealtime(); 
			
			// The count never drops below zero, so extra endSession calls act as outermost ends.
			if(session_stack_count > 0) 
				session_stack_count--;
			
			// Example: startSession at elapsed 1000 ms, endSession at 61200 ms gives sessionTime
			// 60200, which is kept in endSessionParam.
			if(session_stack_count == 0){
				endTimer = endSession;
				sessionTime = endSession - startSession;
				endSessionParam = sessionTime;
				
			}else{
				endTimer = 0;
			}	
			
			// With detailed tracking, the "fts" flag is set on every end. If a referral key
			// exists, all stored records plus a built "session/end" record go to the referrer
			// call, without clearing storage.
			if(enableDetailAdbrix){
				
				SharedPreferences firstStartSP = appContext.getSharedPreferences("firstStart", 0);
				SharedPreferences.Editor firstEditor = firstStartSP.edit();
				firstEditor.putBoolean("fts", true); 
				firstEditor.commit();
				
				if(parameter.getReferralKey() != null){
				
					ArrayList<String> activity_info_list = new ArrayList<String>();
					SharedPreferences tracerSP = appContext.getSharedPreferences("activityForTracking", 0);
					Collection<?> trackingCollection = tracerSP.getAll().values();
					
					if(trackingCollection.size() != 0){
						Iterator<?> itForSession = trackingCollection.iterator();
						while (itForSession.hasNext()) {
							String activity = (String) itForSession.next();
							Log.d("IGAW_QA", "ADBrixManager > endSession >> send activity : "+activity);
							activity_info_list.add(activity);
						}	
					}
					
					Calendar mDateAndTime = Calendar.getInstance();
					Date date = mDateAndTime.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.KOREA);
					String created_at = String.format("%s", sdf.format(date));
					//"prev_group":"session","prev_activity":"start","group":"session","activity":"end","param":"60200","created_at":"20130530140908"
					
					String activity_info = "\"prev_group\":"+"\""+prev_group+"\""+","+"\"prev_activity\":"+"\""+prev_activity+"\","+"\"group\":"+"\""+"session"+"\""+","+"\"activity\":"+"\""+"end"+"\""+","+"\"param\":"+"\""+Long.toString(sessionTime)+"\""+","+"\"created_at\":"+"\""+created_at+"\"";
					activity_info_list.add(activity_info);
					adBrixTracer.referrerCallForADBrix(parameter, appContext, activity_info_list);
				}				
			}
	        	
			// Only the outermost end sends and clears stored activities; nested ends leave them
			// for later.
			if(session_stack_count == 0){ 
				SharedPreferences tracerSP = appContext.getSharedPreferences("activityForTracking", 0);
				Collection<?> trackingCollection = tracerSP.getAll().values();
		        if(trackingCollection.size() != 0){
		        	Iterator<?> itForSession = trackingCollection.iterator();
		        	ArrayList<String> activity_info_list = new ArrayList<String>();
		        	
		        	while (itForSession.hasNext()) {
		        		String activity = (String) itForSession.next();
		        		Log.d("IGAW_QA", "ADBrixManager > endSession >> send activity : "+activity);
		        		activity_info_list.add(activity);
		        	}	
		        	
					SharedPreferences.Editor trackingEditor = tracerSP.edit();
					trackingEditor.clear();
					trackingEditor.commit();
					 
		        	if(activity_info_list.size() > 0){
						adBrixTracer.trackingForADBrix(parameter, appContext, activity_info_list);
		        	}
		        }
			}
			
			
			
			// Moves buffered demographics into "demoForTracking", keyed by demo_key; commit and
			// clearing of the buffer still run after a JSONException.
			SharedPreferences demoPref = appContext.getSharedPreferences("demoForTracking", 0);
	        if(localDemographicInfo != null && localDemographicInfo.size() > 0){
	        	SharedPreferences.Editor demoEditor = demoPref.edit();
	        	try {
	        		for(int i=0; i < localDemographicInfo.size(); i++){
	        			String demo = (String)localDemographicInfo.get(i);
	        			JSONObject jsonItem = new JSONObject(demo);
	        			demoEditor.putString(jsonItem.getString("demo_key"), demo);
	        		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	demoEditor.commit();
	        	localDemographicInfo.clear();
	        }
			
	        
	        // Any stored demographic triggers a send; entries are not removed here, so they are
	        // sent again on later ends.
	        if(demoPref.getAll().values().size() != 0){
	        	adBrixTracer.demographicCallForADBrix(parameter, appContext);
	        }
	        
	        // The end record is stored after the flush, so it waits for the next startSession,
	        // which sends it or drops it if the session continues.
	        if(session_stack_count == 0)
	        { 	
	        	activity("session", "end", Long.toString(sessionTime), appContext);
	        }
		}
		
	}

	/**
	 * The public wrappers differ only in group name: "fte", "viral", "ret", "buy", "error",
	 * "custom", or the given group.
	 */
	public static void firstTimeExperience(String activity) {
		activity("fte", activity, null, appContext);
	}
	
	public static void firstTimeExperience(String activity, String param) {
		activity("fte", activity, param, appContext);
	}
	
	public static void viral(String activity) {
		activity("viral", activity, null, appContext);
	}

	public static void viral(String activity, String param) {
		activity("viral", activity, param, appContext);
	}

	public static void retention(String activity) {
		activity("ret", activity, null, appContext);
	}

	public static void retention(String activity, String param) {
		activity("ret", activity, param, appContext);
	}

	public static void buy(String activity) {
		activity("buy", activity, null, appContext);
	}

	public static void buy(String activity, String param) {
		activity("buy", activity, param, appContext);
	}

	public static void error(String activity, String param) {
		activity("error", activity, param, appContext);
	}
	
	public static void error(String activity, Exception e) {
		// A null exception message makes param null, which activity() stores as an empty string.
		activity("error", activity, e.getMessage()	, appContext);
	}
	
	public static void custom(String activity) {
		activity("custom", activity, null, appContext);
	}
	
	public static void custom(String group, String activity) {
		activity(group, activity, null, appContext);
	}

	public static void custom(String group, String activity, String param) {
		activity(group, activity, param, appContext);
	}
	
	public static void setAge(int age){
    	save_demographic("age", Integer.toString(age));
    }
	
	/**
	 * Intended to take a Gender constant, stored as its decimal text.
	 */
	public static void setGender(int gender){
    	save_demographic("gender", Integer.toString(gender));
    }
	
	public static void setUserId(String id){
		save_demographic("userId", id);
	}
	
	public static void setDemographic(String key, String value){
		save_demographic(key, value);
	}
	/**
	 * Builds {"demo_key":key,"demo_value":value}, e.g. "age" and 30 give
	 * {"demo_key":"age","demo_value":"30"}. With a context it writes to both preference files,
	 * where a later value for the same key replaces the earlier one; otherwise it buffers in
	 * memory.
	 */
	private static void save_demographic(String key, String value){
    	String demo = "";
    	try {
    		Log.d("IGAW_QA", "ADBrixManager > save_demographic() >> key "+key+" value : "+value);
    	    	
        	demo = demo + "{\"demo_key\":"+JSONObject.quote(key)+",";
        	demo = demo + "\"demo_value\":"+JSONObject.quote(value)+"}";
        	    	
        	if(appContext != null)
        	{
        		SharedPreferences persistantDemoPref = appContext.getSharedPreferences("persistantDemoForTracking", 0);
        		SharedPreferences.Editor persistantDemoEditor = persistantDemoPref.edit();
        		persistantDemoEditor.putString(key, demo);
        		persistantDemoEditor.commit();
        	}
			
        	if(appContext == null)
        	{
        		// startSession() 호출 전에는 메모리에 보관했다가 endSession()에서 저장
        		if(localDemographicInfo == null){
            		localDemographicInfo = new ArrayList<String>();
            	}
        		localDemographicInfo.add(demo);
        	}
        	else
        	{
        		SharedPreferences demoPref = appContext.getSharedPreferences("demoForTracking", 0);
            	SharedPreferences.Editor demoEditor = demoPref.edit();
            	demoEditor.putString(key, demo);
            	demoEditor.commit();
        	}
	    }catch (Exception e) {
			e.printStackTrace();
		}
    	    	
    }
	
    /**
     * Codes for setGender: 1 female, 2 male. The constants are static, so no instance is needed.
     */
    public class Gender { 
        public final static int FEMALE = 1;
        public final static int MALE = 2;
    }
}
