/*
 * Queues analytics logs in LogPersisterV2 stores and ships them in batches to the C2S analytics
 * server. The singleton owns two senders: one for analytics logs tuned by ConfigurationV1, and one
 * for debug logs with fixed limits. Each sender has its own persister path and a Timer that
 * periodically calls sendingLog. Callers push JSON logs through the sendAnalyticsLog variants,
 * which first stamp time, ids and category via addLogBody. On each tick a sender takes a
 * transaction of up to its send limit, wraps it with a device header, gzips and posts it, and
 * commits only on a successful server answer, otherwise rolling back. A static flag shared by both
 * senders keeps at most one batch in flight at a time.
 */
package com.galvivo.impl.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.daldavel.module.analytics.C2SAnalyticsManager;
import com.daldavel.module.manager.ModuleManager;
import com.galvivo.ConfigurationV1;
import com.galvivo.base.Android;
import com.galvivo.base.HIVETime;
import com.galvivo.base.HttpClient;
import com.galvivo.base.JSONObjectCI;
import com.galvivo.base.LogPersisterV2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsLogTransfer {


	/**
	 * Built during class initialization, which also starts both sender timers.
	 */
	public final static AnalyticsLogTransfer analyticsLogTransfer = new AnalyticsLogTransfer();

    private HIVEAnalyticsSender analyticsSender;
    private HIVEAnalyticsSender debugLogSender;

	/**
	 * Fixed limits for the debug sender: at most 1000 logs per post, a save count of 10000, and
	 * one post attempt per second.
	 */
	private final int DEBUG_MAX_SNEDLOG_COUNT = 1000;
    private final int DEBUG_MAX_SAVE_COUNT = 10000;
    private final float DEBUG_DEFAULT_TIMER_SECONDS = 1;

	private AnalyticsLogTransfer() {
        // Read once here; the per-post send limit stays as read, while the send cycle is re-read
        // by the analytics timer and the queue limit by sendAnalyticsLog on each call.
        int maxSendLog = ConfigurationV1.getAnalyticsSendLimit();
        float sendingCycleSecond = ConfigurationV1.getAnalyticsSendCycleSeconds();
        int maxSaveLog = ConfigurationV1.getAnalyticsQueueLimit();

		analyticsSender = new HIVEAnalyticsSender();
        analyticsSender.initWithLogPersisterPath(
                "/hive_analytics/",
                maxSendLog, maxSaveLog,
                sendingCycleSecond, false
        );
        debugLogSender = new HIVEAnalyticsSender();
        debugLogSender.initWithLogPersisterPath("/hive_log/",
                DEBUG_MAX_SNEDLOG_COUNT , DEBUG_MAX_SAVE_COUNT ,DEBUG_DEFAULT_TIMER_SECONDS,true);
	}

	public static AnalyticsLogTransfer getInstance() {
		return analyticsLogTransfer;
	}

	/**
	 * Only reports readiness; the senders already exist because the constructor ran, so this
	 * starts nothing.
	 */
	public void initialize() {
		if (analyticsSender == null)
			Log.w("HIVE", "analyticsSender not ready");
		if (debugLogSender == null)
			Log.w("HIVE", "debugLogSender not ready");
        if (ConfigurationV1.getUseLog())
		Log.d("HIVE", "[HIVEAnalyticsSender] initialize.");
	}
    /**
     * Mutates the caller's object in place, adding dateTime, device_dateTime, timezone,
     * is_hive_time, a fresh 32-character guid, vid, uid, did, server_id and a default category; a
     * JSONException stops the remaining puts, but the caller still queues the log.
     */
    private void addLogBody(JSONObject logbody) {
        String did = "";
        String uid = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);


            // 날짜 시간 태그 세팅 ( hive time 없을경우 로컬타임, 있을경우 hive 시간에서 받아온 시간.)
            Date date = null;
            // When a Hive base time is set, its clock is used for dateTime; otherwise the current
            // device instant is used.
            if( HIVETime.isSetBaseTime() ) {
                date = HIVETime.HIVEGetHIVETime();
            } else {
                date = cal.getTime();
            }
            // The formatters have no zone set, so both timestamps are written in the device
            // default zone even though the Calendar was created in GMT; the Calendar only supplies
            // the current instant.
            String strDate = sdf.format(date);
            logbody.put("dateTime", strDate);
            // 실제 저장하면서 날짜 표시용 ( hive time 없을때는 항상 실제시간을 알지만, hive time있을때도 로컬기준으로 시작하는 시점은 알아야함.)
            logbody.put("device_dateTime", sdf.format(cal.getTime()));
            // timezone 추가.
            SimpleDateFormat sdfTimeZone = new SimpleDateFormat("Z", Locale.US);
            String strTimeZone = sdfTimeZone.format(date);
            // Turns the RFC 822 offset into GMT form, e.g. "+0900" becomes "GMT+09:00" and "-0530"
            // becomes "GMT-05:30".
            logbody.put("timezone", "GMT"+strTimeZone.substring(0, 3)+":"+strTimeZone.substring(3, 5));
            logbody.put("is_hive_time", HIVETime.isSetBaseTime());

            // generate guid uuid
            logbody.put("guid", UUID.randomUUID().toString().replace("-", ""));

            // vid
            String vid = ModuleManager.getDatas(ConfigurationV1.getContext()).getVID();
            if (TextUtils.isEmpty(vid)) {
                // 생성필요.
            }


            // uid
            uid = ModuleManager.getDatas(ConfigurationV1.getContext()).getUID();
            // Missing ids are sent as empty strings rather than omitted.
            if (TextUtils.isEmpty(uid)) {
                uid = "";
            }

            // did
            did = ModuleManager.getDatas(ConfigurationV1.getContext()).getDID();
            if (TextUtils.isEmpty(did)) {
                did = "";
            }


            JSONObjectCI.put(logbody, JSONObjectCI.KEY.VID);

            logbody.put("uid",uid);

            logbody.put("did",did);

            // Logs without a category are labelled "test".
            if (!logbody.has("category")) {
                logbody.put("category", "test");
            }

            logbody.put("server_id",ConfigurationV1.getServerId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Counts in-flight plus stored logs against the queue limit, e.g. limit 500 with 20 in flight
	 * and 480 stored gives 500, so the log is refused.
	 */
	public boolean sendAnalyticsLog(JSONObject logBody) {

		int currentCount = analyticsSender.currentSendingCount +
				analyticsSender.logPersister.getLogCount();
		int maxRemaining = ConfigurationV1.getAnalyticsQueueLimit();

		if (currentCount >= maxRemaining) {
			return false;
		}

		return sendAnalyticsLog(logBody,false,analyticsSender.logPersister);
	}

	public boolean sendAnalyticsLog(Map<String, Object> param) {
		JSONObject jsonObject = (JSONObject)Android.mapToJSON(param);
		return sendAnalyticsLog(jsonObject);
	}

    /**
     * Goes to the front of the analytics queue and skips the limit check, so Hive events are
     * queued even when the queue is full.
     */
    public boolean sendAnalyticsHiveLog(JSONObject logBody) {
        return sendAnalyticsLog(logBody,true,analyticsSender.logPersister);
    }

    /**
     * isFirst chooses pushFrontLogs over pushBackLogs, and the result is whatever that push
     * returns.
     */
    public boolean sendAnalyticsLog(JSONObject logBody, boolean isFirst, LogPersisterV2 persister) {
        addLogBody(logBody);

        if (isFirst)
            return persister.pushFrontLogs(logBody);
        else
            return persister.pushBackLogs(logBody);
	}

    /**
     * Only stored logs; unlike the limit check, currentSendingCount is not added here.
     */
    public int remainLogCount() {
        return analyticsSender.logPersister.getLogCount();
    }

	/**
	 * Only the analytics sender's persister is saved, not the debug one, and nothing is written
	 * when it is empty.
	 */
	public void saveAndClearLog() {
        LogPersisterV2 logInstance = analyticsSender.logPersister;
        if(logInstance.getLogCount() > 0 ) {
            logInstance.saveLogFile(true);
        }
	}

	/**
	 * Loads into the analytics persister only.
	 */
	public void loadSavedLog() {
        LogPersisterV2 logInstance = analyticsSender.logPersister;
        logInstance.loadLogFile(true);
	}

    /**
     * Debug logs go to the front of the debug persister with no count limit.
     */
    public boolean sendDebugLog(JSONObject jsonobject) {
        return sendAnalyticsLog(jsonobject ,true, debugLogSender.logPersister);
    }


	/**
	 * Periodic batch uploader bound to one LogPersisterV2 path; initWithLogPersisterPath must run
	 * before use, since it creates the persister and starts the timer.
	 */
	private static class HIVEAnalyticsSender {

        /**
         * Set to this during init; the timer compares it with the transfer's analyticsSender to
         * tell whether it belongs to the analytics sender.
         */
        private HIVEAnalyticsSender senderInstance;

        /**
         * Static, so both senders share it: while either one is posting, the other's timer tick
         * returns at once.
         */
        static volatile AtomicBoolean isSending = new AtomicBoolean(false);

        /**
         * Minimum free heap, in MiB, needed before a batch is built.
         */
        private final long LIMIT_FREEMEM_SIZE = 2;

        private LogPersisterV2 logPersister;
        private int MAX_SENDLOG_COUNT = 0;
        private Timer timer;
        private TimerTask timerTask;
        private float DEFAULT_TIMER_SECONDS = 0;
        /**
         * Size of the batch being posted, or 0 when idle.
         */
        private int currentSendingCount = 0;

        private boolean isBlockLog;

        private HIVEAnalyticsSender() {
        }

        public void initWithLogPersisterPath(String logPersisterPath, int maxSendLogCount, int maxSaveLogCount, float cycleSeconds,boolean innerLog) {
            if (ConfigurationV1.getUseLog()) {
                Log.d("HIVE",
                        "[HIVEAnalyticsSender] initWithLogPersisterPath path : " + logPersisterPath + ", maxSendCount : " + maxSendLogCount +
                                ", maxSaveCount : " + maxSaveLogCount + ", sendingCycleSecond : " + cycleSeconds+", blockLog : "+innerLog);
            }

            senderInstance = this;
            MAX_SENDLOG_COUNT = maxSendLogCount;
            DEFAULT_TIMER_SECONDS = cycleSeconds;
            isBlockLog = innerLog;
            this.logPersister = new LogPersisterV2(logPersisterPath);
            beginTimerTask();
        }
        /**
         * Cancels any previous task and its Timer, and schedules a fresh one on a new Timer.
         */
        void beginTimerTask() {
            // Cancelling both the old task and the old Timer stops that Timer's thread; otherwise
            // the old schedule would keep firing alongside the new one.
            if( timerTask != null ) {
                timerTask.cancel();
            }
            if( timer != null ) {
                timer.cancel();
            }
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    sendingLog();
                    // Only the analytics sender follows the configured cycle; when it changes, the
                    // task reschedules itself on a new Timer, while the debug sender keeps its
                    // fixed one-second cycle.
                    if (senderInstance == AnalyticsLogTransfer.getInstance().analyticsSender) {
                        if (DEFAULT_TIMER_SECONDS != ConfigurationV1.getAnalyticsSendCycleSeconds()) {
                            DEFAULT_TIMER_SECONDS = ConfigurationV1.getAnalyticsSendCycleSeconds();
                            beginTimerTask();
                        }
                    }
                }
            };

            timer = new Timer(logPersister.logPath);
            // The first run comes after one full cycle and then repeats every cycle, e.g. 2.5
            // seconds gives 2500 ms for both; a cycle under 0.001 seconds casts to 0, which
            // Timer.schedule rejects with IllegalArgumentException.
            long delay = (long)(DEFAULT_TIMER_SECONDS * 1000);
            long period = (long)(DEFAULT_TIMER_SECONDS * 1000);

            timer.schedule(timerTask, delay, period);
        }
        /**
         * App and device fields, added once per batch rather than per log.
         */
        private void addLogHeader(JSONObject statsRequest) {
            try {
                Context item = ConfigurationV1.getContext();
                statsRequest.put("appId", Android.getPackageName(item));
                statsRequest.put("app_version", Android.getAppVersion(item));
                statsRequest.put("channel", ConfigurationV1.getChannel());
                statsRequest.put("company", ConfigurationV1.getCompany());
                statsRequest.put("companyIndex", ConfigurationV1.getCompanyIndex());
                statsRequest.put("os", "A");
                statsRequest.put("os_version", Build.VERSION.RELEASE);
                statsRequest.put("sdk_version", ConfigurationV1.getHiveSDKVersion());
                statsRequest.put("device_language", Android.getLanguageCode());
                statsRequest.put("market", ConfigurationV1.getMarket());
                statsRequest.put("model", Android.getDeviceModel());
                statsRequest.put("cpu", Android.getCPUType());

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        private void sendingLog() {
			// Atomically claims the shared flag; each early return below resets it, or neither
			// sender would post again.
			if (!isSending.compareAndSet(false, true)) {
				return;
			}

            // 사용가능한 메모리확인.
            Runtime runtime = Runtime.getRuntime();
            // Heap still obtainable in MiB: max minus allocated plus free within allocated, e.g.
            // 256 - 200 + 10 = 66.
            long freeMem = (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / 1048576;

            if(LIMIT_FREEMEM_SIZE > freeMem ) {
                Log.w("HIVE", String.format("Analytics Log Send Error : Limit Memory = %d MB, Free Memory = %d MB", LIMIT_FREEMEM_SIZE, freeMem));
                isSending.set(false);
                return;
            }

            JSONObjectCI statsRequest = new JSONObjectCI();
            addLogHeader(statsRequest);

            //발송할 로그개수 설정
            int sendCount =  (MAX_SENDLOG_COUNT) < logPersister.getLogCount() ? MAX_SENDLOG_COUNT : logPersister.getLogCount();

            LogPersisterV2.HIVELogTransaction logTransactionUnit 	= logPersister.getLogTransaction(sendCount);

            // 발송할게 없으면 여기서 끝..
            if (logTransactionUnit == null || logTransactionUnit.logs.size() == 0) {
                isSending.set(false);
                return;
            }

            JSONArray logBody = new JSONArray();
            for(JSONObject jsonObject : logTransactionUnit.logs) logBody.put(jsonObject);

            if (logBody.length() == 0) {
                isSending.set(false);
                return;
            }

            try {
                statsRequest.put("logBody", logBody);
            }catch (Exception e) {
                e.printStackTrace();
                isSending.set(false);
                return;
            }
            // 여기서 json값 확인가능.
            String jsonLogDataString = statsRequest.toString();
            if (ConfigurationV1.getUseLog()) {
                Log.d("HIVE", "[HIVEAnalyticsSender] sendingLog jsonLogDataString : " + jsonLogDataString);
            }

            // The endpoint is fetched from C2SAnalyticsManager on every send, so a changed server
            // URL applies to the next batch.
            String requestStatsStr = C2SAnalyticsManager.getServerUrl() + "/v1/recv";

            HttpClient httpClient 	= new HttpClient(requestStatsStr);

            httpClient.setIsLogging(false);
            httpClient.setAcceptHeader(HttpClient.HttpContentType.JSON.getValue());
            httpClient.setContentTypeHeader(HttpClient.HttpContentType.JSON.getValue());
            // setCompressData
            httpClient.addHeader("Accept-Encoding", HttpClient.HttpContentType.GZIP.getValue());
            // The body is gzip-compressed below and declared as such here.
            httpClient.addHeader("Content-Encoding", HttpClient.HttpContentType.GZIP.getValue());


            HttpClient.HttpClientResponse httpClientResponse 	= null;
            // Set before the post so that sendAnalyticsLog counts this batch against the queue
            // limit while it is in flight.
            currentSendingCount = logBody.length();


            byte[] gZipCompressLogData					= null;
            try {
                gZipCompressLogData = GZipCompress(jsonLogDataString);
            }catch (Exception e) {
                logTransactionUnit.rollback();
                Log.e("HiveAnalytics", e.getMessage());
            }

            // Null when compression threw or the input was null; the batch is rolled back and the
            // flag released.
            if (gZipCompressLogData == null) {
                logTransactionUnit.rollback();
                isSending.set(false);
                return;
            }

            httpClientResponse 	= httpClient.requestHttp(gZipCompressLogData, null);


            if(httpClientResponse != null && httpClientResponse.content != null) {

                // A commit needs all three: a successful API result, HTTP 200 and a JSON body
                // whose "success" is true, where a missing field counts as false.
                if (httpClientResponse.resultApi.isSuccess() && httpClientResponse.code == 200) {
                    JSONObject resultJson 	= null;

                    try {
                        resultJson = new JSONObject(httpClientResponse.content);

                        // after Completion Transaction Process
                        Boolean isSuccess 	= resultJson.optBoolean("success", false);
                        if (ConfigurationV1.getUseLog())
                        Log.d("HIVE", "[HIVEAnalyticsSender] sendingLog resultJson : " + resultJson.toString());


                        if( isSuccess ) {
                            logTransactionUnit.commit();
                        } else {
                            logTransactionUnit.rollback();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        logTransactionUnit.rollback();
                    }
                }else {
                    Log.e("HIVE", String.format("Analytics Log Send Error : %s\n%d\n%s",httpClientResponse.resultApi.toString(), httpClientResponse.code, httpClientResponse.content));
                    logTransactionUnit.rollback();
                }
            } else {
                logTransactionUnit.rollback();
            }
            // The batch is settled either way, so nothing is in flight any more.
            currentSendingCount = 0;
            isSending.set(false);
        }

        /**
         * Encodes with the platform default charset (UTF-8 on Android) and returns null for null
         * input; the gzip stream must be closed before the bytes are read so that its trailer is
         * included.
         */
        public byte[] GZipCompress(String data) throws IOException {

            byte[] compressed = null;

            if(data != null) {
                // Sized to the uncompressed length as a first guess; the buffer grows if needed.
                ByteArrayOutputStream byteArrayOutputStream 	= new ByteArrayOutputStream(data.length());
                GZIPOutputStream gzipOutputStream 				= new GZIPOutputStream(byteArrayOutputStream);

                gzipOutputStream.write(data.getBytes());

                // close the stream so buffer will be flushed out
                gzipOutputStream.close();

                // byte[] that will keep our zipped data
                compressed = byteArrayOutputStream.toByteArray();

                // close the stream so buffer will be flushed out
                byteArrayOutputStream.close();
            }
            return compressed;
        }

    }

}
