/*
 * Shows the detail page for one reward campaign, builds it in code from intent extras, and drives
 * the join-and-reward exchange with the ad server. onCreate reads the extras and lays out a
 * portrait or landscape page. Except for badge type 9, it then starts GetParticipationInfoTask,
 * whose answer picks the button image and makes the button and banner clickable. Clicks go through
 * campaignButtonClickListener to ParticipateCampaignTask, CheckPackageNameTask,
 * InstallationSuccessTask, CheckTstorePurchaseTask and GetCampaignRewardTask. These AsyncTasks
 * share the activity's fields (ptid, userStatus, isJoined, the doing* flags and the progress
 * dialogs) and apply their results on the UI thread. A granted reward opens ShowSuccessPopup,
 * whose slot spin ends in afterAnimation, while errors appear as alerts that may slide the page
 * out through finishWithAnimation.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.cores.AdPOPcornParameter;
import com.igaworks.adpopcorn.cores.AdPOPcornSDK;
import com.igaworks.adpopcorn.cores.AdPOPcornSDKVer2;
import com.igaworks.adpopcorn.cores.common.APConfigHelper;
import com.igaworks.adpopcorn.cores.common.APLog;
import com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo;
import com.igaworks.adpopcorn.cores.listview.APListImageDownloader;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.cores.popicon.APBase64;
import com.igaworks.adpopcorn.interfaces.APConstant;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApBridgeActivity_NT extends Activity{
	private final String TAG = "ApBridgeActivity_NT";
	
	/**
	 * Display metrics captured in initValue; being static, one value is shared by every instance
	 * of this activity.
	 */
	private static DisplayMetrics dm;
	/**
	 * Factor returned by ApDisplaySetter.getInverseOfScale; every fixed design size in the layouts
	 * and popups (the 219x57 button, 90-wide reward cells, popup offsets) is multiplied by it and
	 * then cast to int.
	 */
	private double densityRate;
	
	/**
	 * Screen size in pixels, read from the default display by InitLayout or InitLayout_landscape.
	 * Height has statusBarHeight already subtracted. Width is also the travel distance of the
	 * slide-in in onCreate and the slide-out in finishWithAnimation, so it must be set before
	 * either runs.
	 */
	private int width;
	private int height;
	
	private Context mContext;
	/**
	 * Request code passed to ApCSActivity_NT; onActivityResult acts only on results that carry it.
	 */
	private final int CS_ACTIVITY = 1;
	
	/**
	 * Caller-supplied status bar height from the adpopcorn_statusbar_h extra. Zero makes both
	 * layout methods switch the window to full screen, and the value is forwarded when this page
	 * opens ApOfferWallActivity_NT.
	 */
	private int statusBarHeight = 0;
	
	/**
	 * SDK singleton obtained in initValue; setConfiguration reads its sensor-landscape setting, so
	 * initValue has to run first.
	 */
	private AdPOPcornSDKVer2 globalSDKInstance;
	private AdPOPcornParameter params;
	
	/**
	 * Modes for CheckPackageNameTask. PRE_CHECK decides before joining whether the join button may
	 * be enabled. POST_CHECK confirms the install after joining and, on success, leads to the
	 * reward request.
	 */
	private final int PRE_CHECK = 10;
	private final int POST_CHECK = 11;
	/**
	 * Message code that animationFinish sends to giftboxHandler when the slot spin stops.
	 */
	private final int ANIMATION_FINISH = 50;
	
	/**
	 * Values of the server's Status field that GetParticipationInfoTask branches on. userStatus
	 * starts at STATUS_0, and CheckPackageNameTask sends the install confirmation only when
	 * userStatus equals STATUS_50.
	 */
	private final int STATUS_0 = 0;
	private final int STATUS_50 = 50;
	private final int STATUS_125 = 125;
	
	private LinearLayout BridgeRootLayout;
	private ImageView campaignImageView;
	private ImageButton campaignButton;
	private ImageView giftBoxImageView;
	
	/**
	 * Set only by setConfiguration. GetIntentParams reads it to choose the banner image, onCreate
	 * to choose the layout method, and the two popup methods to place the dialog.
	 */
	private boolean isLandscapeMode = false;
	/**
	 * From the isInlineMode extra; true makes the top bar's list button INVISIBLE, so it still
	 * occupies its space.
	 */
	private boolean isInlineMode;
	/**
	 * From the isPopiconMode extra; when true, leaving for the list starts ApOfferWallActivity_NT
	 * explicitly instead of only sliding this page away.
	 */
	private boolean isPopiconMode;
	/**
	 * Set by onPause while the slot spin runs. onResume then calls ShowSuccessPopup again, which
	 * rebuilds the dialog, restarts the spin at once and clears this flag.
	 */
	private boolean onPauseWithAnimating;
	/**
	 * Guard that lets finishWithAnimation start its slide-out once. It is a field and differs from
	 * the Activity.isFinishing() method that the tasks call.
	 */
	private boolean isFinishing = false;
	/**
	 * Becomes true after InstallationSuccessTask gets a positive Result; for badge type 7 it makes
	 * later clicks go straight to the reward request instead of rechecking the install.
	 */
	private boolean isInstallCheckComplete = false;
	/**
	 * Decides what a button click does: false starts participation, true goes to the reward or
	 * purchase check. ParticipateCampaignTask sets it on success, and a STATUS_50
	 * participation-info answer sets it too.
	 */
	private boolean isJoined = false;
	
	/**
	 * Alert from makeTstoreAlertDialog, kept so that it is not shown twice and so onDestroy can
	 * dismiss it.
	 */
	private AlertDialog mGoToTstoreAlert;
	private APLog csLog =  new APLog();
	
	/**
	 * True when onCreate receives a saved state carrying the flag written by onSaveInstanceState.
	 * Such an instance finishes at once, onResume skips the package check for it, and onDestroy
	 * does not report the page as closed.
	 */
	private boolean app_restart;
	
	/**
	 * Index into reward of the item the server granted, or -1 when rotateSlot finds no match; it
	 * also sets how many steps the slot spins.
	 */
	private int selectedItemNum;
	
	/**
	 * SDK_INT from which setConfiguration requests the sensor-driven landscape orientation.
	 */
	public final static int ANDROID_BUILD_GINGERBREAD = 9;
	
	/**
	 * Same value as the platform's ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, held here as
	 * a plain int.
	 */
	public final static int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	
	
	//서버 URL
	private String getParticipationInfoUrl;
	/**
	 * Endpoint prefixes set in initValue, each ending in a query key whose value the caller
	 * appends. Participation info gets auth, participate and reward get ptid, installation gets
	 * the encoded q payload, and the purchase check gets "tid=" plus ptid.
	 */
	private String getParticipateUrl;
	private String getInstallationUrl;
	private String getRewardUrl;
	private String getPurchaseCheckUrl;
	
	

	
	//변수 선언	
	
	private APListJsonParser jsonParser;
	
	/**
	 * JSON text from the intent holding CampaignTitle, CampaignDescription and a BannerImage
	 * object with Landscape and Portrait URLs; GetIntentParams turns it into title, description
	 * and bannerURL.
	 */
	private String bridgeConstructor;
	/**
	 * Reward items from the rewardItem extra. rewardSize mirrors the list size and is 0 when the
	 * extra is missing, so loops bounded by rewardSize never index a null list.
	 */
	private List<RewardItemInfo> reward;
	private int rewardSize;
	/**
	 * Latest Status value from the server, written by GetParticipationInfoTask and
	 * ParticipateCampaignTask and read by the POST_CHECK branch of CheckPackageNameTask.
	 */
	private int userStatus;
	/**
	 * Campaign kind from the intent, 0 when absent. It picks the button images and which task a
	 * click starts. It also decides whether participation info is fetched in onCreate or, for type
	 * 9, after the package check in onResume.
	 */
	private int badgeType;
	private String campaignKey;
	private String auth;
	/**
	 * Value of the server's Auth field, stored by a successful info or participate answer. It is
	 * appended to the participate, reward and purchase URLs and signed together with puid for the
	 * install confirmation.
	 */
	private String ptid;
	/**
	 * Filled from the Item object of a successful reward answer; rotateSlot matches quantity from
	 * integration version 7 on and itemKey before that.
	 */
	private String itemKey;
	private String quantity;
	private String title;
	private String bannerURL;
	private String description;
	private String redirectURL;
	private String packageName;
	
    /**
     * Logo extra. Null falls back to the styler resource or the bundled logo, an empty string
     * shows no logo, and any other value is downloaded.
     */
    private String logoUrl;
	
	//Tasks 선언
	private boolean doingGetParticipationInfoTask;
	/**
	 * Each doing* flag is set in its task's onPreExecute and cleared in its onPostExecute, both on
	 * the UI thread. Every place that starts a task checks its flag, so repeated taps do not
	 * launch the same request while one is in flight.
	 */
	private boolean doingParticipateCampaignTask;
	private boolean doingCheckPackageNameTask;
	private boolean doingInstallationSuccessTask;
	private boolean doingGetCampaignRewardTask;
	private boolean doingCheckTstorePackageTask;
	private boolean doingCheckTstorePurchaseTask;
	
	//ProgressDialog 
	private ProgressDialog preCheckProgDialog;
	/**
	 * Progress dialogs are created on first use and then reused. preCheckProgDialog can stay up
	 * from GetParticipationInfoTask into CheckPackageNameTask. postCheckProgDialog can stay up
	 * from CheckPackageNameTask through InstallationSuccessTask and GetCampaignRewardTask, and the
	 * task that ends the chain dismisses it.
	 */
	private ProgressDialog postCheckProgDialog;
	private ProgressDialog participateProgDailog;
	private ProgressDialog tstoreCheckProgDialog;
	private ProgressDialog tstoreAppPurchaseProgDialog;
	
	
	//AlertDialog
	private AlertDialog retryPopup;
	/**
	 * Latest failure and retry alerts, kept so that onDestroy can dismiss whichever is still
	 * showing.
	 */
	private AlertDialog failurePopup;
	
	
	/**
	 * Root of the success popup's content. rotateSlot and afterAnimation add and remove children
	 * here, so ShowSuccessPopup must have built it first.
	 */
	private FrameLayout container;
	private Dialog dialog;
	private LinearLayout giftPopupBeforeClickButtonLayout;
	private ImageView rewardPopupBgImageView;
	
	/**
	 * Name and image of the granted item. They are first filled from the reward answer and then
	 * replaced by the matching reward-list entry when rotateSlot finds one.
	 */
	private String rewardName;
	private String rewardUrl;
	
	
	/**
	 * Built in rewardBeforeAnimation with one image cell per reward item, in list order, so child
	 * i shows reward i.
	 */
	private ViewFlipper mViewFlipper;
	/**
	 * True from the start of a spin until animationFinish runs; onPause reads it to note that a
	 * spin was interrupted.
	 */
	private boolean mAnimating;
	private int mCount;	// 움짤링 애니메이션이 돌아가는 횟수(리워드의 갯수만큼 나올 수 있도록)
	private int mFactor;	// 한번 돌아가는 애니메이션의 속도를 구하기 위한 factor. 
	private int mSpeed;	// 한번 돌아가는 애니메이션 속도가 들어가는 변수


	
	
	  /**
	   * Builds the page unless this is a restored instance. The order matters. initValue obtains
	   * the SDK instance that setConfiguration reads, and setConfiguration sets isLandscapeMode,
	   * which GetIntentParams uses to pick the banner. The layout methods then need the parsed
	   * fields, and they set the width that the slide-in uses.
	   */
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	
      	Log.d(TAG, "onCreate() : native bridge page activity");
		super.onCreate(savedInstanceState);
		// Has to be called before any setContentView, which the layout methods do later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
      	mContext = this;
      	
      	app_restart = false;
      	// The key exists only when onSaveInstanceState wrote it, so a fresh launch always builds
      	// the page.
      	if ( savedInstanceState != null )
      	{
      		Log.d(TAG, "onCreate() : savedInstanceState : "  + savedInstanceState );
      		app_restart = savedInstanceState.getBoolean( "app_restart", false );
      		Log.d(TAG, "savedInstanceState >> app_restart : " + app_restart );
      	}
      	if (app_restart)
      	{
      		/*
      		 * close the bridge page when the activity is restored from a saved state
      		 */
      		csLog.write_cs_log("app_restart : close native bridge" , mContext);
			finish();
		}else{
      	
			/*
			 *  1. set context and load json parser
			 *  2. set initial status
			 *  3. get display metrix which getting density for differenet PPI
			 *  4. get AdPOPcorn server URL
			 */
			initValue();
	
			//화면 방향에 따라 앱의 구성을 바꿔줍니다.
			setConfiguration();
		
			/*
			 *  1. get intent data
			 *  2. set data variables
			 */
			GetIntentParams();
			if (isLandscapeMode) {
				//1. 레이아웃 설정
				InitLayout_landscape();
				
			}else{
				//1. 레이아웃 설정
				InitLayout();
			}
	
			// The info request below is skipped for badge type 9. For that type, onResume fetches
			// participation info after CheckTstorePackageTask finds the required package. Until
			// some task enables them, the button and banner stay unclickable.
			csLog.write_cs_log("launch native bridge" + "[title=" + title + "]" +"[campaignKey=" + campaignKey + "]"  , mContext);
	
			//2. 해당 배너의 참여 여부를 확인
			if (badgeType != 9 && !doingGetParticipationInfoTask)
				new GetParticipationInfoTask(mContext, getParticipationInfoUrl + auth).execute();
	
	
			// Slides the whole root in from the right, from x = width to 0 over 300 ms; on a
			// 720-pixel-wide screen it starts 720 px off to the side.
			TranslateAnimation animIn = new TranslateAnimation(width, 0, 0, 0);
			animIn.setDuration(300L);
			animIn.setFillAfter(false);
			BridgeRootLayout.startAnimation(animIn);
		}
	}
	
	
  
	/**
	 * Sets up the image downloader context, the locale messages in jsonParser, the SDK parameters
	 * and the endpoint set. AdPOPcornSDK.IS_DEV selects the staging hosts, and otherwise the live
	 * hosts are used.
	 */
	private void initValue(){
		mContext = this;
		
		//이미지 다운로더에 컨텍스트 설정
		APListImageDownloader.setContext(mContext);

		//Json Parsing 작업
		jsonParser = APListJsonParser.getAPListJsonParser();
		// Popup titles, spinner text and button labels throughout this class come from jsonParser
		// fields, so these messages must be loaded before any dialog or task runs.
		jsonParser.setMessageByLocale();	//Set messages by locale
		

		// Starting value, replaced by the server's Status once GetParticipationInfoTask or
		// ParticipateCampaignTask succeeds.
		userStatus = STATUS_0;
		dm = getResources().getDisplayMetrics();
		// Multiplier applied to all design sizes below; its value comes from ApDisplaySetter.
		densityRate = ApDisplaySetter.getInverseOfScale(this);
		
		// params later provides getCampaignJsonListUrl when this page opens the list activity.
		globalSDKInstance = AdPOPcornLauncher.getAdPOPcornSDKVer2(mContext);
		params = globalSDKInstance.getParameter();
		
		//서버 URL 설정
		if (AdPOPcornSDK.IS_DEV == true) {
			getParticipationInfoUrl = "https://staging.adservice.example/AdPOPcorn/2/api/Media/MediaService.svc/getparticipationinfo?authKey=";
			getParticipateUrl = "https://staging.adservice.example/AdPOPcorn/2/api/Media/MediaService.svc/participateevent?authKey=";
			getInstallationUrl ="https://staging.adservice.example/adpopcorn/2/api/Mobile/mobileservice.svc/RequestAppSchemeRewardEncode?q=";
			getRewardUrl = "https://staging.adservice.example/AdPOPcorn/2/api/Media/MediaService.svc/GetRewardedItem?tpid=";
			getPurchaseCheckUrl = "https://staging.adservice.example/adpopcorn/2/service/skplanet/SKPlanetService.svc/CheckPurchase?";
		}else{
			getParticipationInfoUrl = "https://live.adservice.example/AdPOPcorn/2/api/Media/MediaService.svc/getparticipationinfo?authKey=";
			getParticipateUrl = "https://live.adservice.example/AdPOPcorn/2/api/Media/MediaService.svc/participateevent?authKey=";
			getInstallationUrl ="https://live.adservice.example/adpopcorn/2/api/Mobile/mobileservice.svc/RequestAppSchemeRewardEncode?q=";
			getRewardUrl = "https://live.adservice.example/AdPOPcorn/2/api/Media/MediaService.svc/GetRewardedItem?tpid=";
			getPurchaseCheckUrl = "https://live.adservice.example/adpopcorn/2/service/skplanet/SKPlanetService.svc/CheckPurchase?";
		}
	}
	
	/**
	 * 현재 화면 방향에 따라 화면의 가로모드/세로모드 지정
	 */
	private void setConfiguration(){
		// Locks the requested orientation to the current one. An orientation that is neither
		// portrait nor landscape matches no case, which leaves isLandscapeMode false and requests
		// nothing. In landscape, the sensor variant (either landscape side) is requested only when
		// the SDK allows it and the device runs SDK 9 or higher; in every other landscape case,
		// fixed landscape is used.
		Configuration config = getResources().getConfiguration();
	 
		switch (config.orientation) {
        case Configuration.ORIENTATION_PORTRAIT:	// 세로 모드 일 경우
                isLandscapeMode = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
        case Configuration.ORIENTATION_LANDSCAPE:	// 가로 모드 일 경우
                isLandscapeMode = true;
                if(globalSDKInstance.isSensorLandscapeEnable()){
        	// Older devices fall back to fixed landscape even when the sensor mode is enabled.
        	if(Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD)	// Android 2.3 ~ 
        		setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        	else	// ~ Android 2.2
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{				// 센서 가로 모드를 사용하지 않는 경우는 기본 가로 모드로 변경
                	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            break;
		}
	}

	/**
	 * Copies intent extras into fields and parses bridgeConstructor. It must run after
	 * setConfiguration because the banner URL it picks depends on isLandscapeMode.
	 */
	private void GetIntentParams(){
		isJoined = false;
		//Intent 작업
		Intent intent = getIntent();
		// Null when the extra is absent; the check below then makes rewardSize 0.
		reward = intent.getParcelableArrayListExtra("rewardItem");
		
		campaignKey = intent.getStringExtra("campaignKey");
		
		auth = intent.getStringExtra("auth");
		bridgeConstructor = intent.getStringExtra("bridgeConstructor");
		// Missing extras give 0 for badgeType and statusBarHeight and false for both modes.
		badgeType = intent.getIntExtra("badgeType", 0);
		packageName = intent.getStringExtra("packageName");
		
		statusBarHeight = intent.getIntExtra("adpopcorn_statusbar_h", 0);
		isInlineMode = intent.getBooleanExtra("isInlineMode", false);

		logoUrl = intent.getStringExtra("logo");
		isPopiconMode = intent.getBooleanExtra("isPopiconMode", false);

     	if(reward != null){
     		rewardSize = reward.size();
        }else{
        	rewardSize = 0;
        }
		
		//랜딩페이지에서 넘어오는 내용 설정
		// 배너 업데이트
		try {
			// A missing constructor, or the literal text "null", gives empty title, description
			// and banner instead of a parse error.
			if (bridgeConstructor == null || bridgeConstructor.equalsIgnoreCase("null")) {
				title = "";
				description = "";
				bannerURL = "";
			}else{
				// A JSONException keeps whatever was assigned before the failing key; for example,
				// a constructor without BannerImage leaves title and description set and bannerURL
				// null.
				JSONObject jsonObject = new JSONObject(bridgeConstructor);
				title = jsonObject.getString("CampaignTitle");
				description = jsonObject.getString("CampaignDescription");
				JSONObject cjsonObject = jsonObject.getJSONObject("BannerImage");
				if(isLandscapeMode){
					bannerURL = cjsonObject.getString("Landscape");
				}else{
					bannerURL = cjsonObject.getString("Portrait");
				}
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
		// Clears the interrupted-spin marker for a new page.
		onPauseWithAnimating = false;
		Log.d(TAG, "PACKAGE_NAME = " + packageName);
		Log.d(TAG, "BadgeType = " + badgeType);

		
	}
	

	/**
	 * 뱃지타입(리워드를 받는 방식)에 따라 다른 화면을 구성합니다.
	 */

	private void InitLayout(){
		//Asset 설정
    	AssetManager assetmanager = getResources().getAssets();
    	// Builds the portrait page as one column whose blocks take fixed shares of the usable
    	// height. The shares are banner 0.3938, title 0.0998, description 0.0730, button strip
    	// 0.1020, notice 0.0473, reward strip 0.1497 and CS link 0.060, about 0.926 in all, below
    	// the top bar. With height 1200 the banner is 472 px tall.
    	String relative_path = AdPOPcornLauncher.get_resource_path(this);
    	Bitmap bmImg = null;
    	
    	// 디스플레이를 받아온다.
    	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
        // Pixel dimensions of the default display; subtracting the caller's status bar height
        // gives the height that every block below is sized from.
        height = display.getHeight();
        width = display.getWidth(); 	
        height -= statusBarHeight;
        
        // 상태바 높이가 없으면 전체화면으로 표시
    	if(statusBarHeight ==0 ){
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}

    	BridgeRootLayout = new LinearLayout(this);
    	ViewGroup.LayoutParams BridgeRootParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    	BridgeRootLayout.setOrientation(LinearLayout.VERTICAL);
    	BridgeRootLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
    	
    	BridgeRootLayout.setLayoutParams(BridgeRootParams);		
    	// The root is attached right away, and the children added afterwards still show because
    	// they join an attached hierarchy.
    	setContentView(BridgeRootLayout);
    	// 타이틀 레이아웃 설정
    	ViewGroup navi = makeTopNaviBar();
		BridgeRootLayout.addView(navi);
		
		// The banner stretches to the full width with FIT_XY, so its aspect ratio follows the
		// screen rather than the image.
		campaignImageView = new ImageView(this);
		ViewGroup.LayoutParams campaignImageParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,(int) (height * 0.3938));
		campaignImageView.setLayoutParams(campaignImageParam);
		campaignImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		BridgeRootLayout.addView(campaignImageView);
		// Only a null URL skips the download; the empty string set for a missing constructor is
		// still passed to the downloader.
		if (bannerURL != null) 
			APListImageDownloader.download(bannerURL, campaignImageView, false);	
		// The banner and the button share one listener, so tapping either does the same thing once
		// a task makes them clickable.
		campaignImageView.setOnClickListener(campaignButtonClickListener);
		campaignImageView.setClickable(false); 	//initially not clickable; enabled once the participation status is known
		LinearLayout LineLayout = new LinearLayout(this);
		ViewGroup.LayoutParams LineParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		LineLayout.setBackgroundColor(Color.parseColor("#373b36"));
		LineLayout.setLayoutParams(LineParams);
		BridgeRootLayout.addView(LineLayout);
		
		TextView campaignTitle = makeTextView(title,18,0,Color.parseColor("#685859"),null,Typeface.BOLD,false,TextUtils.TruncateAt.END);
		ViewGroup.LayoutParams campaignTitleParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,  (int) (height*0.0998));
        campaignTitle.setLayoutParams(campaignTitleParam);
        campaignTitle.setGravity(Gravity.CENTER);
        campaignTitle.setPadding(5,(int)(11*densityRate) ,5, 0);
		BridgeRootLayout.addView(campaignTitle);
		
   		// A <div> in the description is turned into <br> because makeTextView renders the text as
   		// HTML.
   		if(description != null){
   			if(description.length() > 0){
   				Log.d(TAG,"description : "+description);
   				description = description.contains("<div>") ?  description.replace("<div>", "<br>") :  description;
   				Log.d(TAG,"description : "+description);
	   		}
   			
   		}
   		
		TextView campaignDescription = makeTextView(description,12,0,Color.parseColor("#847e7e"),null,Typeface.BOLD,false,TextUtils.TruncateAt.END);
		ViewGroup.LayoutParams campaignDescriptionParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,  (int) (height*0.0730));
        campaignDescription.setLayoutParams(campaignDescriptionParam);
        campaignDescription.setGravity(Gravity.CENTER);
        campaignDescription.setPadding(5,(int)(5*densityRate) ,5, 0);
		BridgeRootLayout.addView(campaignDescription);
		
		/**
		 * 캠페인 참여 버튼
		 */
		LinearLayout buttonLayout = new LinearLayout(this); 	
		// Strip that centres the 219x57 (times densityRate) button within a tenth of the height.
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int) (height*0.1020));
		buttonLayout.setLayoutParams(buttonParams);
		buttonLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
		buttonLayout.setGravity(Gravity.CENTER);

		campaignButton = new ImageButton(this);   	
        		
    	// The button's size comes from fixed design units, not from the screen share, so on short
    	// screens it can be larger than its strip.
    	ViewGroup.LayoutParams imgBtnParam = new ViewGroup.LayoutParams((int)(219 * densityRate), (int)(57 *  densityRate));
		campaignButton.setLayoutParams(imgBtnParam);
		campaignButton.setScaleType(ImageView.ScaleType.FIT_XY);
		campaignButton.setOnClickListener(campaignButtonClickListener);
		campaignButton.setBackgroundColor(0x00000000);
		campaignButton.setPadding(0,(int)(5*densityRate) , 0, 0);	
		Bitmap campaignButtonBitmap = null;
   		// Picks the pre-join button image: types 6, 7 and 9 share the CPI image, and all other
   		// types use the event image. Every bundled image in this class is read through the class
   		// loader when get_resource_path returns null, and from assets when it returns "assets".
   		// Any other value leaves the bitmap null and the view blank.
   		switch(badgeType){
    	case 1 :
		case 2 :
    		if (relative_path == null) {
    	        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_BEFORE_JOIN_BTN));
	    	}else if(relative_path.equals("assets")){
	    	    try {
	    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_BEFORE_JOIN_BTN) );
	    		} catch (IOException e) {
	    		    e.printStackTrace();
	    		}
	    	}
	    	break;
		case 6 :
		case 7 :
		case 9 :
    		if (relative_path == null) {
    	        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_BEFORE_JOIN_BTN));
	    	}else if(relative_path.equals("assets")){
	    	    try {
	    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_BEFORE_JOIN_BTN) );
	    		} catch (IOException e) {
	    		    e.printStackTrace();
	    		}
	    	}
		
		break;
		
		default :
    		if (relative_path == null) {
    	        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_BEFORE_JOIN_BTN));
	    	}else if(relative_path.equals("assets")){
	    	    try {
	    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_BEFORE_JOIN_BTN) );
	    		} catch (IOException e) {
	    		    e.printStackTrace();
	    		}
	    	}
    		break;	
    	}
		// A missing image leaves the button blank but still lets a task make it clickable later.
		if (campaignButtonBitmap != null)
			campaignButton.setImageBitmap(campaignButtonBitmap);
		campaignButton.setClickable(false);	//initially not clickable; enabled once the participation status is known
		
		buttonLayout.addView(campaignButton);	
		BridgeRootLayout.addView(buttonLayout);	
		

		// 리워드 디스크립션
    	ImageView rewardDescriptionImageView = new ImageView(this);
		// Static notice image above the reward strip, stretched to the full width.
		ViewGroup.LayoutParams rewardImageParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,  (int) (height*0.0473));
		rewardDescriptionImageView.setLayoutParams(rewardImageParam);
		rewardDescriptionImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap rewardImageBitmap = null;
		if (relative_path == null) {
			rewardImageBitmap = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.ITEM_NOTICE));
		}else if(relative_path.equals("assets")){
		    try {
		    		rewardImageBitmap = BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.ITEM_NOTICE) );
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
		if (rewardImageBitmap != null)
			rewardDescriptionImageView.setImageBitmap(rewardImageBitmap);
		BridgeRootLayout.addView(rewardDescriptionImageView);
		
		LinearLayout rewardItemsLayout = new LinearLayout(this); 	
		// Strip holding one cell per reward item, centred horizontally on the ITEM_BG background.
		ViewGroup.LayoutParams rewardItemsLayoutParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int) (height*0.1497));	
		rewardItemsLayout.setLayoutParams(rewardItemsLayoutParam);
		rewardItemsLayout.setGravity(Gravity.CENTER);
		rewardItemsLayout.setOrientation(LinearLayout.HORIZONTAL);

		bmImg = null;
		if (relative_path == null) {
			bmImg = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.ITEM_BG));
		}else if(relative_path.equals("assets")){
		    try {
		    	bmImg =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.ITEM_BG) );
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
		if (bmImg != null) {
			BitmapDrawable background = new BitmapDrawable(bmImg);
			rewardItemsLayout.setBackgroundDrawable(background);
		}
		
		int itemPadding;
		// Gap after each reward cell except the last, chosen by item count. With three items there
		// are three 90-unit cells and two 44-unit gaps, 358*densityRate in all. Any count other
		// than 2 to 5 uses 20, though a single item has no gap.
		switch(rewardSize) {
		case 2 :
			itemPadding = 41;
			break;
		case 3 :
			itemPadding = 44;
			break;
		case 4 :
			itemPadding = 18;
			break;
		case 5 :
			itemPadding = 10;
			break;
		default :
			itemPadding = 20;
		}
		
		for(int i=0; i < rewardSize; i++){
			LinearLayout rewardOneLayout = new LinearLayout(this);
			
			LinearLayout.LayoutParams rewardOneLayoutParam = new LinearLayout.LayoutParams((int)(90 * densityRate), LayoutParams.MATCH_PARENT);
			// The last cell gets no right margin, so the row stays centred under the gravity
			// above.
			if(i != rewardSize-1)	rewardOneLayoutParam.setMargins(0, 0, (int) (itemPadding * densityRate), 0);	
			rewardOneLayout.setLayoutParams(rewardOneLayoutParam);
			
			rewardOneLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			rewardOneLayout.setOrientation(LinearLayout.VERTICAL);
			
			ImageView tempImgView = new ImageView(mContext);
			
			// The icon square is half the strip height, offset down by a tenth of it. With height
			// 1200 the strip is 179 px, and each icon is 89 px with a 17 px top margin.
			LinearLayout.LayoutParams tempImgParam = new LinearLayout.LayoutParams((int) (height*0.1497*0.5), (int) (height*0.1497*0.5));
			tempImgParam.setMargins(0, (int) (height*0.1497*0.1), 0, 0);
			tempImgView.setLayoutParams(tempImgParam);
			// View ids are the item indexes 0 to rewardSize-1.
			tempImgView.setId(i);
			tempImgView.setScaleType(ImageView.ScaleType.FIT_XY);
			// rewardSize above 0 means GetIntentParams found a non-null list, so reward.get(i) is
			// safe here.
			APListImageDownloader.download(reward.get(i).getImageUrl(), tempImgView, false);
			
			TextView tempTextView = makeTextView(reward.get(i).getName(),10,0,Color.parseColor("#322c29"),null,Typeface.BOLD, false,TextUtils.TruncateAt.END);
			
	        LinearLayout.LayoutParams tempTextViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
	        tempTextView.setLayoutParams(tempTextViewParam);
        	tempTextView.setGravity(Gravity.CENTER);
        	// Small top gap between the icon and its name, about 6 percent of the strip height.
        	tempTextView.setPadding(0,(int)(height*0.1497*0.0610) ,0, 0);
	
        	
    		rewardOneLayout.addView(tempImgView);
    		rewardOneLayout.addView(tempTextView);
    		
    		rewardItemsLayout.addView(rewardOneLayout);			
		}
		BridgeRootLayout.addView(rewardItemsLayout);	
		
		//cs description
		
		ImageView csDescriptionImageView = new ImageView(this);
		
		// The customer-service link takes the last 0.060 of the height; tapping it opens
		// ApCSActivity_NT.
		ViewGroup.LayoutParams csDescriptionImageParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,  (int) (height*0.060));
		csDescriptionImageView.setLayoutParams(csDescriptionImageParam);		
		csDescriptionImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// 리워드 지급이 안됐을 경우에 고객센터에 문의하기 표시
		Bitmap csImageBitmap = null;
    	if (relative_path == null) {
    		csImageBitmap = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CS_LINK));
    	}else if(relative_path.equals("assets")){
		    try {
		    	csImageBitmap = BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CS_LINK) );
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
		if (csImageBitmap != null)
			csDescriptionImageView.setImageBitmap(csImageBitmap);
		
			
		BridgeRootLayout.addView(csDescriptionImageView);	
		// The listener is attached after the image is added; ordering does not matter because
		// nothing runs until a tap.
		csDescriptionImageView.setOnClickListener(csImageClickListener);
	}
	private void InitLayout_landscape(){
		//Asset 설정
    	AssetManager assetmanager = getResources().getAssets();
    	// Landscape version of InitLayout. The banner fills the left 0.389 of the width. The right
    	// 0.613 stacks title 0.18, description 0.106, button strip 0.161, notice 0.073, reward
    	// strip 0.251 and CS link 0.096 of the height. On a 1280x720 usable area the banner is 497
    	// px wide and the reward strip 180 px tall.
    	String relative_path = AdPOPcornLauncher.get_resource_path(this);
    	Bitmap bmImg = null;
    	
    	// 디스플레이를 받아온다.
    	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
        height = display.getHeight();
        width = display.getWidth(); 	
        height -= statusBarHeight;
        
        // 상태바 높이가 없으면 전체화면으로 표시
    	if(statusBarHeight ==0 ){
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,          WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	}

    	BridgeRootLayout = new LinearLayout(this);
    	// Unlike portrait, the root is sized to the measured width and height rather than
    	// MATCH_PARENT.
    	ViewGroup.LayoutParams pParams = new ViewGroup.LayoutParams(width,height);
    	BridgeRootLayout.setOrientation(LinearLayout.VERTICAL);
    	BridgeRootLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
    	BridgeRootLayout.setLayoutParams(pParams);		
    	setContentView(BridgeRootLayout);
    	
    	// 타이틀 레이아웃 설정
		    ViewGroup navi = makeTopNaviBar();
		    BridgeRootLayout.addView(navi);
		    
		    LinearLayout contentsLayout = new LinearLayout(this);
		    // Horizontal row under the top bar holding the left banner, the one-pixel divider and
		    // the right column.
		    ViewGroup.LayoutParams cParams = new ViewGroup.LayoutParams(width,LayoutParams.MATCH_PARENT);
		    contentsLayout.setLayoutParams(cParams);
		    contentsLayout.setOrientation(LinearLayout.HORIZONTAL);
		    BridgeRootLayout.addView(contentsLayout);
		    
		    //왼쪽화면
		    LinearLayout leftScreenLayout = new LinearLayout(this);
		    ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams((int) (width*0.389),LayoutParams.MATCH_PARENT);
		    leftScreenLayout.setLayoutParams(lParams);
		    contentsLayout.addView(leftScreenLayout);
		    		    
		    campaignImageView = new ImageView(this);
		    // The banner reuses the left column's params, so it takes the column's width and the
		    // full row height.
		    campaignImageView.setLayoutParams(lParams);
		    campaignImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		    leftScreenLayout.addView(campaignImageView);
			if (bannerURL != null) 
				APListImageDownloader.download(bannerURL, campaignImageView, false);	
			campaignImageView.setOnClickListener(campaignButtonClickListener);
			campaignImageView.setClickable(false); 	//initially not clickable; enabled once the participation status is known
		    
		    //중간줄
		    ImageView divider = new ImageView(this);
		    // One-pixel vertical line between the banner and the right column.
		    ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(1,LayoutParams.MATCH_PARENT);
		    divider.setLayoutParams(dividerParams);
		    divider.setBackgroundColor(Color.parseColor("#473b36"));
		    contentsLayout.addView(divider);
		    
		    //오른쪽화면
		    LinearLayout RightScreenLayout = new LinearLayout(this);
		    RightScreenLayout.setOrientation(LinearLayout.VERTICAL);
		    // The right column holds every text, button and reward block in landscape.
		    ViewGroup.LayoutParams rParams = new ViewGroup.LayoutParams((int) (width*0.613),LayoutParams.MATCH_PARENT);
		    RightScreenLayout.setLayoutParams(rParams);
		    RightScreenLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
		    contentsLayout.addView(RightScreenLayout);
		    
		    TextView campaignTitle = makeTextView(title,18,0,Color.parseColor("#685859"),null,Typeface.BOLD,false,TextUtils.TruncateAt.END);
			// The title share is 0.18 of the height here, larger than portrait's 0.0998, because
			// the banner no longer sits above it.
			ViewGroup.LayoutParams campaignTitleParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,  (int) (height*0.18));
	        campaignTitle.setLayoutParams(campaignTitleParam);
	        campaignTitle.setGravity(Gravity.CENTER);
	        campaignTitle.setPadding(5,(int)(15*densityRate) ,5, 0);
	        RightScreenLayout.addView(campaignTitle);
	        
	        
	        
	        if(description != null){
	   			if(description.length() > 0){
	   				Log.d(TAG,"description : "+description);
	   				description = description.contains("<div>") ?  description.replace("<div>", "<br>") :  description;
	   				Log.d(TAG,"description : "+description);
		   		}
	   			
	   		}
			TextView campaignDescription = makeTextView(description,12,0,Color.parseColor("#847e7e"),null,Typeface.BOLD,false,TextUtils.TruncateAt.END);
			ViewGroup.LayoutParams campaignDescriptionParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,  (int) (height*0.106));
			campaignDescription.setLayoutParams(campaignDescriptionParam);
			campaignDescription.setGravity(Gravity.CENTER);
			campaignDescription.setPadding(5,(int)(3*densityRate) ,5, 0);
	        RightScreenLayout.addView(campaignDescription);
	        

		/**
		 * 캠페인 참여 버튼
		 */
		LinearLayout buttonLayout = new LinearLayout(this); 	
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int) (height*0.161));
		buttonLayout.setLayoutParams(buttonParams);
		buttonLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		campaignButton = new ImageButton(this); 
		ViewGroup.LayoutParams imgBtnParam = new ViewGroup.LayoutParams((int)(219 * densityRate), (int)(57 *  densityRate));
		
		campaignButton.setLayoutParams(imgBtnParam);
		campaignButton.setScaleType(ImageView.ScaleType.FIT_XY);
		campaignButton.setOnClickListener(campaignButtonClickListener);
		campaignButton.setBackgroundColor(0x00000000);
		campaignButton.setPadding(0,(int)(5*densityRate) , 0, 0);	
		Bitmap campaignButtonBitmap = null;
    	
   		// Same pre-join image choice as in portrait: CPI image for types 6, 7 and 9 and event
   		// image otherwise.
   		switch(badgeType){
    	case 1 :
		case 2 :
    		if (relative_path == null) {
    	        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_BEFORE_JOIN_BTN));
	    	}else if(relative_path.equals("assets")){
	    	    try {
	    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_BEFORE_JOIN_BTN) );
	    		} catch (IOException e) {
	    		    e.printStackTrace();
	    		}
	    	}
	    	break;
		case 6 :
		case 7 :
		case 9 :
    		if (relative_path == null) {
    	        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_BEFORE_JOIN_BTN));
	    	}else if(relative_path.equals("assets")){
	    	    try {
	    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_BEFORE_JOIN_BTN) );
	    		} catch (IOException e) {
	    		    e.printStackTrace();
	    		}
	    	}
		
		break;
		
		default :
    		if (relative_path == null) {
    	        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_BEFORE_JOIN_BTN));
	    	}else if(relative_path.equals("assets")){
	    	    try {
	    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_BEFORE_JOIN_BTN) );
	    		} catch (IOException e) {
	    		    e.printStackTrace();
	    		}
	    	}
    		break;	
    	}
		if (campaignButtonBitmap != null)
			campaignButton.setImageBitmap(campaignButtonBitmap);
		campaignButton.setClickable(false);	//initially not clickable; enabled once the participation status is known
		
		buttonLayout.addView(campaignButton);	
		RightScreenLayout.addView(buttonLayout);	
		

		// 리워드 디스크립션
    	ImageView rewardDescriptionImageView = new ImageView(this);
		ViewGroup.LayoutParams rewardImageParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,   (int) (height*0.073));
		rewardDescriptionImageView.setLayoutParams(rewardImageParam);
		rewardDescriptionImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap rewardImageBitmap = null;
    	if (relative_path == null) {
    		rewardImageBitmap = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.ITEM_NOTICE));
    	}else if(relative_path.equals("assets")){
		    try {
		    		rewardImageBitmap = BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.ITEM_NOTICE) );
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
		if (rewardImageBitmap != null)
			rewardDescriptionImageView.setImageBitmap(rewardImageBitmap);
		RightScreenLayout.addView(rewardDescriptionImageView);
		
		LinearLayout rewardItemsLayout = new LinearLayout(this); 	
		ViewGroup.LayoutParams rewardItemsLayoutParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int) (height*0.251));	
		rewardItemsLayout.setLayoutParams(rewardItemsLayoutParam);
		rewardItemsLayout.setGravity(Gravity.CENTER);
		rewardItemsLayout.setOrientation(LinearLayout.HORIZONTAL);

		bmImg = null;
		if (relative_path == null) {
			bmImg = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.ITEM_BG));
		}else if(relative_path.equals("assets")){
		    try {
		    	bmImg =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.ITEM_BG) );
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
		if (bmImg != null) {
			BitmapDrawable background = new BitmapDrawable(bmImg);
			rewardItemsLayout.setBackgroundDrawable(background);
		}
		
		int itemPadding;
		switch(rewardSize) {
		case 2 :
			itemPadding = 41;
			break;
		case 3 :
			itemPadding = 44;
			break;
		case 4 :
			itemPadding = 18;
			break;
		case 5 :
			itemPadding = 10;
			break;
		default :
			itemPadding = 20;
		}
		
		for(int i=0; i < rewardSize; i++){
			LinearLayout rewardOneLayout = new LinearLayout(this);
			
			LinearLayout.LayoutParams rewardOneLayoutParam = new LinearLayout.LayoutParams((int)(90 * densityRate), LayoutParams.MATCH_PARENT);
			if(i != rewardSize-1)	rewardOneLayoutParam.setMargins(0, 0, (int) (itemPadding * densityRate), 0);	
			rewardOneLayout.setLayoutParams(rewardOneLayoutParam);
			
			rewardOneLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			rewardOneLayout.setOrientation(LinearLayout.VERTICAL);
			
			ImageView tempImgView = new ImageView(mContext);
			
			// The icon side is half the strip height; with height 720 the strip is 180 px and each
			// icon 90 px with an 18 px top margin.
			LinearLayout.LayoutParams tempImgParam = new LinearLayout.LayoutParams((int) (height*0.251*0.5), (int) (height*0.251*0.5));
			tempImgParam.setMargins(0, (int) (height*0.251*0.1), 0, 0);
			tempImgView.setLayoutParams(tempImgParam);
			tempImgView.setId(i);
			tempImgView.setScaleType(ImageView.ScaleType.FIT_XY);
			APListImageDownloader.download(reward.get(i).getImageUrl(), tempImgView, false);
			
			TextView tempTextView = makeTextView(reward.get(i).getName(),10,0,Color.parseColor("#322c29"),null,Typeface.BOLD, false,TextUtils.TruncateAt.END);
	
	        LinearLayout.LayoutParams tempTextViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
	        tempTextView.setLayoutParams(tempTextViewParam);
        	tempTextView.setGravity(Gravity.CENTER);
        	tempTextView.setPadding(0,(int)(height*0.251*0.057) ,0, 0);
	
        	
    		rewardOneLayout.addView(tempImgView);
    		rewardOneLayout.addView(tempTextView);
    		
    		rewardItemsLayout.addView(rewardOneLayout);			
		}
		RightScreenLayout.addView(rewardItemsLayout);
		
		ImageView csDescriptionImageView = new ImageView(this);
		ViewGroup.LayoutParams csDescriptionImageParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,   (int) (height*0.096));
		csDescriptionImageView.setLayoutParams(csDescriptionImageParam);
		csDescriptionImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// 리워드 지급이 안됐을 경우에 고객센터에 문의하기 표시
		Bitmap csImageBitmap = null;
    	// Landscape uses its own CS link image (CS_LINK_LAND) sized for the narrower right column.
    	if (relative_path == null) {
			csImageBitmap = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CS_LINK_LAND));
    	}else if(relative_path.equals("assets")){
		    try {
		    	csImageBitmap = BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CS_LINK_LAND) );
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
		if (csImageBitmap != null)
			csDescriptionImageView.setImageBitmap(csImageBitmap);
		RightScreenLayout.addView(csDescriptionImageView);	
	    csDescriptionImageView.setOnClickListener(csImageClickListener);
	
	}

	/**
	 * Builds the top bar with list button, logo and close button, plus a test badge when
	 * jsonParser reports test mode. Non-zero AdPOPcornStyler.eventView resource ids replace the
	 * bundled images. It must run after width and height are set, since both size the bar.
	 */
	private LinearLayout makeTopNaviBar(){
		/*최외각 Layout*/    	
		int f_w = width;
    	int adjust_screen_scale = height;
    	
    	// The bar height is based on the longer screen side: 0.137 of it in portrait and 0.0787 in
    	// landscape, times densityRate, capped at 60*densityRate. With a longer side of 1200 px,
    	// the portrait value of 164*densityRate is over the cap, so the bar is 60*densityRate. The
    	// cap applies whenever the longer side exceeds about 438 px in portrait or 762 px in
    	// landscape.
    	if(width>height)adjust_screen_scale = width;
    	else adjust_screen_scale = height;
    	
    	 
    	LinearLayout topNaviBar = new LinearLayout(mContext);  
    	ViewGroup.LayoutParams naviParams;
    	if(isLandscapeMode)
    		naviParams = new ViewGroup.LayoutParams(f_w,(int) (adjust_screen_scale*0.0787*densityRate));
    	else 
    		naviParams = new ViewGroup.LayoutParams(f_w,(int) (adjust_screen_scale*0.137*densityRate));
    	if(naviParams.height > (int) (60*densityRate)) 
			naviParams.height = (int) (60*densityRate);
    	topNaviBar.setLayoutParams(naviParams);
    	/*배경 Layout*/
    	RelativeLayout topNaviLayout = new RelativeLayout(mContext);  
        
        
   	//네비게이션 바 배경 이미지 설정
    	Bitmap bmImg = null;
    	String relative_path = AdPOPcornLauncher.get_resource_path(mContext);
		AssetManager assetmanager = mContext.getResources().getAssets();
		
		// A non-zero styler resource becomes the background directly; bmImg then stays null, so
		// the bundled drawable below is not applied.
		if(AdPOPcornStyler.eventView.BackgroundImage != 0) 
			topNaviLayout.setBackgroundResource(AdPOPcornStyler.eventView.BackgroundImage);
		else{
			if (relative_path == null) {
				bmImg = BitmapFactory.decodeStream(mContext.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_topbar_bg.png"));
	    	}else if(relative_path.equals("assets")){
			    try {
			    	bmImg = BitmapFactory.decodeStream( assetmanager.open("res/adpopcorn_topbar_bg.png") );
				} catch (IOException e) {
				    e.printStackTrace();
				}
			}
		}
		if (bmImg != null) {
			Drawable d = new BitmapDrawable(bmImg);
			topNaviLayout.setBackgroundDrawable(d);
		}
    	// The inner layout is fixed at 60*densityRate tall, the same as the cap on the outer bar.
    	topNaviLayout.setLayoutParams(new ViewGroup.LayoutParams(f_w, (int) (60 * densityRate)));
        topNaviLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        /* List Button */
         
    	ImageView listImageButton = new ImageView(mContext);
        
    	Bitmap listImage = null;
    	
    	if(AdPOPcornStyler.eventView.ListButtonImage != 0)
    		listImageButton.setBackgroundResource(AdPOPcornStyler.eventView.ListButtonImage);
    	else{
    		if (relative_path == null) { 
    			listImage = BitmapFactory.decodeStream(mContext.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_topbar_adlist_bt_45.png"));
    		}else if(relative_path.equals("assets")){
    		    try {
    		    	listImage =  BitmapFactory.decodeStream( assetmanager.open("res/adpopcorn_topbar_adlist_bt_45.png") );
    			} catch (IOException e) {
    			    e.printStackTrace();
    			}
    		}
    	}
        if (listImage != null) {
        	// Marking the bitmap as high density makes the ImageView scale it as an image of that
        	// density instead of drawing its raw pixel size.
        	listImage.setDensity(DisplayMetrics.DENSITY_HIGH);
        	listImageButton.setImageBitmap(listImage);
		}
        LayoutParams listParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        listParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        listParams.addRule(RelativeLayout.CENTER_VERTICAL);
        listParams.leftMargin = 5;
        listImageButton.setLayoutParams(listParams);
        listImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        
        // In popicon mode the list activity is started with SINGLE_TOP, and this page finishes
        // without the slide. Otherwise the page slides out and the screen that started it shows
        // again.
        listImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPopiconMode){
					Intent listIntent = new Intent(mContext,ApOfferWallActivity_NT.class);
					listIntent.putExtra("adpopcorn_statusbar_h",statusBarHeight);
					listIntent.putExtra("adpopcorn_json_list_url",params.getCampaignJsonListUrl());
					listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(listIntent);

					finish();
				}else{
					finishWithAnimation();
				}

			}
		});
        // INVISIBLE rather than GONE, so the bar's spacing stays the same in inline mode.
        if(isInlineMode == false)
        	listImageButton.setVisibility(View.VISIBLE);
        else
        	listImageButton.setVisibility(View.INVISIBLE);
     
        
    	/*ADPOPCORN logo icon*/
        ImageView adpopcornLogo = new ImageView(mContext);
        
        // When logos are disabled, this ImageView is still added to the bar below, but it has no
        // image and default layout params.
        if(AdPOPcornStyler.eventView.EnableLogoImage == AdPOPcornStyler.eventView.ENABLE_LOGO_IMAGE){
        	// 파라미터로 넘어온 logo가 Null 일 경우. 로고이미지를 로컬 자원으로 결정.
        	if(logoUrl == null){
	        	Bitmap logoImage = null;
	        	if(AdPOPcornStyler.eventView.LogoImage != 0)
	    			adpopcornLogo.setBackgroundResource(AdPOPcornStyler.eventView.LogoImage);
	        	else {
		            if (relative_path == null) {
		            	logoImage = BitmapFactory.decodeStream(mContext.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_logo_g35.png"));
			        }else if(relative_path.equals("assets")){
				        try {
				        	logoImage = BitmapFactory.decodeStream( assetmanager.open("res/adpopcorn_logo_g35.png") );
				    	} catch (IOException e) {
				    	    e.printStackTrace();
				    	}
				    }
	        	}
	        	if(logoImage != null)
		        	adpopcornLogo.setImageBitmap(logoImage);
        	} else{		// 파라미터로 넘어온 logo가 유효한 경우.
        		// An empty logo extra shows nothing; only a null one falls back to the local logo
        		// above.
        		if(!logoUrl.isEmpty())
        			APListImageDownloader.download(logoUrl, adpopcornLogo);
        	}
	        adpopcornLogo.setScaleType(ImageView.ScaleType.FIT_XY);
			// Centred both ways within the relative layout, between the left list button and the
			// right close button.
			LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
	        adpopcornLogo.setLayoutParams(logoParams);
        }
        /* Close Button */

        ImageView closeImageButton = new ImageView(mContext);
        
        Bitmap closeImage = null;
        if(AdPOPcornStyler.eventView.CloseButtonImage != 0)
        	closeImageButton.setBackgroundResource(AdPOPcornStyler.eventView.CloseButtonImage);
		else{
			 if (relative_path == null) {
		            closeImage = BitmapFactory.decodeStream(mContext.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_topbar_close_bt_45.png"));
			    }else if(relative_path.equals("assets")){
				        try {
				        	closeImage = BitmapFactory.decodeStream( assetmanager.open("res/adpopcorn_topbar_close_bt_45.png") );
				    	} catch (IOException e) {
				    	    e.printStackTrace();
				    	}
				}
		}
        
        if (closeImage != null) {
        	closeImage.setDensity(DisplayMetrics.DENSITY_HIGH);
        	closeImageButton.setImageBitmap(closeImage);
		}
        
        // Pinned to the right edge with a 5-pixel margin, mirroring the list button on the left.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.rightMargin = 5;
        
        closeImageButton.setLayoutParams(closeParams);
        closeImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
		// Returns RESULT_OK with offerWallFinish=true, which the starting screen can use to close
		// as well, and finishes at once without the slide.
		closeImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				
				Bundle extra = new Bundle();
				extra.putBoolean("offerWallFinish",true );
				intent.putExtras(extra);
				setResult(Activity.RESULT_OK, intent);

				finish();
			}
		});
        
        
	        // Shown only when jsonParser reports test mode; tapping the badge hides it.
	        if(jsonParser!=null && jsonParser.isTest()){
	        	Log.d(TAG,"isTEST!!");
		        /* Test Image */
				ImageView testImageButton = new ImageView(this);
				Bitmap testImage = null;
				if (relative_path == null){
					testImage = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/test_ad.png"));
		        }else if(relative_path.equals("assets")){
				    try {
				    	testImage = BitmapFactory.decodeStream( assetmanager.open("res/test_ad.png")  );
					} catch (IOException e) {
					    e.printStackTrace();
					}
				}
				if (testImage != null) {
					testImage.setDensity(DisplayMetrics.DENSITY_HIGH);
					testImageButton.setImageBitmap(testImage);
				}
				// A 30-pixel left margin puts the badge just right of the list button's 5-pixel
				// margin.
				RelativeLayout.LayoutParams testParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				testParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				testParams.addRule(RelativeLayout.CENTER_VERTICAL);
				testParams.leftMargin = 30;
						
				testImageButton.setLayoutParams(testParams);
				testImageButton.setScaleType(ImageView.ScaleType.FIT_XY);
						
				testImageButton.setOnClickListener(new View.OnClickListener() {
							
					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);	
					}
						
				});
				topNaviLayout.addView(testImageButton);
	        }
        
        // The list button is added after the test badge, so it draws above the badge where they
        // overlap.
        topNaviLayout.addView(listImageButton);
        topNaviLayout.addView(adpopcornLogo);
        topNaviLayout.addView(closeImageButton);
        topNaviBar.addView(topNaviLayout);
        


        
        return topNaviBar;
	}

	/** 
	 * 텍스트 뷰를 만들기 위한 함수 
	 * @param text 적용될 텍스트
	 * @param size 텍스트 크기 
	 * @param color 텍스트 색깔
	 * @param isSingleLine 텍스트가 한 줄일지 여러 줄일지 여부. 한 줄(true), 여러 줄(false)
	 * @return 텍스트 뷰 
	 */
	private TextView makeTextView(String text, int size,int maxWidth,int color, Typeface tf, int style, boolean isSingleLine, TextUtils.TruncateAt ellipsize)
	{
		// Text is parsed as HTML, so tags such as <br> render, while null or empty text leaves the
		// view empty. A maxWidth of 0 means no limit, and size is in scaled pixels. A null
		// typeface combined with a style lets the platform pick the default family in that style.
		TextView textView = new TextView(this);
    	textView.setGravity(Gravity.CENTER);
    	if(text != null && text.length()>0)
    		textView.setText(Html.fromHtml(text));
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

    	if(maxWidth != 0)
    		textView.setMaxWidth(maxWidth);

    	textView.setTextColor(color);
    	textView.setTypeface(tf,style);
    	textView.setSingleLine(isSingleLine);
    	textView.setEllipsize(ellipsize);
    	return textView;
	}

	
	
	/**
	 * Opens ApCSActivity_NT for this campaignKey with the CS_ACTIVITY request code;
	 * onActivityResult may close this page when it returns.
	 */
	View.OnClickListener csImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent csActivity = new Intent(mContext, ApCSActivity_NT.class);
			csActivity.putExtra("campaignKey",campaignKey );
			
			startActivityForResult( csActivity,CS_ACTIVITY);
			
		}
		 		 
	};
	/**
	 * The extras are read only after the request and result codes match, since && stops at the
	 * first false operand; a matching result without extras would still be dereferenced.
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == CS_ACTIVITY && resultCode == RESULT_OK && data.getExtras().getBoolean("bridgeFinish",false)){
			// finish() only schedules the close, so in popicon mode the list activity can still be
			// started from here afterwards.
			finish();
			if(isPopiconMode){
				Log.d(TAG,"isPopiconMode : "+isPopiconMode);


				Intent listIntent = new Intent(mContext,ApOfferWallActivity_NT.class);
				listIntent.putExtra("adpopcorn_statusbar_h",statusBarHeight);
				listIntent.putExtra("adpopcorn_json_list_url",params.getCampaignJsonListUrl());
				listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(listIntent);

			}
		}
		
	}
	
	
	
	/**
	 * Registers participation at getParticipateUrl+ptid. On success it stores ptid and userStatus,
	 * opens the returned redirect URL and switches the button to its check image. The response
	 * body is kept in httpResponseString by doInBackground and parsed on the UI thread in
	 * onPostExecute.
	 */
	public class ParticipateCampaignTask extends AsyncTask<String, Object, Void>
	{
		private final String TAG = "ParticipateCampaignTask";
		
		private Context mContext;
		private String httpResponseString = "";
		private String httpurl = "";
		private boolean serverTimeout;
		public ParticipateCampaignTask(Context context,String url){
			mContext = context;
			this.httpurl = url;
			serverTimeout = false;			
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			doingParticipateCampaignTask = true;
			
			// No spinner is shown once the activity is finishing, and show() is wrapped because it
			// can throw when the window is already going away.
			if (!((Activity)mContext).isFinishing())
			{
				if(participateProgDailog==null)participateProgDailog = new ProgressDialog(mContext);
				//Show progress bar for network loading
				participateProgDailog.setMessage(jsonParser.loading);
				participateProgDailog.setIndeterminate(false);
				participateProgDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				participateProgDailog.setCancelable(false);
				try{
					participateProgDailog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Void doInBackground(String... strs)
		{
			try
			{
				Log.d(TAG,"ParticipateCampaignTask doInBackground");
				Log.d(TAG, "ParticipateCampaignTask url = " + httpurl);
				
				// Each request builds its own client; nothing is shared between tasks or calls.
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(httpurl);
				
				HttpParams params = httpClient.getParams();
				// Allows 3000 ms to connect and 3000 ms for each read. Only these two timeouts set
				// serverTimeout. Any other failure leaves httpResponseString empty, which
				// onPostExecute reports as a network error.
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);
				
				HttpResponse httpResponse = httpClient.execute(httpGet);
				
				HttpEntity httpEntity = httpResponse.getEntity();
				// Reads the whole response body as a string on the background thread.
				httpResponseString = EntityUtils.toString(httpEntity);
				
			}catch(SocketTimeoutException e){
				serverTimeout = true;
				e.printStackTrace();
			} catch(ConnectTimeoutException e){
				serverTimeout = true;
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			doingParticipateCampaignTask = false;
			Log.d(TAG,"ParticipateCampaignTask onPostExecute");
			
			// The spinner is dismissed 500 ms later through dismaissParticipateProgDailog rather
			// than immediately.
			Handler h = new Handler();
			h.postDelayed(dismaissParticipateProgDailog, 500);
			
			// A timeout shows an error that keeps the page open (activityFinish false), so the
			// user can tap the button again.
			if(serverTimeout){
				//코어스 로그
				csLog.write_cs_log("ParticipateCampaignTask onPost " +"serverTimout" , mContext);
				
				//에러발생팝업 생성
				ShowFailurePopup(jsonParser.error, jsonParser.error_default,false);
			}else{
				// An empty body means the request failed without a timeout; that also keeps the
				// page open.
				if (httpResponseString.length() > 0){
					try	{
						Log.d(TAG,"return string = " + httpResponseString);
						
						JSONObject jsonObject = new JSONObject(httpResponseString);
							
						boolean join_result = jsonObject.getBoolean("Result");
						String resultCode = jsonObject.getString("ResultCode");
						String resultMsg = jsonObject.getString("ResultMsg");
						
							// RedirectURL is read for every response before Result is checked, so
							// an answer lacking it goes to the JSONException branch whatever its
							// Result.
							redirectURL = jsonObject.getString("RedirectURL");
								//코어스 로그
								csLog.write_cs_log("ParticipateCampaignTask onPost " + 
													"[result="+join_result+"]" +
													"[resultCode="+resultCode+"]" +
													"[resultMsg="+resultMsg+"]" , mContext);
						
						
						// On success the page switches to the joined state: ptid and userStatus
						// come from this answer, and later clicks ask for the reward instead of
						// joining again.
						if(join_result){
							Log.d(TAG,"join successfully, redirectURL = " + redirectURL);
							isJoined = true;
							ptid = jsonObject.getString("Auth");
							userStatus = jsonObject.getInt("Status");
							
							Intent joinCampaign = new Intent(Intent.ACTION_VIEW);
							Uri u = Uri.parse(redirectURL);
							joinCampaign.setData(u);
							// If no app can open the redirect URL, the failure popup closes the
							// page when dismissed, but the button image below is still switched.
							try {
								mContext.startActivity(joinCampaign);
							} catch(Exception e) {
								ShowFailurePopup(jsonParser.participate_check, jsonParser.ivalid_redirect_url,true);
								e.printStackTrace();
							}
							Bitmap campaignButtonBitmap = null;
							
							//Asset 설정
				        	String relative_path = AdPOPcornLauncher.get_resource_path(mContext);
				    		AssetManager assetmanager = mContext.getResources().getAssets();
				        	// Check images by type: event check for 1, 2 and unlisted types,
				        	// execute-check for 6, and install-check for 7 and 9.
				        	switch(badgeType){
				        	case 1 :
							case 2 :
								if (relative_path == null) {
									campaignButtonBitmap = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_CHECK_BTN));
						    	}else if(relative_path.equals("assets")){
						    	    try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_CHECK_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
								break;
							case 6 :
								if (relative_path == null) {
									campaignButtonBitmap = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_EXECUTE_CHECK_BTN));
						    	}else if(relative_path.equals("assets")){
						    	    try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_EXECUTE_CHECK_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
								break;
							case 7 :
							case 9 :
								if (relative_path == null) {
									campaignButtonBitmap = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_INSTALL_CHECK_BTN));
						    	}else if(relative_path.equals("assets")){
						    	    try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_INSTALL_CHECK_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
								break;
							default :
								if (relative_path == null) {
                                    campaignButtonBitmap = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_CHECK_BTN));
                                }else if(relative_path.equals("assets")){
                                    try {
                                        campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_CHECK_BTN) );
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
								
								
				        	}
							if (campaignButtonBitmap != null)
								campaignButton.setImageBitmap(campaignButtonBitmap);
						}else{
							// Result false shows the server's own message and closes the page when
							// the popup is dismissed.
							ShowFailurePopup(jsonParser.participate_check, resultMsg ,true);
						}
						
					} catch (JSONException e)
					{
						// A malformed answer, or one missing a required key, shows the generic
						// error and closes the page.
						ShowFailurePopup(jsonParser.notice, jsonParser.error ,true);
						e.printStackTrace();
					}
				}else{
					//코어스 로그
					csLog.write_cs_log("ParticipateCampaignTask onPost " + "httpResponseString's length is zero " , mContext);
					ShowFailurePopup(jsonParser.notice,jsonParser.error_network_connection,false);
				}
			}
		}
		
	}	
	
	/**
	 * Runs 500 ms after the participate answer, so it first checks that the dialog exists and is
	 * still showing.
	 */
	private Runnable dismaissParticipateProgDailog = new Runnable() {
		@Override
		public void run() {
			if(participateProgDailog!=null && participateProgDailog.isShowing()){
				participateProgDailog.dismiss();
			}
		}
	};
	

	/**
	 * Asks the server about this user's participation at getParticipationInfoUrl+auth and sets up
	 * the button from the answer. On Result true, ptid and userStatus are stored, and Status
	 * together with badgeType picks the image and whether the button becomes clickable. It is
	 * started from onCreate, or from CheckTstorePackageTask for badge type 9.
	 */
	private class GetParticipationInfoTask extends AsyncTask<String, Object, Void>
	{
		private final String TAG = "GetParticipationInfoTask";
		
		private Context mContext;
		private String httpResponseString = "";
		private String httpurl = "";
		private boolean serverTimeout;
		
		private GetParticipationInfoTask(Context context,String url){
			mContext = context;
			this.httpurl = url;
			serverTimeout = false;
		}
				
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			doingGetParticipationInfoTask = true;
			if (!((Activity)mContext).isFinishing())
			{
				if(preCheckProgDialog==null)preCheckProgDialog = new ProgressDialog(mContext);
				//Show progress bar for network loading
				preCheckProgDialog.setMessage(jsonParser.loading);
				preCheckProgDialog.setIndeterminate(false);
				preCheckProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				preCheckProgDialog.setCancelable(false);
				try{
					preCheckProgDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		@Override
		protected Void doInBackground(String... strs)
		{
			
			try
			{
				Log.d(TAG,"GetParticipationInfoTask doInBackground");
				Log.d(TAG, "GetParticipationInfoTask url = " + httpurl);
				
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(httpurl);
				
				HttpParams params = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);
				
				HttpResponse httpResponse = httpClient.execute(httpGet);
				
				HttpEntity httpEntity = httpResponse.getEntity();
				httpResponseString = EntityUtils.toString(httpEntity);
				
			}catch(SocketTimeoutException e){
				serverTimeout = true;
				e.printStackTrace();
			} catch(ConnectTimeoutException e){
				serverTimeout = true;
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			doingGetParticipationInfoTask = false;
			Log.d(TAG,"GetParticipationInfoTask onPostExecute");
			
			// A timeout here closes the page once the error is dismissed, unlike the participate
			// and reward timeouts.
			if(serverTimeout){
				if(preCheckProgDialog!=null && preCheckProgDialog.isShowing()){
					preCheckProgDialog.dismiss();
				}
				
				//코어스 로그
				csLog.write_cs_log("GetParticipationInfoTask onPost " +"serverTimeout" , mContext);
				
				//에러발생팝업 생성
				ShowFailurePopup(jsonParser.error, jsonParser.error_default,true);
			}else{
				if (httpResponseString.length() > 0){
					try	{
						Log.d(TAG,"return string = " + httpResponseString);
						
						JSONObject jsonObject = new JSONObject(httpResponseString);
						
						String resultMsg = jsonObject.getString("ResultMsg");
						// ResultCode is read as an int here, while the other tasks read it as a
						// string, because this task compares it with a number.
						int resultCode = jsonObject.getInt("ResultCode");
						
						boolean join_result = jsonObject.getBoolean("Result");
						//코어스 로그
						csLog.write_cs_log("GetParticipationInfoTask onPost " + 
										"[result="+join_result+"]" +
										"[resultCode="+resultCode+"]" +
										"[resultMsg="+resultMsg+"]" , mContext);
						
						// Result true: Status selects one of three button setups; any other Status
						// value only dismisses the spinner and leaves the button unclickable.
						if(join_result){
							ptid = jsonObject.getString("Auth");
							userStatus = jsonObject.getInt("Status");
							Bitmap campaignButtonBitmap = null;
							String relative_path = AdPOPcornLauncher.get_resource_path(mContext);
				    		AssetManager assetmanager = mContext.getResources().getAssets();
				        	
				        	
				        	// STATUS_0: types 1, 2 and unlisted types get the event join image; 9
				        	// gets the CPI join image. For 6 and 7 the spinner stays up while
				        	// CheckPackageNameTask runs in PRE_CHECK mode, which enables the
				        	// button only if the target app is not installed yet.
				        	switch(userStatus){
				        	case STATUS_0 :
				        		switch(badgeType){
				            	case 1 :
								case 2 :
				            		if(preCheckProgDialog!=null && preCheckProgDialog.isShowing())
				            			preCheckProgDialog.dismiss();
				            		
				            		if (relative_path == null) {
				                        campaignButtonBitmap =  BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_JOIN_BTN));
                               		}else if(relative_path.equals("assets")){
				            	    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_JOIN_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
				            		if (campaignButtonBitmap != null)
										campaignButton.setImageBitmap(campaignButtonBitmap);
				            		campaignButton.setClickable(true);			// 캠페인 참여 버튼이 클릭가능하게 변경
				            		campaignImageView.setClickable(true);
					                break;
				            		
				            	case 6 :
				            	case 7 :
				            		// preCheckProgDialog is left showing; CheckPackageNameTask
				            		// dismisses it when the scan ends.
				            		if(!doingCheckPackageNameTask) new CheckPackageNameTask(mContext,PRE_CHECK).execute();
				            		break;
				            		
				            	case 9 :
						            if(preCheckProgDialog!=null && preCheckProgDialog.isShowing()){
						            	preCheckProgDialog.dismiss();
						            }
						            if (relative_path == null) {
                                        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_JOIN_BTN));
                                    }else if(relative_path.equals("assets")){
												try {
										    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_JOIN_BTN) );
							    			} catch (IOException e) {
							    		    	e.printStackTrace();
							    			}
							    	}
						            if (campaignButtonBitmap != null)
									campaignButton.setImageBitmap(campaignButtonBitmap);
						            campaignButton.setClickable(true);			// 캠페인 참여 버튼이 클릭가능하게 변경
				            		campaignImageView.setClickable(true);
				            		break;
				            		
				            	default :
				            		if(preCheckProgDialog!=null && preCheckProgDialog.isShowing())
				            			preCheckProgDialog.dismiss();
				            		if (relative_path == null) {
				                        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_JOIN_BTN));
                               		}else if(relative_path.equals("assets")){
				            	    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_JOIN_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
					            if (campaignButtonBitmap != null)
									campaignButton.setImageBitmap(campaignButtonBitmap);
                                        campaignButton.setClickable(true);			// 캠페인 참여 버튼이 클릭가능하게 변경
                                        campaignImageView.setClickable(true);
				            		break;
				        		}
				        		break;
				        		
				        	// STATUS_50: isJoined turns true, so the next click goes to the reward
				        	// or purchase check, and the button shows the check image for its
				        	// type.
				        	case STATUS_50 :
				        		if(preCheckProgDialog!=null && preCheckProgDialog.isShowing())
				        			preCheckProgDialog.dismiss();
				        		
				        		isJoined =true;
				        		
				        		switch(badgeType){
				            	case 1 :
								case 2 :
									if (relative_path == null) {
                                        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_CHECK_BTN));
                                    }else if(relative_path.equals("assets")){
                                    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_CHECK_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
					                break;
				            	case 7 :
				            		if (relative_path == null) {
                                        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_INSTALL_CHECK_BTN));
                                    }else if(relative_path.equals("assets")){
                                    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_INSTALL_CHECK_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
					                break;
				            	case 6 :
				            		if (relative_path == null) {
                                        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_EXECUTE_CHECK_BTN));
                                    }else if(relative_path.equals("assets")){
                                    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_EXECUTE_CHECK_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
					                break;
				            	case 9 :
				            		if (relative_path == null) {
                                        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_INSTALL_CHECK_BTN));
                                    }else if(relative_path.equals("assets")){
                                    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_INSTALL_CHECK_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
					                break;
					                
				            	default :
				            		if (relative_path == null) {
                                        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_CHECK_BTN));
                                    }else if(relative_path.equals("assets")){
                                    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_CHECK_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
	                                break;
				            		
				        		}

				        		if (campaignButtonBitmap != null)
									campaignButton.setImageBitmap(campaignButtonBitmap);
				        		campaignButton.setClickable(true);			// 캠페인 참여 버튼이 클릭가능하게 변경
				        		campaignImageView.setClickable(true);
				        		break;
					                
				        	// STATUS_125: shows the join image again (CPI join for 6, 7 and 9) and
				        	// leaves isJoined as it was.
				        	case STATUS_125 :
				        		if(preCheckProgDialog!=null && preCheckProgDialog.isShowing())
				        			preCheckProgDialog.dismiss();
				        		
				        		switch(badgeType){
				            	case 1 :
								case 2 :
				            		if (relative_path == null) {
                                        campaignButtonBitmap =  BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_JOIN_BTN));
                                    }else if(relative_path.equals("assets")){
                                    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_JOIN_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
					                break;
					                
				            	case 7 :
				            		if (relative_path == null) {
                                        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_JOIN_BTN));
                                    }else if(relative_path.equals("assets")){
                                    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_JOIN_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
				                        break;
					                
				            	case 6 :
				            		if (relative_path == null) {
                                        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_JOIN_BTN));
                                    }else if(relative_path.equals("assets")){
                                    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_JOIN_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
				                        break;
					                
				            	case 9 :
				            		if (relative_path == null) {
                                        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_JOIN_BTN));
                                    }else if(relative_path.equals("assets")){
                                    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_JOIN_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
				            		break;
				            	default :
				            		if (relative_path == null) {
                                        campaignButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_JOIN_BTN));
                                    }else if(relative_path.equals("assets")){
                                    	try {
						    	    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_JOIN_BTN) );
						    		} catch (IOException e) {
						    		    e.printStackTrace();
						    		}
						    	}
				            		break;
				            		
				        		}
				        		
				        		if (campaignButtonBitmap != null)
									campaignButton.setImageBitmap(campaignButtonBitmap);
				        		campaignButton.setClickable(true);			// 캠페인 참여 버튼이 클릭가능하게 변경
				        		campaignImageView.setClickable(true);
				        		break;
				        	// Unknown Status values keep the initial pre-join image and the button
				        	// stays disabled.
				        	default :
				        		if(preCheckProgDialog!=null && preCheckProgDialog.isShowing())
				        			preCheckProgDialog.dismiss();
				                break;
				        	}
						}else{
							// Result false: ptid and userStatus keep their previous values.
							if(preCheckProgDialog!=null && preCheckProgDialog.isShowing())
			        			preCheckProgDialog.dismiss();
				        	// ResultCode 2000 shows the campaign-complete message, and any other
				        	// code the generic server error; both close the page when dismissed.
				        	if(resultCode==2000){
								ShowFailurePopup(jsonParser.error, jsonParser.error_campaign_complete_msg,true);
							}else{
								ShowFailurePopup(jsonParser.error, jsonParser.server_error_has_occurred,true);
								
							}
							
						}
						
					} catch (JSONException e)
					{
						if(preCheckProgDialog!=null && preCheckProgDialog.isShowing()){
							preCheckProgDialog.dismiss();
						}
						// Missing keys or bad JSON close the page after the notice.
						ShowFailurePopup(jsonParser.notice,jsonParser.error,true);
						
						e.printStackTrace();
					}
				}else{
					if(preCheckProgDialog!=null && preCheckProgDialog.isShowing()){
	        			preCheckProgDialog.dismiss();
	        		}
	        		
					//코어스 로그
					csLog.write_cs_log("GetParticipationInfoTask onPost " +"httpResponseString's length is zero" , mContext);
					ShowFailurePopup(jsonParser.notice, jsonParser.error_network_connection,true);
					
				}
			}
			
		}
		
	}
	
	/**
	 * 리워드를 클릭했을 때의 액션을 정의함
	 */
	
	View.OnClickListener campaignButtonClickListener = new View.OnClickListener() {
		// Not joined: types 1, 2, 6, 7 and 9 start ParticipateCampaignTask with the current ptid,
		// and other types do nothing. Joined: type 7 confirms the install through
		// CheckPackageNameTask until isInstallCheckComplete is true, then uses the reward request
		// shared by 1, 2 and 6. Type 9 checks the purchase first.
		@Override
		public void onClick(View v) {
			Log.d(TAG,"badgeType = " + badgeType);
			if(!isJoined){ /* 캠페인 미참여 */
				switch(badgeType){
	        	case 1 :	//1 : 이벤트구좌
	        	case 2 :	//2 : 이벤트구좌 회원가입 건
	        	case 6 :	//6 : CPI구좌 포인트 참여형
	        	case 7 :	//7 : CPI구좌 인스톨 참여형
	        	case 9 :	//9 : CPI 구좌 전면형 (tstore 를 위해)
	        		//캠페인 미참여 -> 캠페인 참여
	        		if(!doingParticipateCampaignTask) new ParticipateCampaignTask(mContext,getParticipateUrl+ptid).execute();
	        		Log.d(TAG,"campaignJoinButton was clicked.");
	                break;
	        	}
				
			}else{		//참여 완료 -> 보상 확인
				switch(badgeType){
				case 7 : 		//CPI 구좌 인스톨 참여형: 설치 확인이 끝나지 않았으면 설치 여부부터 확인
					// The break sits inside the if, so once the install check is complete, type 7
					// falls through into the reward request below.
					if(isInstallCheckComplete == false){
						if(!doingCheckPackageNameTask)
							new CheckPackageNameTask(mContext, POST_CHECK).execute();
						break;
					}
						
				// Joined types 1, 2 and 6, and type 7 after a confirmed install, all request the
				// reward with ptid.
				case 1 :
				case 2 :
				case 6 :
        			//캠페인 보상 지급
        			if(!doingGetCampaignRewardTask) new GetCampaignRewardTask(mContext, getRewardUrl+ptid).execute();

        			Log.d(TAG,"ConfirmRewardButton was clicked.");
        			break;
        			
        			
				case 9 : 		// tstore 구매 확인
					if(!doingCheckTstorePurchaseTask){
						// The purchase check takes ptid as its tid parameter.
						String url = getPurchaseCheckUrl + "tid=" + ptid;
						new CheckTstorePurchaseTask(mContext, url).execute();
					}
					break;
				}
			}
		}
		 		 
	};
	
	/**
	 * Looks for packageName among installed non-system apps. In PRE_CHECK mode it blocks joining
	 * when the app is already there. In POST_CHECK mode, when the app is found and userStatus is
	 * STATUS_50, it signs and sends the install confirmation.
	 */
	public class CheckPackageNameTask extends AsyncTask<String,Object,Void>{
	
		private Context mContext;
		private boolean retVal;
		private int type;
		private boolean packageCheckException;
		
		public CheckPackageNameTask(Context context,int type){
			mContext = context;	
			retVal = false;
			this.type =type;
			packageCheckException = false;
			
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// PRE_CHECK shows no spinner of its own because GetParticipationInfoTask's
			// preCheckProgDialog is still up; the POST_CHECK spinner below is created only when
			// the activity is not finishing.
			doingCheckPackageNameTask = true;
			if(type == POST_CHECK && !(((Activity)mContext).isFinishing())){ // 실제로 해당앱이 설치여부를 체크하는 AsyncTask. PackageName 으로 설치앱의 리스트에 존재여부만 판단한다.
				if(postCheckProgDialog==null)postCheckProgDialog = new ProgressDialog(mContext);
				//Show progress bar for network loading
				postCheckProgDialog.setMessage(jsonParser.loading);
				postCheckProgDialog.setIndeterminate(false);
				postCheckProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				postCheckProgDialog.setCancelable(false);
				try{
					postCheckProgDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			
		}
		@Override
		protected Void doInBackground(String... strs)
		{	
			List<ApplicationInfo> installedAppList;
			Log.d(TAG,"PACKAGE_NAME ="+ packageName);
			
			// A null name or "default_schema" skips the scan and leaves retVal false. PRE_CHECK
			// then treats the app as not installed, and POST_CHECK shows the retry popup.
			if(packageName != null && !packageName.equals("default_schema")){
			
				try {
					// Flags 0 requests basic info for each installed app. A failure here sets
					// packageCheckException, which onPostExecute turns into an error popup that
					// closes the page.
					installedAppList = mContext.getPackageManager().getInstalledApplications(0);
					if(installedAppList == null)
						return null;
				} catch (Exception e) {
					e.printStackTrace();
					packageCheckException = true;
					return null;
				}
				
				for (ApplicationInfo appInfo : installedAppList)
				{		

				 	// Apps with FLAG_SYSTEM set are skipped, so a preinstalled system package with
				 	// the same name does not count.
				 	if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) ==0 && appInfo.packageName.equals(packageName))
					{
						retVal = true;
						break;
					}
				}
				
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			doingCheckPackageNameTask = false;

			// Either mode may own a spinner at this point, so both are dismissed before the error.
			if(packageCheckException){
				if(preCheckProgDialog!=null && preCheckProgDialog.isShowing()){
        			preCheckProgDialog.dismiss();
        		}
				
				if(postCheckProgDialog!=null && postCheckProgDialog.isShowing()){
        			postCheckProgDialog.dismiss();
        		}
				
				ShowFailurePopup(jsonParser.error, jsonParser.error_default, true);
			}else{
				
				switch(type){
				case PRE_CHECK : 
					if(preCheckProgDialog!=null && preCheckProgDialog.isShowing())
						preCheckProgDialog.dismiss();
					
					// The app was installed before joining, so the popup closes the page and the
					// button is never enabled.
					if(retVal){
						ShowFailurePopup(jsonParser.participate_check, jsonParser.error_already_install,true);
					}else{
						//Asset 설정
			        	String relative_path = AdPOPcornLauncher.get_resource_path(mContext);
			    		AssetManager assetmanager = mContext.getResources().getAssets();
			    		Bitmap campaignButtonBitmap = null;
			    		
			    		// Not installed: the join image is chosen by type (CPI join for 6, 7 and
			    		// 9) and both the button and banner become clickable.
			    		switch(badgeType){
			        	case 1 :
						case 2 :
			        		if (relative_path == null) {
                                campaignButtonBitmap =  BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_JOIN_BTN));
                            }else if(relative_path.equals("assets")){
								try {
							    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_JOIN_BTN) );
				    			} catch (IOException e) {
				    		    	e.printStackTrace();
				    			}
				    	}
						break;
			        	case 6 :
						case 7 :
						case 9 :
							if (relative_path == null) {
								campaignButtonBitmap =  BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.CPI_JOIN_BTN));
							}else if(relative_path.equals("assets")){
								try {
							    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.CPI_JOIN_BTN) );
				    			} catch (IOException e) {
				    		    	e.printStackTrace();
				    			}
							}
							break;
						default :
							if (relative_path == null) {
								campaignButtonBitmap =  BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.EVENT_JOIN_BTN));
							}else if(relative_path.equals("assets")){
								try {
							    	campaignButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.EVENT_JOIN_BTN) );
				    			} catch (IOException e) {
				    		    	e.printStackTrace();
				    			}
							}
							break;
							
			    		}
			    		
	                    if (campaignButtonBitmap != null)
							campaignButton.setImageBitmap(campaignButtonBitmap);
			    		campaignButton.setClickable(true);			// 캠페인 참여 버튼이 클릭가능하게 변경
			    		campaignImageView.setClickable(true);
					}
					break;
					
				case POST_CHECK :	//** 설치 확인, 성공 팝업 띄우기 
					
					if(retVal){  // 앱이 설치되어 있는 경우
						if(userStatus == STATUS_50){// 설치를 시작하였지만, 리워드 버튼을 누르기 전의 상태-> POSTCHECK 일 때 버튼을 눌렀을 때
							
							// puid, ptid 와 서명으로 설치 확인 파라미터를 만들어 서버에 설치 완료를 알린다.
							String parameterFormat = "puid=%s&ptid=%s&sign=%s";
							// Builds the q payload. puid comes from APConfigHelper.getAESPuid, and
							// sign from getHmacParam keyed with campaignKey over puid followed by
							// ptid. The three values are formatted as puid=..&ptid=..&sign=..,
							// passed through APBase64.encodeString and appended to
							// getInstallationUrl.
							String puid = APConfigHelper.getAESPuid(mContext);
							String plainText = puid + ptid;
							String secretKey = campaignKey;
							
							try{
								String sign = APConfigHelper.getHmacParam(secretKey, plainText);
								String parameterUrl = APBase64.encodeString(String.format(parameterFormat, puid, ptid,sign));
								
								// server 의 get url 파라미터 중 q 에 해당하는 변수에 최종 parameter를 붙여서 보낸다.
								if(!doingInstallationSuccessTask) new InstallationSuccessTask(getInstallationUrl + parameterUrl  ).execute();
								Log.d(TAG,"ConfirmRewardButton was clicked.");
								}catch(Exception e){
									e.printStackTrace();
								}
						}else{ // 설치를 시작하지 않았을 경우의 예외 처리
							if(postCheckProgDialog!=null && postCheckProgDialog.isShowing())
			        			postCheckProgDialog.dismiss();
							// Installed, but the status is not STATUS_50, so it is reported as no
							// participation record and the page closes on dismiss.
							ShowFailurePopup(jsonParser.participate_check, jsonParser.no_history_about_participation,true );
						}
					}else{	// 설치되지 않은 경우 다시 시도하라는 팝업 생성
						if(postCheckProgDialog!=null && postCheckProgDialog.isShowing())
		        			postCheckProgDialog.dismiss();
						// The app is not installed yet; the retry popup offers to rejoin or to
						// check again.
						ShowRetryPopup();
					}
					
					break;
				}
				
			}

		}
	}
	

	
	/**
	 * Sends the install confirmation to getInstallationUrl with the encoded payload. It shows no
	 * spinner of its own and relies on the postCheckProgDialog that CheckPackageNameTask left up.
	 * It keeps no context and uses the activity's mContext for logging.
	 */
	public class InstallationSuccessTask extends AsyncTask<String, Object, Void>
	{
		private final String TAG = "InstallationSuccessTask";
		
		private String httpResponseString = "";
		private String httpurl = "";
		private boolean serverTimeout;

		public InstallationSuccessTask(String url){
			this.httpurl = url;
			serverTimeout = false;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			doingInstallationSuccessTask = true;
		}
		@Override
		protected Void doInBackground(String... strs)
		{
			try
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(httpurl);
				
				HttpParams params = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);
				
				HttpResponse httpResponse = httpClient.execute(httpGet);
				
				HttpEntity httpEntity = httpResponse.getEntity();
				httpResponseString = EntityUtils.toString(httpEntity);
				
			}catch(SocketTimeoutException e){
				serverTimeout = true;
				e.printStackTrace();
			} catch(ConnectTimeoutException e){
				serverTimeout = true;
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			doingInstallationSuccessTask = false;
			Log.d(TAG,"InstallationSuccessTask onPostExecute");
			if(serverTimeout){
				if(postCheckProgDialog!=null && postCheckProgDialog.isShowing()){
					postCheckProgDialog.dismiss();
				}
				
				//코어스 로그
				csLog.write_cs_log("InstallationSuccessTask onPost " +"serverTimeout" , mContext);
				
				//에러발생팝업 생성
				ShowFailurePopup(jsonParser.error, jsonParser.error_default,false);
			}else{
				if (httpResponseString.length() > 0){
					try	{
						Log.d(TAG,"InstallationSuccessTask url = " + httpurl);
						Log.d(TAG,"return string = " + httpResponseString);
						
						JSONObject jsonObject = new JSONObject(httpResponseString);
						
						boolean confirm_result = jsonObject.getBoolean("Result");
						String resultCode = jsonObject.getString("ResultCode");
						String resultMsg = jsonObject.getString("ResultMsg");
						
						//코어스 로그
						csLog.write_cs_log("InstallationSuccessTask onPost " + 
										"[result="+confirm_result+"]" +
										"[resultCode="+resultCode+"]" +
										"[resultMsg="+resultMsg+"]" , mContext);
						
						// Success marks the install check as complete and moves straight on to the
						// reward request. GetCampaignRewardTask shows no new spinner for badge
						// type 7 and dismisses this one when it finishes.
						if(confirm_result){
							isInstallCheckComplete = true;
							if(!doingGetCampaignRewardTask) new GetCampaignRewardTask(mContext, getRewardUrl+ptid).execute();
						}else{
							if(postCheckProgDialog!=null && postCheckProgDialog.isShowing()){
			        			postCheckProgDialog.dismiss();
			        		}
							// Result false shows the server's message and closes the page when
							// dismissed.
							ShowFailurePopup(jsonParser.participate_check, resultMsg,true);
						}
					} catch (JSONException e)
					{
						if(postCheckProgDialog!=null && postCheckProgDialog.isShowing()){
		        			postCheckProgDialog.dismiss();
		        		}
						ShowFailurePopup(jsonParser.notice,jsonParser.error, true);
						
						e.printStackTrace();
					}
				}else{
					if(postCheckProgDialog!=null && postCheckProgDialog.isShowing()){
	        			postCheckProgDialog.dismiss();
	        		}
					//코어스 로그
					csLog.write_cs_log("InstallationSuccessTask onPost " +"httpResponseString's length is zero" , mContext);
					
					ShowFailurePopup(jsonParser.notice, jsonParser.error_network_connection,false);
				}
			}
			
			
		}
		
	}
	
	/**
	 * Requests the granted item at getRewardUrl+ptid. On Result true it stores the item fields,
	 * opens the success popup and notifies AdPOPcornSDK.onCompletedEvent. Result false shows the
	 * retry popup.
	 */
	public class GetCampaignRewardTask extends AsyncTask<String, Object, Void>
	{
		private final String TAG = "GetCampaignRewardTask";
		
		private Context mContext;
		private String httpResponseString = "";
		private String httpurl = "";
		private boolean serverTimeout;
		
		public GetCampaignRewardTask(Context context,String url){
			mContext = context;
			this.httpurl = url;
			serverTimeout = false;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			doingGetCampaignRewardTask = true;
			
			// Badge type 7 arrives here with postCheckProgDialog already showing from the install
			// check, so the dialog is not shown a second time.
			if(badgeType != 7 && !(((Activity)mContext).isFinishing())){
				if(postCheckProgDialog==null)postCheckProgDialog = new ProgressDialog(mContext);
				//Show progress bar for network loading
				postCheckProgDialog.setMessage(jsonParser.loading);
				postCheckProgDialog.setIndeterminate(false);
				postCheckProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				postCheckProgDialog.setCancelable(false);
				try{
					postCheckProgDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		@Override
		protected Void doInBackground(String... strs)
		{
			try
			{
				Log.d(TAG,"GetCampaignRewardTask doInBackground");
				Log.d(TAG, "GetCampaignRewardTask url = " + httpurl);
				
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(httpurl);
				
				HttpParams params = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);
				
				HttpResponse httpResponse = httpClient.execute(httpGet);
				
				HttpEntity httpEntity = httpResponse.getEntity();
				httpResponseString = EntityUtils.toString(httpEntity);
				
			}catch(SocketTimeoutException e){
				serverTimeout = true;
				e.printStackTrace();
			} catch(ConnectTimeoutException e){
				serverTimeout = true;
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			doingGetCampaignRewardTask = false;
			Log.d(TAG,"GetCampaignRewardTask onPostExecute");
			
			// The spinner is dismissed before any branch, so every outcome below starts with it
			// closed.
			if(postCheckProgDialog!=null && postCheckProgDialog.isShowing()){
				postCheckProgDialog.dismiss();
			}
			
			if(serverTimeout){
				
				//코어스 로그
				csLog.write_cs_log("GetCampaignRewardTask onPost " +"serverTimeout" , mContext);
				//에러발생팝업 생성
				ShowFailurePopup(jsonParser.error, jsonParser.error_default,false);
				
			}else{
				if (httpResponseString.length() > 0){
					try	{
						Log.d(TAG,"return string = " + httpResponseString);
						
						JSONObject jsonObject = new JSONObject(httpResponseString);
						boolean confirm_result = jsonObject.getBoolean("Result");
						String resultCode = jsonObject.getString("ResultCode");
						String resultMsg = jsonObject.getString("ResultMsg");
						
						//코어스 로그
						csLog.write_cs_log("GetCampaignRewardTask onPost " + 
										"[result="+confirm_result+"]" +
										"[resultCode="+resultCode+"]" +
										"[resultMsg="+resultMsg+"]" , mContext);
						
						if(confirm_result){
							// The Item object carries ImageURL, ItemName, ItemKey and Quantity; a
							// missing key sends the answer to the JSONException branch before the
							// popup opens.
							JSONObject cObject= jsonObject.getJSONObject("Item");
	
							rewardUrl = cObject.getString("ImageURL");
							rewardName = cObject.getString("ItemName");
							itemKey = cObject.getString("ItemKey");
							quantity = cObject.getString("Quantity");
							//코어스 로그
							csLog.write_cs_log("GetCampaignRewardTask Result=true " + "[rewardName="+ rewardName + "]" , mContext);
							// The popup is built before the SDK callback runs, and both happen
							// only on Result true.
							ShowSuccessPopup();
							
							// Completion is reported once per successful reward answer.
							AdPOPcornSDK.onCompletedEvent();
						}else{
							//SHOW RETRY POPUP
							ShowRetryPopup();
							
						}
					} catch (JSONException e)
					{
						
						//코어스 로그
						csLog.write_cs_log("GetCampaignRewardTask onPost " + "httpResponseString's length is zero" , mContext);
						
						
						ShowFailurePopup(jsonParser.notice, jsonParser.error,true);
						e.printStackTrace();
					}
				}else{
					ShowFailurePopup(jsonParser.notice, jsonParser.error_network_connection,false);
				}
			}

		}
	}
	
	
	/**
	 * Checks the purchase state for ptid and requests the reward only when every condition passes:
	 * Result, IsPuidProdIdMatchMdn, IsPurchaseComplete and IsCPICheckComplete true, and
	 * IsAlreadyPurchase false. Each other combination under Result true shows the retry popup.
	 */
	public class CheckTstorePurchaseTask extends AsyncTask<String,Object,Void>{
		private final String TAG = "CheckTstorePurchaseTask";
		private String httpResponseString = "";
		private String httpurl = "";
		private Context mContext;
		private boolean serverTimeout;
		
		public CheckTstorePurchaseTask(Context context,String url){	
			mContext = context;
			this.httpurl = url;
			serverTimeout = false;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			doingCheckTstorePurchaseTask = true;
			if (!(((Activity)mContext).isFinishing())){
				if(tstoreAppPurchaseProgDialog==null)tstoreAppPurchaseProgDialog = new ProgressDialog(mContext);
				//Show progress bar for network loading
				tstoreAppPurchaseProgDialog.setMessage(jsonParser.loading);
				tstoreAppPurchaseProgDialog.setIndeterminate(false);
				tstoreAppPurchaseProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				tstoreAppPurchaseProgDialog.setCancelable(false);
				try{
					tstoreAppPurchaseProgDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		@Override
		protected Void doInBackground(String... strs)
		{
			try
			{
				Log.d("CheckTstorePurchaseTask","CheckTstorePurchaseTask doInBackground");
				Log.d("CheckTstorePurchaseTask", "CheckTstorePurchaseTask url = " + httpurl);
				
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(httpurl);
				
				HttpParams params = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);
				
				HttpResponse httpResponse = httpClient.execute(httpGet);
				
				HttpEntity httpEntity = httpResponse.getEntity();
				httpResponseString = EntityUtils.toString(httpEntity);
			}catch(SocketTimeoutException e){
				serverTimeout = true;
				e.printStackTrace();
			} catch(ConnectTimeoutException e){
				serverTimeout = true;
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			doingCheckTstorePurchaseTask = false;
			Log.d("CheckTstorePurchaseTask","CheckTstorePurchaseTask onPostExecute");
			if(tstoreAppPurchaseProgDialog!=null && tstoreAppPurchaseProgDialog.isShowing()){
				tstoreAppPurchaseProgDialog.dismiss();
			}
			if(serverTimeout){
				csLog.write_cs_log("CheckTstorePurchaseTask onPost " +"serverTimout" , mContext);
				//에러발생팝업 생성
				
				ShowFailurePopup(jsonParser.error, jsonParser.error_default,false);
				
			}else{
				if (httpResponseString.length() > 0){
					try	{
						
						Log.d(TAG,"return string = " + httpResponseString);
						JSONObject jsonObject = new JSONObject(httpResponseString);
						boolean purchase_result = jsonObject.getBoolean("Result");
						
						String resultCode = jsonObject.getString("ResultCode");
						String resultMsg = jsonObject.getString("ResultMsg");
						// IsPuidProdIdMatchMdn is read for every answer, while the deeper keys are
						// read only when their branch is reached, so their absence elsewhere
						// causes no error.
						boolean isPuidProdIdMatchMdn = jsonObject.getBoolean("IsPuidProdIdMatchMdn");
						//코어스 로그
						csLog.write_cs_log("CheckTstorePurchaseTask onPost " + 
										"[result="+purchase_result+"]" +
										"[resultCode="+resultCode+"]" +
										"[resultMsg="+resultMsg+"]" , mContext);
						
						// Result false shows a generic notice and keeps the page open.
						if(purchase_result){
							if(isPuidProdIdMatchMdn){
								boolean isAlreadyPurchase = jsonObject.getBoolean("IsAlreadyPurchase");
								if(isAlreadyPurchase){
									ShowRetryPopup();
								}else{
									boolean isPurchaseComplete = jsonObject.getBoolean("IsPurchaseComplete");
									if(isPurchaseComplete){
										boolean isCPICheckComplete = jsonObject.getBoolean("IsCPICheckComplete");
										if(isCPICheckComplete){
											if(!doingGetCampaignRewardTask) new GetCampaignRewardTask(mContext, getRewardUrl+ptid).execute();
										}else{
											ShowRetryPopup();
										}
									}else{
										ShowRetryPopup();
									}
								}
							}else{
								ShowRetryPopup();
							}

						}else{
							ShowFailurePopup(jsonParser.notice, jsonParser.error,false);
						}
					} catch (JSONException e)
					{
						ShowFailurePopup(jsonParser.notice,jsonParser.error, true);
						e.printStackTrace();
					}
				}else{
					//코어스 로그
					csLog.write_cs_log("CheckTstorePurchaseTask onPost " +"httpResponseString's length is zero " , mContext);
					ShowFailurePopup(jsonParser.notice,jsonParser.error_network_connection,false);
				}
			}
		
		}
	}
	
	/**
	 * Builds and shows the reward popup: a background, a pulsing gift box and a draw button whose
	 * tap stops the pulse and calls rotateSlot. When called from onResume after a spin was
	 * interrupted, it replaces the old dialog and starts the spin at once.
	 */
	public void ShowSuccessPopup(){

    	//Asset 설정
    	String relative_path = AdPOPcornLauncher.get_resource_path(mContext);
    	AssetManager assetmanager = mContext.getResources().getAssets();

    	// The previous dialog is dismissed only on the resume path; otherwise the field is simply
    	// replaced.
    	if ( dialog != null && onPauseWithAnimating )
			dialog.dismiss();
    	
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Anchored at the top centre, so the y offset set below moves the dialog down from the top
		// edge.
		dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL| Gravity.TOP);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// 다이얼로그의 세로 위치를 지정
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();		 
		// The vertical offset is 0 in landscape and height*0.08*densityRate in portrait, for
		// example 96 px for height 1200 and densityRate 1.
		if(isLandscapeMode)
			wmlp.y = 0;
		else
			wmlp.y = (int) (height*0.08*densityRate);   

		dialog.getWindow().setAttributes(wmlp);
	    
		container = new FrameLayout(this);

        Bitmap bmImg = null;
        // Children are stacked by FrameLayout and placed purely through margins and top padding in
        // design units.
        ViewGroup.LayoutParams  containerParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    	container.setLayoutParams(containerParam);
        container.setBackgroundColor(0);
        
		
		/**
		 * 리워드 획득 팝업의 배경이미지 설정 - 리워드 클릭 전
		 */
        Bitmap rewardPopupBgBeforeClickBitmap = null;
    	rewardPopupBgImageView = new ImageView(this);
		// The background starts at 407x366 units; afterAnimation enlarges it to 465 tall for the
		// result texts.
		ViewGroup.LayoutParams rewardPopupBgImageParam = new ViewGroup.LayoutParams((int) (407*densityRate), (int) (366*densityRate));
    	rewardPopupBgImageView.setLayoutParams(rewardPopupBgImageParam);
    	rewardPopupBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    	if (relative_path == null) {
	        rewardPopupBgBeforeClickBitmap =  BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.RWD_POPUP_BG_01));
	    }else if(relative_path.equals("assets")){
		    try {
		    	rewardPopupBgBeforeClickBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.RWD_POPUP_BG_01) );
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
		if (rewardPopupBgBeforeClickBitmap != null)
			rewardPopupBgImageView.setImageBitmap(rewardPopupBgBeforeClickBitmap);
		container.addView(rewardPopupBgImageView);

		/**
		 * 리워드 선물 상자(확대/축소 반복 애니메이션)
		 */
		giftBoxImageView = new ImageView(this);
		// A 100x100 box centred horizontally 105 units from the top; the spin's ViewFlipper later
		// takes the same spot.
		FrameLayout.LayoutParams imgViewParam = new FrameLayout.LayoutParams((int) (100*densityRate),(int) (100*densityRate),Gravity.CENTER_HORIZONTAL);
		imgViewParam.setMargins(0, (int) (105*densityRate), 0, 0);
		giftBoxImageView.setLayoutParams(imgViewParam);
		giftBoxImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		bmImg = null;
		if (relative_path == null) {
			bmImg = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.GIFT_BOX));
		}else if(relative_path.equals("assets")){
		    try {
		    	bmImg =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.GIFT_BOX) );
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
		if (bmImg != null)
			giftBoxImageView.setImageBitmap(bmImg);		
		// Pulses between 1x and 1.5x around its centre every 300 ms, repeating until cancelled.
		final Animation a = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(300);
		a.setRepeatCount(Animation.INFINITE);
		giftBoxImageView.startAnimation(a);  
		container.addView(giftBoxImageView);

		/**
		 * 리워드 선물 상자 클릭전 팝업의 버튼 레이아웃 선언
		 */
		giftPopupBeforeClickButtonLayout = new LinearLayout(mContext);
		FrameLayout.LayoutParams giftPopupBeforeClickLayoutParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL);
		giftPopupBeforeClickButtonLayout.setLayoutParams(giftPopupBeforeClickLayoutParam);
		giftPopupBeforeClickButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		giftPopupBeforeClickButtonLayout.setBackgroundColor(0);
		// Top padding of 261 units places the draw button under the gift area of the 366-high
		// background.
		giftPopupBeforeClickButtonLayout.setPadding(0, (int)(261*densityRate), 0, 0);
		
		/**
		 * 리워드 선물 상자 클릭전 팝업의 버튼
		 */

        ImageButton giftPopupBeforeClickButton = new ImageButton(this);
        Bitmap giftPopupBeforeClickButtonBitmap = null;
		// Weight 1 inside a wrap-content row; the button keeps its 346x59 design size.
		LinearLayout.LayoutParams giftPopupBeforeClickParam = new LinearLayout.LayoutParams((int)(346 * densityRate), (int)(59 *  densityRate), 1);
		
		giftPopupBeforeClickButton.setLayoutParams(giftPopupBeforeClickParam);
		giftPopupBeforeClickButton.setScaleType(ImageView.ScaleType.FIT_XY);
		giftPopupBeforeClickButton.setBackgroundColor(0);
		giftPopupBeforeClickButton.setPadding(0,0,  0, 0);	
        if (relative_path == null) {
                giftPopupBeforeClickButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.RWD_LOT_BTN));
        }else if(relative_path.equals("assets")){
	    	try {
	    		giftPopupBeforeClickButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.RWD_LOT_BTN) );
	    	} catch (IOException e) {
	    	    e.printStackTrace();
	    	}
	    }
		if (giftPopupBeforeClickButtonBitmap != null)
			giftPopupBeforeClickButton.setImageBitmap(giftPopupBeforeClickButtonBitmap);
        // Tapping the button stops the pulse and starts the item reveal; rotateSlot also removes
        // this button's layout.
        giftPopupBeforeClickButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				a.cancel(); 
				rotateSlot();
			}
		});
        giftPopupBeforeClickButtonLayout.addView(giftPopupBeforeClickButton);
        container.addView(giftPopupBeforeClickButtonLayout);

        dialog.setContentView(container);
		dialog.setCanceledOnTouchOutside(false);
		// Back closes the popup and slides the page out; every key event is consumed because onKey
		// returns true.
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {	 
	        @Override
	        public boolean onKey(DialogInterface dialog, int keyCode,
	                KeyEvent event) {
	            if (keyCode == KeyEvent.KEYCODE_BACK) {
	            	dialog.dismiss();
    				finishWithAnimation();
	            }
	            return true;
	        }
	    });	
		
		// If show() throws, a short Toast with the success message appears instead, so the granted
		// reward is still announced.
		try	{
			// On the resume path the spin starts without waiting for a tap, and the flag is
			// cleared afterwards.
			if ( onPauseWithAnimating )
			{
				dialog.show();
				a.cancel(); 
				rotateSlot();
				
				onPauseWithAnimating = false;
			}
			else
				dialog.show();

		} catch(Exception e) {
			Toast.makeText(this, jsonParser.reward_obatain_success, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
    	}
	}

	/**
	 * Finds which listed reward the server granted: by quantity from integration version 7 on, and
	 * by itemKey before that. With no match, or with only one reward, it shows the item image in
	 * the gift box and goes straight to afterAnimation; otherwise it starts the spin.
	 */
	private void rotateSlot()	//슬롯회전
	{
		container.removeView(giftPopupBeforeClickButtonLayout); //보상받기 버튼 레이아웃 제거
		
		
		// -1 marks no match; the first matching index wins because the loop breaks there.
		selectedItemNum = -1;
		for(int i=0; i < rewardSize; i++){
			if(jsonParser.getIntegrationVersion() >= 7){
				if(reward.get(i).getQuantity().equals(quantity)){
					selectedItemNum = i;
					rewardUrl = reward.get(i).getImageUrl();
					rewardName = reward.get(i).getName();
					break;
				}
			}else{
				if(reward.get(i).getItemKey().equals(itemKey)){
					selectedItemNum = i;
					rewardUrl = reward.get(i).getImageUrl();
					rewardName = reward.get(i).getName();
					break;
				}
			}
		}
		// With no match, rewardUrl and rewardName keep the values from the reward answer.
		if(selectedItemNum == -1){
			APListImageDownloader.download(rewardUrl, giftBoxImageView, false);			
			afterAnimation();
		}else if(rewardSize == 1){
			APListImageDownloader.download(rewardUrl, giftBoxImageView, false);			
			afterAnimation();
		}else{
			// 리워드 아이템 아이콘이 돌아가는 애니메이션 시작
			rewardBeforeAnimation();
		}
	}
	/**
	 * Replaces the gift box image with a ViewFlipper holding every reward icon at the same 100x100
	 * spot, then schedules the first slot step.
	 */
	private void rewardBeforeAnimation()
	{
    	/**
    	 * Get Reward 뒤에있는 상자
    	 */
		giftBoxImageView.setImageBitmap(null);
		
		
		/**
		 * 리워드 애니메이션
		 * 리워드 에니메이션이 돌아가는 이미지 레이아웃
		 */
		mViewFlipper = new ViewFlipper(mContext);
		// The same size and 105-unit top margin as the gift box, so the icons cycle exactly where
		// the box was.
		FrameLayout.LayoutParams mViewFlipperParam = new FrameLayout.LayoutParams((int) (100*densityRate), (int) (100*densityRate), Gravity.CENTER_HORIZONTAL);
		mViewFlipperParam.setMargins(0, (int) (105*densityRate), 0, 0);
		mViewFlipper.setLayoutParams(mViewFlipperParam);
		// Children are added in list order, so the displayed child index equals the reward index.
		for(int i=0; i<rewardSize ; i++){
			LinearLayout tempLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams tempLayoutParam = new LinearLayout.LayoutParams((int) (100*densityRate), (int) (100*densityRate));
			tempLayout.setLayoutParams(tempLayoutParam);
			
			ImageView tempImgView = new ImageView(mContext);
			LinearLayout.LayoutParams tempImgParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			tempImgView.setLayoutParams(tempImgParam);
			tempImgView.setScaleType(ImageView.ScaleType.FIT_XY);
			APListImageDownloader.download(reward.get(i).getImageUrl(), tempImgView, false);	
			
			tempLayout.addView(tempImgView);
			mViewFlipper.addView(tempLayout);					
		}			
		// The flipper is added last, so it draws above the background and the emptied gift box.
		container.addView(mViewFlipper);		
			try
			{
				  
				// A spin already marked as running is not started again.
				if (!mAnimating) 
				{
					mAnimating = true;
					// The spin lasts two full rounds plus selectedItemNum steps. Each step
					// advances one child and wraps after the last, so the flipper ends on
					// (2*rewardSize + selectedItemNum) mod rewardSize, which is selectedItemNum.
					// With 3 rewards and item 1: mCount is 7, mFactor is 180/7 = 25 by integer
					// division, and the 7 steps from child 0 end on child 1.
					mCount = (rewardSize*2)+selectedItemNum;	// rewardSize의 두배 수를 더해 어느정도 돌아가야 할지 판단.
					// The catch below resets mAnimating if this division fails.
					mFactor = 180/mCount;	// 타이머로 조정될 값(기본 시간 값)
					mSpeed = mFactor;		// 한번 움직이는 애니메이션의 속도 
			       	
					Handler h = new Handler();
					h.postDelayed(slot, mSpeed);
				}
			}
			catch (ArithmeticException e) {
				mAnimating = false;
			}
	}
	
	/**
	 * Runs one step through up(). It then reschedules itself after the new, longer mSpeed, or,
	 * once mCount reaches 0, schedules animationFinish after mSpeed+mFactor. With mFactor 25 and 7
	 * steps, the step durations grow 50, 75, up to 200 ms, and the finish follows 225 ms after the
	 * last step.
	 */
	private Runnable slot = new Runnable() {
        public void run() {
        	up();		// mCount가 0이 될 때까지 up() 함수를 반복 실행하는 runnable
            // 남은 횟수가 있으면 mSpeed 후 다시 실행하고, 끝나면 animationFinish 실행
            if (mCount < 1) {
            	// The handler is created inside run, which executes on the main thread because the
            	// first post came from a main-thread handler.
            	Handler h = new Handler();
            	h.postDelayed(animationFinish,mSpeed + mFactor);
            } else {
            	Handler h = new Handler();
            	h.postDelayed(slot, mSpeed);
            }
        }
	};

	/**
	 * Advances the flipper by one child with slide-up animations lasting the current mSpeed, which
	 * grows by mFactor on each call so the spin slows down.
	 */
	private void up()
	{
		--mCount;
		mSpeed = mSpeed + mFactor;
		// The incoming child starts one parent height below and slides into place; the outgoing
		// child below slides one height up.
		Animation inFromBottom = new TranslateAnimation(
		    Animation.RELATIVE_TO_PARENT, 0.0f,
		    Animation.RELATIVE_TO_PARENT, 0.0f,
		    Animation.RELATIVE_TO_PARENT, 1.0f,
		    Animation.RELATIVE_TO_PARENT, 0.0f );
		inFromBottom.setInterpolator(new AccelerateInterpolator());
		inFromBottom.setDuration(mSpeed);

		Animation outToTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f);	// rotate 애니메이션 시, 이미지가 돌아가는 방향
		outToTop.setInterpolator(new AccelerateInterpolator());
		outToTop.setDuration(mSpeed);

		// Clearing first stops any step still running before the new animations are set.
		mViewFlipper.clearAnimation();
		mViewFlipper.setInAnimation(inFromBottom);
	    mViewFlipper.setOutAnimation(outToTop);
		
		// Wraps explicitly from the last child to the first; the step count in
		// rewardBeforeAnimation relies on this wrap to land on selectedItemNum.
		if(mViewFlipper.getDisplayedChild() == (rewardSize-1)){
			mViewFlipper.setDisplayedChild(0);
		}else{
			mViewFlipper.showNext();
		}

	}

	/**
	 * Clears mAnimating and passes the finish to giftboxHandler, which runs afterAnimation.
	 */
	private Runnable animationFinish = new Runnable() {
		public void run() {
			mAnimating = false;
			giftboxHandler.sendMessage(Message.obtain(giftboxHandler, ANIMATION_FINISH));
		}
	};
	
	/**
	 * Created when the activity is constructed, on the main thread, so afterAnimation runs there
	 * too.
	 */
	private Handler giftboxHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message) {
			switch(message.what){
			case ANIMATION_FINISH:
					afterAnimation();
				break;
			}
		}
	};
	
	/**
	 * 애니메이션이 끝나고 최종적으로 리워드 팝업창에 발생되는 작업들
	 */
	
	private void afterAnimation()
	{
		//Asset 설정
    	String relative_path = AdPOPcornLauncher.get_resource_path(mContext);
    	// Turns the popup into its final state. It moves the dialog, enlarges the background to
    	// 465 tall with the second image and lowers the gift box to 118 units. It then adds the
    	// item text, the info text and the close and more buttons. It needs dialog, container,
    	// giftBoxImageView and rewardPopupBgImageView from ShowSuccessPopup.
    	AssetManager assetmanager = mContext.getResources().getAssets();
    	
    	WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

    	// In landscape y becomes -1; in portrait it becomes height*0.075*densityRate, for example
    	// 90 px for height 1200 and densityRate 1.
    	if(isLandscapeMode)
    		wmlp.y =  -1;
    	else
    		wmlp.y = (int) (height*0.075*densityRate);     
    	dialog.getWindow().setAttributes(wmlp);

		// The cast holds because ShowSuccessPopup gave the gift box FrameLayout.LayoutParams.
		FrameLayout.LayoutParams imgViewParam = (FrameLayout.LayoutParams)  giftBoxImageView.getLayoutParams();
		imgViewParam.setMargins(0,  (int) (118*densityRate), 0, 0);
		giftBoxImageView.setLayoutParams(imgViewParam);
    	/**
		 * 리워드 획득 팝업의 배경이미지 설정 - 리워드 클릭 후
		 */
		ViewGroup.LayoutParams rewardPopupBgImageParam = rewardPopupBgImageView.getLayoutParams();
		// The width stays 407 and only the height grows from 366 to 465 to make room for the texts
		// and buttons.
		rewardPopupBgImageParam.width = (int) (407*densityRate);
		rewardPopupBgImageParam.height = (int) (465*densityRate);
		rewardPopupBgImageView.setLayoutParams(rewardPopupBgImageParam);
		Bitmap rewardPopupBgAfterClickBitmap = null;
    	if (relative_path == null) {
	        rewardPopupBgAfterClickBitmap =  BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.RWD_POPUP_BG_02));
	    }else if(relative_path.equals("assets")){
		    try {
		    	rewardPopupBgAfterClickBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.RWD_POPUP_BG_02) );
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
		if (rewardPopupBgAfterClickBitmap != null)
			rewardPopupBgImageView.setImageBitmap(rewardPopupBgAfterClickBitmap);
		
		/**
		 * 리워드 획득 문구 설정
		 */
		String getItemText = String.format(jsonParser.item_obtain,rewardName);
		// jsonParser.item_obtain is a format string filled with rewardName, which is the matched
		// list name when rotateSlot found one.
		TextView getItemDescriptionTextView = makeTextView(getItemText,18,0,Color.parseColor("#41332a"),null,0,false, TextUtils.TruncateAt.END);
		
		FrameLayout.LayoutParams getItemDescriptionParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL);
		getItemDescriptionTextView.setLayoutParams(getItemDescriptionParam);
		getItemDescriptionTextView.setGravity(Gravity.CENTER);
		// The texts and buttons sit over the background through top padding alone: item text at
		// 280, info text at 322 and buttons at 375 units, all within the 465-high frame.
		getItemDescriptionTextView.setPadding(0, (int)(280*densityRate), 0, 0);
		container.addView(getItemDescriptionTextView);
		
		
		
		/**
		 * 리워드 지급 안내 문구
		 */
		String networkInfoText = jsonParser.get_reward_info_text;
		// Fixed notice from jsonParser, shown under the item line in a smaller size.
		TextView networkInfoTextView = makeTextView(networkInfoText,11,0,Color.parseColor("#6f3f45"),null, 0,false,TextUtils.TruncateAt.END);
		
		FrameLayout.LayoutParams networkInfoParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL);
		networkInfoTextView.setLayoutParams(networkInfoParam);
		networkInfoTextView.setGravity(Gravity.CENTER);
		networkInfoTextView.setPadding(0, (int)(322*densityRate), 0, 0);
		container.addView(networkInfoTextView);
		
		/**
		 * 리워드 클릭 후 팝업의 버튼 레이아웃 설정
		 */
		LinearLayout giftPopupAfterClickButtonLayout = new LinearLayout(mContext);
		FrameLayout.LayoutParams giftPopupAfterClickParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL);
		giftPopupAfterClickButtonLayout.setLayoutParams(giftPopupAfterClickParams);
		giftPopupAfterClickButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		giftPopupAfterClickButtonLayout.setBackgroundColor(0);
		giftPopupAfterClickButtonLayout.setPadding(0, (int)(375*densityRate), 0, 0);
		
		/**
		 * 리워드 클릭 후 팝업의 닫기 버튼 설정
		 */
		ImageButton giftPopupAfterClickCloseButton = new ImageButton(mContext);
		Bitmap giftPopupAfterClickCloseButtonBitmap = null;
		// The close (116 units) and more (217 units) buttons share one row at weight 1 each and
		// keep their design widths.
		LinearLayout.LayoutParams giftPopupAfterClickCloseParam = new LinearLayout.LayoutParams((int)(116 * densityRate), (int)(54 *  densityRate), 1);
		giftPopupAfterClickCloseButton.setLayoutParams(giftPopupAfterClickCloseParam);
		giftPopupAfterClickCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);
		giftPopupAfterClickCloseButton.setBackgroundColor(0);
		giftPopupAfterClickCloseButton.setPadding(0,0, (int)(2*densityRate), 0);	
	    if (relative_path == null) {
                giftPopupAfterClickCloseButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.RWD_CLOSE_BTN));
        }else if(relative_path.equals("assets")){
    		try {
    			giftPopupAfterClickCloseButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.RWD_CLOSE_BTN) );
    		} catch (IOException e) {
    		    e.printStackTrace();
    		}
    	}
		if (giftPopupAfterClickCloseButtonBitmap != null)
			giftPopupAfterClickCloseButton.setImageBitmap(giftPopupAfterClickCloseButtonBitmap);
		    
		// Closes the popup and returns RESULT_OK with offerWallFinish=true, the same result as the
		// top bar's close button.
		giftPopupAfterClickCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					dialog.dismiss();
				Intent intent = new Intent();
				
				Bundle extra = new Bundle();
				extra.putBoolean("offerWallFinish", true);
				intent.putExtras(extra);
				setResult(Activity.RESULT_OK, intent);

				finish();
			}
		});
		giftPopupAfterClickButtonLayout.addView(giftPopupAfterClickCloseButton);
		
		/**
		 * 리워드 클릭 후 팝업의 더보기 버튼 설정 - 팝업창을 닫고 리스트 페이지로 이동
		 */
		ImageButton giftPopupAfterClickMoreButton = new ImageButton(mContext);
		Bitmap giftPopupAfterClickMoreButtonBitmap = null;
		// Wider second button whose tap leads back to the campaign list.
		LinearLayout.LayoutParams giftPopupAfterClickMoreParam = new LinearLayout.LayoutParams((int)(217 * densityRate), (int)(54 *  densityRate), 1);
		giftPopupAfterClickMoreButton.setLayoutParams(giftPopupAfterClickMoreParam);
		giftPopupAfterClickMoreButton.setScaleType(ImageView.ScaleType.FIT_XY);
		giftPopupAfterClickMoreButton.setBackgroundColor(0);
		giftPopupAfterClickMoreButton.setPadding(0,0,  0, 0);
	    if (relative_path == null) {
                giftPopupAfterClickMoreButtonBitmap =   BitmapFactory.decodeStream(getClassLoader().getResourceAsStream(APConstant.BRG_IMG.RWD_MORE_BTN));
        }else if(relative_path.equals("assets")){
    		try {
    			giftPopupAfterClickMoreButtonBitmap =  BitmapFactory.decodeStream( assetmanager.open(APConstant.BRG_IMG_ASSETS.RWD_MORE_BTN) );
    		} catch (IOException e) {
    		    e.printStackTrace();
    		}
    	}
		if (giftPopupAfterClickMoreButtonBitmap != null)
			giftPopupAfterClickMoreButton.setImageBitmap(giftPopupAfterClickMoreButtonBitmap);
	    
	    // In popicon mode the list is started with SINGLE_TOP and isLandscapeMode is passed along;
	    // otherwise the page slides out.
	    giftPopupAfterClickMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
				if(isPopiconMode == true)
				{
					Intent listIntent = new Intent(mContext,ApOfferWallActivity_NT.class);
					listIntent.putExtra("adpopcorn_statusbar_h",statusBarHeight);
					listIntent.putExtra("adpopcorn_json_list_url",params.getCampaignJsonListUrl());
					listIntent.putExtra("isLandscapeMode", isLandscapeMode);
					listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(listIntent);

					finish();
				}else
				{
					finishWithAnimation();	// 화면이 오른쪽으로 밀리며 종료되는 애니메이션 동작
				}
			}
		});
		giftPopupAfterClickButtonLayout.addView(giftPopupAfterClickMoreButton);
		container.addView(giftPopupAfterClickButtonLayout);
	}
	
	/**
	 * Shows an alert with one close button. When activityFinish is true, closing it by that button
	 * or by Back slides the page out. Its onKey returns true, so every key is consumed while it
	 * shows.
	 */
	private void ShowFailurePopup(String title, String description, final boolean activityFinish)
	{
		AlertDialog.Builder showMessageAlert = new AlertDialog.Builder(mContext);
		showMessageAlert.setTitle(title);
		showMessageAlert.setMessage(description);
		showMessageAlert.setCancelable(true);
		showMessageAlert.setNegativeButton( jsonParser.error_alert_close_btn , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(activityFinish)
					finishWithAnimation();	// 슬라이드 애니메이션과 함께 액티비티 종료
			}
		});
		showMessageAlert.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{   
	        @Override
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	        {
	            if (keyCode == KeyEvent.KEYCODE_BACK) 
	            {
	            	dialog.dismiss();
    				if(activityFinish)
    					finishWithAnimation();
	            }
	            return true;
	        }
	    });
		
		try	{
			// Kept so onDestroy can dismiss it; show() can throw when the window is gone, and that
			// is caught here.
			failurePopup = showMessageAlert.show();
		} catch(Exception e) {
			e.printStackTrace();
    	}
	}
	
	/**
	 * Tells the user that no participation was recorded and offers two ways on. The negative
	 * button starts ParticipateCampaignTask again for types 1, 2, 6, 7 and 9. The positive button
	 * checks again along the same type routes as a click in the joined state.
	 */
	private void ShowRetryPopup()
	{
		AlertDialog.Builder showMessageAlert = new AlertDialog.Builder(mContext);
		showMessageAlert.setTitle(jsonParser.participate_check);
		showMessageAlert.setMessage(jsonParser.no_history_about_participation);
		showMessageAlert.setCancelable(true);
		showMessageAlert.setNegativeButton( jsonParser.go_to_campaign_page , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				  switch(badgeType){
                  case 1 :
                  case 2 :
                  case 6 :
                  case 7 :
                  case 9 :
                      if(!doingParticipateCampaignTask) new ParticipateCampaignTask(mContext,getParticipateUrl+ptid).execute();
                      Log.d(TAG,"campaignJoinButton was clicked.");
                      break;
              }
			}
		});
		
		// Repeats the joined-click routing: install check then reward for 7, reward for 1, 2 and
		// 6, and purchase check for 9.
		showMessageAlert.setPositiveButton( jsonParser.check_again, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(badgeType){
				

				case 7 : 		//CPI 구좌 인스톨 참여형: 설치 확인이 끝나지 않았으면 설치 여부부터 확인
						if(!isInstallCheckComplete){
							if(!doingCheckPackageNameTask)
								new CheckPackageNameTask(mContext, POST_CHECK).execute();
							break;
						}
				case 1 :
				case 2 :
				case 6 :
        			if(!doingGetCampaignRewardTask) new GetCampaignRewardTask(mContext, getRewardUrl+ptid).execute();
        			Log.d(TAG,"ConfirmRewardButton was clicked.");
        			break;
				case 9 : 		// tstore 구매 확인
					if(!doingCheckTstorePurchaseTask){
						String url = getPurchaseCheckUrl + "tid=" + ptid;
						new CheckTstorePurchaseTask(mContext, url).execute();
						break;
					}
				}
				// The alert is dismissed after the chosen task has been started.
				dialog.dismiss();
			}
		});
		try{
			retryPopup = showMessageAlert.show();
		} catch(Exception e) {
			e.printStackTrace();
    	}
	}
	
	/**
	 * Back takes the same animated exit as the list button.
	 */
	@Override
    public void onBackPressed() {
		Log.d(TAG,"onBackPressed : native bridge page activity");
		
		finishWithAnimation();
	}
	
	
	//액티비티 종료시 오른쪽으로 밀리는 애니메이션
	public void finishWithAnimation()
	{
		// Slides BridgeRootLayout right by width pixels over 500 ms and calls finish() only when
		// the animation ends. The isFinishing field makes repeated calls, such as a popup close
		// followed by Back, start it only once.
		if ( !isFinishing )
		{
			isFinishing = true;
			TranslateAnimation animOut = new TranslateAnimation(0, width, 0, 0);
			animOut.setDuration(500L);
			animOut.setFillAfter(false);
			animOut.setAnimationListener(new Animation.AnimationListener() 
	    	{
	    	    @Override
	    	    public void onAnimationStart(Animation animation) {
	    	    }
	    	    @Override
	    	    public void onAnimationRepeat(Animation animation) {
	    	    }
	    	    @Override
	    	    public void onAnimationEnd(Animation animation) 
	    	    {
	    	    	finish();
	    	    }
	    	});
			BridgeRootLayout.startAnimation(animOut);
		}
	}
	
	/**
	 * Dismisses any alert still showing so none outlives the activity's window. It reports the
	 * closed page through AdPOPcornSDK.onClosedAdPage unless this was a restored instance that
	 * finished at once.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG,"onDestroy : native bridge page activity");
		//코어스 로그
		csLog.write_cs_log("close native bridge" , mContext);
		// Each alert reference is cleared after dismissal.
		if(mGoToTstoreAlert != null && mGoToTstoreAlert.isShowing()){
			mGoToTstoreAlert.dismiss();
			mGoToTstoreAlert = null;
		}
		
		if ( failurePopup != null && failurePopup.isShowing() )
		{
			failurePopup.dismiss();
			failurePopup = null;
		}
		
		if ( retryPopup != null && retryPopup.isShowing() )
		{
			retryPopup.dismiss();
			retryPopup = null;
		}
	
		// A restored instance never built the page, so no close is reported for it.
		if ( !app_restart )
			AdPOPcornSDK.onClosedAdPage();
		
	}
	
	/**
	 * Notes an interrupted spin so onResume can rebuild the popup and restart it.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		Log.d( TAG, "onPause, mAnimating = " + mAnimating );
		if ( mAnimating )
		{
			onPauseWithAnimating = true;
		}
		
	}
	
	/**
	 * For badge type 9, each resume of a fresh instance re-runs CheckTstorePackageTask, which
	 * fetches participation info again when the package is present, so returning from the redirect
	 * refreshes the button. An interrupted spin is resumed by rebuilding the success popup.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.d( TAG, "onResume, onPauseWithAnimating = " + onPauseWithAnimating );
		// The doing flag prevents a second scan while one from an earlier resume is still running.
		if ( !app_restart && badgeType == 9 && !doingCheckTstorePackageTask )
		{
			new CheckTstorePackageTask(mContext).execute();
		}
		// ShowSuccessPopup clears the flag after restarting the spin.
		if ( onPauseWithAnimating )
			ShowSuccessPopup();
	}
	
	
	/**
	 * Marks any saved state so that a recreated instance closes itself in onCreate instead of
	 * rebuilding the page.
	 */
	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState called!");
		outState.putBoolean( "app_restart", true );
	}

	/**
	 * Scans installed apps for a package whose name contains a fixed identifier. If it is found,
	 * the task requests participation info; otherwise makeTstoreAlertDialog asks the user to
	 * install it.
	 */
	public class CheckTstorePackageTask extends AsyncTask<String, Object, Void>{
		private String TAG = "CheckTstorePackageTask";
		
		private Context context;
		private boolean packageCheckException;
		private boolean retVal;
		
		public CheckTstorePackageTask(Context cx)
		{
			context = cx;
			packageCheckException = false;
			retVal = false;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			doingCheckTstorePackageTask = true;

			// The spinner is shown only while the activity is not finishing, as in the other
			// tasks.
			if ( !((Activity)context).isFinishing() )
			{
				if(tstoreCheckProgDialog==null)tstoreCheckProgDialog = new ProgressDialog(context);
				//Show progress bar for network loading
				tstoreCheckProgDialog.setMessage(jsonParser.loading);
				tstoreCheckProgDialog.setIndeterminate(false);
				tstoreCheckProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				tstoreCheckProgDialog.setCancelable(false);
				try{
					tstoreCheckProgDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		@Override
		protected Void doInBackground(String... strs) {
						
			// Unlike CheckPackageNameTask, system apps are included here, and this call is not
			// wrapped in a try.
			List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(0);
			
			int nSize = appList.size();
			for(int i = 0; i<nSize; i++){
			 ApplicationInfo app = appList.get(i);
			 // indexOf matches the identifier anywhere in the package name, not only as the whole
			 // name; the first hit ends the scan.
			 if((app.packageName).indexOf("com.skt.skaf.A000Z00040") != -1){
				 retVal = true;
				 break;
			 }  
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			doingCheckTstorePackageTask = false;
			// The exception flag starts false and this task does not set it, so the else branch
			// below runs.
			if(packageCheckException){	
				if(tstoreCheckProgDialog!=null && tstoreCheckProgDialog.isShowing()){
					tstoreCheckProgDialog.dismiss();
				}
				ShowFailurePopup(jsonParser.error, jsonParser.error_default, true);
			}else{	
				Log.d(TAG,"CheckTstorePackageTask >> retVal = "+ retVal);
				if(tstoreCheckProgDialog!=null && tstoreCheckProgDialog.isShowing()){
					tstoreCheckProgDialog.dismiss();
				}
				
				// Found: participation info is requested unless a request is already in flight.
				if(retVal){
					if(!doingGetParticipationInfoTask)
						new GetParticipationInfoTask(mContext, getParticipationInfoUrl + auth).execute();
				}else{					
					makeTstoreAlertDialog();
				}
			}
				
		}
	}
	
	/**
	 * Shows a non-cancelable alert, at most one at a time, and none while the activity is
	 * finishing. The positive button opens a fixed web address with ACTION_VIEW, and the negative
	 * one finishes the page without the slide.
	 */
	public void makeTstoreAlertDialog(){
		try { 
			// Skipped when the previous alert is still showing, so repeated resumes do not stack
			// alerts.
			if((mGoToTstoreAlert == null || !mGoToTstoreAlert.isShowing()) && !((Activity)mContext).isFinishing()){
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext)
				.setMessage(jsonParser.go_to_tstore)
				.setCancelable(false)
				.setPositiveButton(jsonParser.move, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						Intent gotoTstoreDownloadPage = new Intent(Intent.ACTION_VIEW);
						Uri u = Uri.parse("http://m.tstore.co.kr");
						gotoTstoreDownloadPage.setData(u);

						try {
							mContext.startActivity(gotoTstoreDownloadPage);
						} catch(Exception e) {
							ShowFailurePopup(jsonParser.participate_check, jsonParser.ivalid_redirect_url,true);
							e.printStackTrace();
						}	
						dialog.dismiss();
					}
				})
				.setNegativeButton( jsonParser.error_alert_close_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Declining closes the page at once, since the campaign cannot go on
						// without the package.
						finish();
					}
				});		
				mGoToTstoreAlert = alert.show();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
