/*
 * Builds small JSON analytics events and hands them, along with caller-supplied logs, to the
 * AnalyticsLogTransfer singleton, which stamps and queues them. The events cover user-entry funnel
 * steps, session timespans, server selection and emulator check data. Funnel events pass through a
 * per-instance set, so each section is sent at most once per process run. All event methods use
 * the Hive path, which queues at the front and skips the queue limit. onPause and onResume hand
 * off to the transfer's save and reload of queued logs, so they belong in the matching activity
 * lifecycle callbacks.
 */
package com.galvivo.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.galvivo.ConfigurationV1;
import com.galvivo.impl.analytics.AnalyticsLogTransfer;

import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsImpl {
    /**
     * Eager singleton, created when this class is initialized.
     */
    private static final AnalyticsImpl analyticsImpl = new AnalyticsImpl();
    private AnalyticsImpl() {
        // Calling getInstance forces AnalyticsLogTransfer's class initialization, so both of its
        // senders are built and their timers start as soon as this singleton exists, not on the
        // first log.
        AnalyticsLogTransfer.getInstance();
    }
    public static AnalyticsImpl getInstance() {
        return analyticsImpl;
    }
    public void initialize() {

            AnalyticsLogTransfer.getInstance().initialize();

    }

    /**
     * Plain logs go to the back of the queue and are refused (false) once queued plus in-flight
     * logs reach the configured queue limit.
     */
    public boolean sendAnalyticsLog(Map<String, Object> param) {

            return AnalyticsLogTransfer.getInstance().sendAnalyticsLog(param);

    }

    public boolean sendAnalyticsLog(JSONObject logBody) {

            return AnalyticsLogTransfer.getInstance().sendAnalyticsLog(logBody);

    }

    /**
     * Hive logs are pushed to the front and bypass the queue limit check.
     */
    public boolean sendAnalyticsHiveLog(JSONObject logBody) {


            return AnalyticsLogTransfer.getInstance().sendAnalyticsHiveLog(logBody);

    }
    /**
     * Funnel section strings already sent in this process; never cleared or persisted, so a
     * restart allows each section again.
     */
    private HashSet<String> usedFunnelStrings = new HashSet<>();

    /**
     * Converts the enum to its decimal string, e.g. PERMISSION_POPUP becomes "410", and sends it
     * without a tag.
     */
    public static void sendUserEntryFunnelsLogs(FunnelsTrack trackValue) {
        AnalyticsImpl.getInstance().sendUserEntryFunnelsLogs(""+trackValue.getValue(),null);
    }

    /**
     * funnelTrack must be a decimal integer string; anything else, for example "abc", makes
     * Integer.valueOf throw NumberFormatException, which is caught, so nothing is sent or
     * remembered.
     */
    public void sendUserEntryFunnelsLogs(String funnelTrack,String tag) {
        if (TextUtils.isEmpty(funnelTrack)) {
            if (ConfigurationV1.getUseLog())
            Log.d("HIVE", "[AnalyticsImpl] sendUserEntryFunnelsLogs funnelTrack is empty.");
            return;
        }

        // 발송한 funnel track 체크하여 중복발송 안하도록.
        if (usedFunnelStrings.contains(funnelTrack)) {
            if (ConfigurationV1.getUseLog())
            Log.d("HIVE", "[AnalyticsImpl] sendUserEntryFunnelsLogs funnelTrack is duplicated.");

            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("category", "hive_user_entry_log");
            jsonObject.put("sectionId", Integer.valueOf(funnelTrack));

            if (!TextUtils.isEmpty(tag)) {
                jsonObject.put("tag3",tag);
            }


            if (ConfigurationV1.getUseLog())
            Log.d("HIVE", "[AnalyticsImpl] sendUserEntryFunnelsLogs data : "+jsonObject.toString());
            sendAnalyticsHiveLog(jsonObject);

            // Recorded only after the event was handed off, so a failed parse or JSON error leaves
            // the value free to be retried later.
            usedFunnelStrings.add(funnelTrack);

        } catch (JSONException e) {
            if (ConfigurationV1.getUseLog())
            e.printStackTrace();
        } catch (NumberFormatException e){
            if (ConfigurationV1.getUseLog())
            e.printStackTrace();
        }

    }

    /**
     * Both times are stored as given; the send sits outside the try, so the event is queued even
     * if a put failed.
     */
    public void sendSessionTimespan(long startTimeOfSeconds, long lengthTimeOfSeconds) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", "hive_session_timespan");
            jsonObject.put("session_start", startTimeOfSeconds);
            jsonObject.put("session_length", lengthTimeOfSeconds);

            if (ConfigurationV1.getUseLog())
            Log.d("HIVE", "[AnalyticsImpl] sendSessionTimespan data : "+jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsHiveLog(jsonObject);
    }

    public void sendLoginServerSelectLog() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", "hive_login_server_select_log");


            if (ConfigurationV1.getUseLog())
            Log.d("HIVE", "[AnalyticsImpl] sendLoginServerSelectLog data : "+jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsHiveLog(jsonObject);
    }

    /**
     * Client Emulator 검증 데이터
     */
    public void sendClientEmulatorBaseDataLog(String emulatorData ,String baseData) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", "hive_client_emulator_base_data_log");
            jsonObject.put("emulator",emulatorData);
            jsonObject.put("baseData",baseData);

            if (ConfigurationV1.getUseLog())
            Log.d("HIVE", "[AnalyticsImpl] sendClientEmulatorBaseDataLog data : "+jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsHiveLog(jsonObject);
    }


    /**
     * Counts only logs held by the persister, not a batch currently being posted.
     */
    public int remainAnalyticsLogCount() {
        if (ConfigurationV1.getUseLog())
        Log.d("HIVE", "[AnalyticsImpl] remainAnalyticsLogCount : " + AnalyticsLogTransfer.getInstance().remainLogCount());

        return AnalyticsLogTransfer.getInstance().remainLogCount();
    }

    /**
     * Reloads the logs that onPause asked the transfer to save.
     */
    public void onResume(Activity activity) {
        if (ConfigurationV1.getUseLog())
        Log.d("HIVE", "[AnalyticsImpl] onResume");

        AnalyticsLogTransfer.getInstance().loadSavedLog();
    }

    /**
     * Asks the transfer to save the queued logs; nothing is written when the queue is empty.
     */
    public void onPause(Activity activity) {
        if (ConfigurationV1.getUseLog())
        Log.d("HIVE", "[AnalyticsImpl] onPause");

        AnalyticsLogTransfer.getInstance().saveAndClearLog();
    }








    private boolean isExistClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
	/**
	 * Funnel step codes sent as sectionId; they rise by 10 within a stage and by 100 between
	 * stages, from analytics id creation (400) to promotion banner clicks (1000).
	 */
	public enum FunnelsTrack {

        // 생성필요할때.
        CREATE_ANALYTICS_ID(400),
        // 권한팝업 띄웠을때.
        PERMISSION_POPUP(410),
        // 공지사항 팝업 띄웠을때.
        NOTICE_POPUP(420),
        AGREEMENT_POPUP(430),
        // 서버선택창 보였을때 or 최근서버정보가 없어서 게임시작버튼 눌렀을때. ( 이시점에 token들을 사용할수있어야함.)
        SELECT_SERVER(500),
        // 서버점검 팝업시
        SERVER_MAINTENANCE_POPUP(600),
        // 게임실행이나 업데이트직전.
        ADDITIONAL_DOWNLOAD(700),
        // 게임업데이트 완료되었을때.
        ADDITIONAL_DOWNLOAD_COMPLETE(800),
        // 로그인 직전에(뷰 띄우기직전 ?) 모든과정이 완료되었을때.
        LOGIN(900),

        // 프로모션 배너클릭
        PROMOTION_BANNER(1000);

        /**
         * The number sent as sectionId.
         */
        private int value;
        FunnelsTrack(int value) {

            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
    }

}
