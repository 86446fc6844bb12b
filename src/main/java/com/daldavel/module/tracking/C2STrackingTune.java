/*
 * Reports app events and purchases to the MobileAppTracker SDK behind the C2STracking interface.
 * SetProperty stores the advertiser id and conversion key, and Initialize uses them to create the
 * tracker. SendEvent and the second SendRevenueEvent map caller event names through a JSON match
 * table before sending. All three send methods return early while isEnable is false. They use the
 * SDK's shared instance and attach the visitor id and reference id from C2STrackingManager.
 * onResume measures a session only if Initialize created the tracker.
 */
package com.daldavel.module.tracking;

import android.app.Activity;

import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class C2STrackingTune extends C2STracking {
    /**
     * Assigned only by an Initialize call that gets past the key check, and otherwise stays null;
     * onResume relies on this.
     */
    private MobileAppTracker mobileAppTracker = null;
    private String advertiserId = null;
    private String conversionKey = null;

    public C2STrackingTune(Activity activity) {
        super(activity);
        moduleName = "MAT";
    }

    public C2STrackingTune(Activity activity, JSONObject eventTable) {
        super(activity, eventTable);
        moduleName = "MAT";
    }

    @Override
    public void Initialize() {
        LogD("[" + moduleName + "] Initiaize.");
        LogD("[" + moduleName + "] debugMode : " + isDebugMode);
        LogD("[" + moduleName + "] advertiserId : " + advertiserId);
        // The conversion key is a secret; only its presence is logged.
        LogD("[" + moduleName + "] conversionKey : " + (conversionKey != null ? "****" : null));

        // Initialization stops here if either key is null or empty, and mobileAppTracker stays
        // null. SetProperty must run before Initialize, and so must SetDebugMode, because
        // isDebugMode is read below.
        if (null == advertiserId || true == advertiserId.isEmpty() || true == advertiserId.equals("") ||
            null == conversionKey || true == conversionKey.isEmpty() || true == conversionKey.equals("")) {
            LogE("[" + moduleName + "] : Cannot initialize. (reason:invaild key.)");
            return;
        }

        mobileAppTracker = MobileAppTracker.init(context, advertiserId, conversionKey);
        mobileAppTracker.setFacebookEventLogging(true, context, false);

        mobileAppTracker.setDebugMode(isDebugMode);

        // Duplicate events are allowed only in debug mode. Outside it, setAllowDuplicates is never
        // called, so the SDK keeps its own setting.
        if (true == isDebugMode) {
            mobileAppTracker.setAllowDuplicates(isDebugMode);
        }
    }

    @Override
    public void SetShowLog(boolean isShow) {
        isShowLog = isShow;
    }

    @Override
    public void SetDebugMode(boolean isDebug) {
        isDebugMode = isDebug;
    }

    @Override
    public void SetEnable(boolean enable) {
        LogD("[" + moduleName + "] isEnable : " + enable);
        isEnable = enable;
    }

    /**
     * The new keys take effect only at the next Initialize call.
     */
    public void SetProperty(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    @Override
    public void SetKeyMatchTable(JSONObject eventTable) {
        this.eventTable = eventTable;
    }

    @Override
    public void SendEvent(String inputEventName) {
        if (false == isEnable) {
            return;
        }

        try {
            // getString throws JSONException when the table has no entry for the name, so the
            // event is logged and dropped. For example, with a table mapping "login" to
            // "login_done", SendEvent("login") measures "login_done".
            String eventName = eventTable.getString(inputEventName);
            LogD("[" + moduleName + "] SendEvent");
            LogD("[" + moduleName + "] input name : " + inputEventName);
            LogD("[" + moduleName + "] event name : " + eventName);

            // Reads the SDK's shared instance from getInstance instead of the mobileAppTracker
            // field.
            MobileAppTracker mat = MobileAppTracker.getInstance();

            // The user id is set before each measurement so the event is tied to the current
            // visitor id.
            if ( C2STrackingManager.GetVid() != null ) {
               mat.setUserId(C2STrackingManager.GetVid());
            }

            mat.measureEvent(eventName);
        }
        catch (JSONException e) {
            e.printStackTrace();
            LogE("[" + moduleName + "] SendEvent no match event name.");
        }
    }

    @Override
    public void SendRevenueEvent(C2SRevenueInfo revenueInfo) {
        if (false == isEnable || null == revenueInfo) {
            return;
        }

        LogD("[" + moduleName + "] SendRevenueEvent");
        LogD("[" + moduleName + "] description : " + revenueInfo.description);
        LogD("[" + moduleName + "] price : " + revenueInfo.getPriceDouble());
        LogD("[" + moduleName + "] currency : " + revenueInfo.currency);

        // A single item carries the description, with itemCount as its quantity. Revenue and
        // currency are set on the event itself.
        MATEventItem item = new MATEventItem(revenueInfo.description).withQuantity(revenueInfo.itemCount);
        List<MATEventItem> items = new ArrayList<MATEventItem>();
        items.add(item);

        MobileAppTracker mat = MobileAppTracker.getInstance();

        if ( C2STrackingManager.GetVid() != null ) {
            LogD("[" + moduleName + "] vid : "+C2STrackingManager.GetVid());
            mat.setUserId(C2STrackingManager.GetVid());
        }

        // The event name here is always "purchase" and does not go through the match table.
        mat.measureEvent(new MATEvent("purchase")
            .withEventItems(items)
            .withRevenue(revenueInfo.getPriceDouble())
            .withCurrencyCode(revenueInfo.currency)
            .withAdvertiserRefId(C2STrackingManager.GetRefId()));
    }


    /**
     * Builds the same purchase payload as the one-argument overload, but names the event from the
     * match table. An unmapped name is logged only at debug level, and nothing is sent.
     */
    @Override
    public void SendRevenueEvent(String inputEventName, C2SRevenueInfo revenueInfo) {
        if (false == isEnable || null == revenueInfo) {
            return;
        }

        LogD("[" + moduleName + "] description : " + revenueInfo.description);
        LogD("[" + moduleName + "] price : " + revenueInfo.getPriceDouble());
        LogD("[" + moduleName + "] currency : " + revenueInfo.currency);

        try {
            String eventName = eventTable.getString(inputEventName);
            LogD("[" + moduleName + "] SendRevenueEvent eventName : " + eventName);

            MATEventItem item = new MATEventItem(revenueInfo.description).withQuantity(revenueInfo.itemCount);
            List<MATEventItem> items = new ArrayList<MATEventItem>();
            items.add(item);

            MobileAppTracker mat = MobileAppTracker.getInstance();

            if ( C2STrackingManager.GetVid() != null ) {
                LogD("[" + moduleName + "] vid : "+C2STrackingManager.GetVid());
                mat.setUserId(C2STrackingManager.GetVid());
            }

            mat.measureEvent(new MATEvent(eventName)
            .withEventItems(items)
            .withRevenue(revenueInfo.getPriceDouble())
            .withCurrencyCode(revenueInfo.currency)
            .withAdvertiserRefId(C2STrackingManager.GetRefId()));
        }
        catch (JSONException e) {
            e.printStackTrace();
            LogD("[" + moduleName + "] SendRevenueEvent no match event name : [" + inputEventName + "]");
        }
    }


    @Override
    public void onResume() {
         LogD("[" + moduleName + "] onResume");
        // A session is measured only when Initialize passed its key check, because the tracker is
        // null otherwise.
        if (mobileAppTracker != null) {
            // Sets the referral source and measures the session
            mobileAppTracker.setReferralSources(activity);
            mobileAppTracker.measureSession();
       } else {
           LogD("[" + moduleName + "] onResume null");
       }
    }

    @Override
    public void onPause() {
        LogD("[" + moduleName + "] onPause");
    }
}
