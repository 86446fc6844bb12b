/*
 * Shows a promotion banner in a box scaled from a fixed design size. onCreateView works out the
 * orientation, sizes that box with CustomSizeView, inflates the banner layout, loads the web
 * content, wires the outline controls and then resizes the root. getNewRootViewSize fits a
 * requested size into the usable screen while keeping its aspect ratio. The lower-left outline
 * images work as a two-state checkbox: on release, if it is checked, Mercury saves the off-auto
 * setting using the JSON's webview_type and pid, and either lower control asks the listener to
 * close the view.
 */
package com.daldavel.module.mercury;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONObject;

public class MercuryViewBanner extends MercuryView {

	private CustomSizeView		customSizeView			= null;
	private JSONObject			bannerJsonData			= null;
	
	public MercuryViewBanner(Mercury mercury, Activity activity, String url,
			MercuryViewRequirementListener requirementListener) {
		super(mercury, activity, url, requirementListener);
	}

	public MercuryViewBanner(Mercury mercury, Activity activity,
			JSONObject jsonData, String url,
			MercuryViewRequirementListener requirementListener) {
		super(mercury, activity, jsonData, url, requirementListener);
	}

	@Override
	protected void onCreateView(String url, JSONObject requestJson) {
		// isInMultiWindowMode exists only from API 24, so on older devices
		// isMultiWindow_beforeShow keeps its earlier value.
		if (Build.VERSION.SDK_INT >= 24) {
			isMultiWindow_beforeShow = mActivity.isInMultiWindowMode();
		}
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Rotations 0 and 180 count as portrait and 90 and 270 as landscape; isLandscape must be
		// set before CustomSizeView is built, because it picks the design size from it.
		int orientation = wm.getDefaultDisplay().getRotation();
		if (Surface.ROTATION_0 == orientation) {
			isLandscape = false;
		} else if (Surface.ROTATION_180 == orientation) {
			isLandscape = false;
		} else if (Surface.ROTATION_90 == orientation) {
			isLandscape = true; 
		} else if (Surface.ROTATION_270 == orientation) {
			isLandscape = true;
		}
		// Computes rootSize from the real display size before inflation; drawOutline later passes
		// that size to applyNewRootViewSize.
		customSizeView = new CustomSizeView();
		customSizeView.initialize(isLandscape);
		// Inflates the layout by resource name into this view, so every later findViewById lookup
		// depends on these names matching the layout.
		mRoot = (MercuryView) inflate(
				mContext,
				mContext.getResources()
						.getIdentifier("promotion_view_banner", "layout",
								mContext.getPackageName()), this);
		
		// A null requestJson leaves bannerJsonData as it was; it is serialized for the log, for
		// showWebView and for drawOutline's close handling.
		if (requestJson != null) {
			bannerJsonData = requestJson;
		}

		logger.d("onCreateView bannerJsonData : " + bannerJsonData.toString());

		showWebView(MercuryView.FillType.BANNER, url, bannerJsonData.toString());

		drawOutline(bannerJsonData, mRequirementListener);

		// Runs last, after the web view and outline controls exist, so the new root size applies
		// to a complete layout.
		resizeRootView();
	}
	
	@Override
	Point getRootViewSize(){
		// Reports the size stored in the root's layout params, which may be a MATCH_PARENT or
		// WRAP_CONTENT constant rather than pixels.
		ConstraintLayout root = findViewById(mContext.getResources().getIdentifier("promotion_view_custom_root", "id", mContext.getPackageName()));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)root.getLayoutParams();
		return new Point(params.width, params.height);
	}

	@Override
	void applyNewRootViewSize(Point size) {
	}

	@Override
	public Point getNewRootViewSize(Point size) {
		Point displaySize;
		// Without the layout-fullscreen flag, content sits below the status bar, so its height is
		// removed from the usable height; with the flag, the real display size is used unless the
		// activity is in multi-window mode.
		if ((getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
			displaySize = MercuryConfiguration.getDisplaySize(mActivity);
			displaySize.y -= (null != mActivity ? MercuryConfiguration.getStatusBarHeight(mActivity) : 0);
		} else {
			if (Build.VERSION.SDK_INT >= 24 && null != mActivity) {
				if (mActivity.isInMultiWindowMode()) {
					displaySize = MercuryConfiguration.getDisplaySize(mActivity);
				} else {
					displaySize = MercuryConfiguration.getRealDisplaySize(mActivity);
				}
			} else {
				displaySize = MercuryConfiguration.getRealDisplaySize(mActivity);
			}
		}
		logger.d("Mercury", "Android.getDisplaySize ("+displaySize.x+", "+displaySize.y+")");

		// Every branch applies the smaller of the two ratios to both axes, so the result keeps the
		// requested aspect ratio and fits the screen. For example, display 1000x2000 and size
		// 500x800 give ratios 2 and 2.5, so the result is 1000x1600.
		Point ret = new Point();
		if (isLandscape) {
			if (size.x > size.y) {
				float widthRatio = (float)displaySize.x/(float)size.x;
				float heightRatio = (float)displaySize.y/(float)size.y;
				float ratio = (widthRatio > heightRatio)?heightRatio:widthRatio;
				ret.x = (int)((float)size.x * ratio);
				ratio = (!(widthRatio > heightRatio))?widthRatio:heightRatio;
				ret.y = (int)((float)size.y * ratio);
			} else {
				float widthRatio = (float)displaySize.x/(float)size.x;
				float heightRatio = (float)displaySize.y/(float)size.y;
				float ratio = (widthRatio > heightRatio)?heightRatio:widthRatio;
				ret.x = (int)((float)size.x * ratio);
				ratio = (!(widthRatio > heightRatio))?widthRatio:heightRatio;
				ret.y = (int)((float)size.y * ratio);
			}
		} else {
			if (size.x > size.y) {
				float widthRatio = (float)displaySize.x/(float)size.x;
				float heightRatio = (float)displaySize.y/(float)size.y;
				float ratio = (widthRatio > heightRatio)?heightRatio:widthRatio;
				ret.x = (int)((float)size.x * ratio);
				ratio = (!(widthRatio > heightRatio))?widthRatio:heightRatio;
				ret.y = (int)((float)size.y * ratio);
			} else {
				float widthRatio = (float)displaySize.x/(float)size.x;
				float heightRatio = (float)displaySize.y/(float)size.y;
				float ratio = (widthRatio > heightRatio)?heightRatio:widthRatio;
				ret.x = (int)((float)size.x * ratio);
				ratio = (!(widthRatio > heightRatio))?widthRatio:heightRatio;
				ret.y = (int)((float)size.y * ratio);
			}
		}
		return ret;
	}
	
	@Override
	protected WebView onCreateWebView(WebView wv) {
		// Ignores the wv argument and returns the WebView found in the inflated layout.
		WebView webview = (WebView) findViewById(mContext
				.getResources()
				.getIdentifier("promotion_view_custom_webview", "id",
						mContext.getPackageName()));
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		
		// Returning true for ACTION_MOVE stops the WebView from receiving drags, while taps and
		// other events still reach it.
		webview.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) { // consume move events so the banner content does not scroll
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					return true;
				}
				return false;
			}
		});

		// Stores the spinner in the inherited field so MercuryView can show or hide it during
		// loading.
		promotion_view_spinner = (ProgressBar) findViewById(mContext.getResources().getIdentifier("promotion_view_spinner", "id", mContext.getPackageName()));

		return webview;
	}

	/**
	 * Looks up the outline images and label, then attaches touch handlers; any exception raised
	 * while wiring is logged, and the controls set up after it stay without handlers.
	 */
	private void drawOutline(final JSONObject webviewJson, final MercuryViewRequirementListener listener) {
		applyNewRootViewSize(customSizeView.rootSize);
		ImageView upperOutline = (ImageView)findViewById(mContext.getResources().getIdentifier("iv_promotion_view_custom_upper_outline", "id", 
				mContext.getPackageName()));
		
		final ImageView ivOutlineLowerLeft_normal = (ImageView)findViewById(mContext.getResources().getIdentifier("iv_promotion_view_custom_lower_left_outline_normal", "id", 
				mContext.getPackageName()));
		
		final ImageView ivOutlineLowerLeft_checked = (ImageView)findViewById(mContext.getResources().getIdentifier("iv_promotion_view_custom_lower_left_outline_checked", "id", 
				mContext.getPackageName()));
		final ImageView lowerRightOutline = (ImageView)findViewById(mContext.getResources().getIdentifier("iv_promotion_view_custom_lower_right_outline", "id", 
				mContext.getPackageName()));
		
		final TextView onceAtADayText = (TextView)findViewById(mContext.getResources().getIdentifier("tv_promotion_view_custom_lower_left_once_at_a_day", "id", 
				mContext.getPackageName()));
		// Halves the label's pixel size from its layout value, so a 40px label becomes 20px, or
		// 10px in multi-window mode.
		onceAtADayText.setText(MercuryData.getDialogBorderText(0));
		float beforeTextSize = onceAtADayText.getTextSize();
		float newTextSize = beforeTextSize * 0.5f;
		onceAtADayText.setTextSize(TypedValue.COMPLEX_UNIT_PX , newTextSize);
		
		try{
			if (Build.VERSION.SDK_INT >= 24 && mActivity.isInMultiWindowMode()) {
				// shrink the text further in multi-window mode
				onceAtADayText.setTextSize(TypedValue.COMPLEX_UNIT_PX , newTextSize * 0.5f);
			}
			// Starts in the unchecked state: only the normal image is visible.
			ivOutlineLowerLeft_checked.setVisibility(View.INVISIBLE); // initialized with invisible
			// One listener is shared by both lower-left images, so touching either one toggles the
			// same state.
			View.OnTouchListener touchEvent = new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch(action){
					// ACTION_DOWN swaps which of the two images is visible; isShown also requires
					// the view's ancestors to be visible.
					case MotionEvent.ACTION_DOWN:
						if(v instanceof ImageView){
							if(ivOutlineLowerLeft_checked.isShown()){
								ivOutlineLowerLeft_checked.setVisibility(View.INVISIBLE);
								ivOutlineLowerLeft_normal.setVisibility(View.VISIBLE);
							}
							else{
								ivOutlineLowerLeft_checked.setVisibility(View.VISIBLE);
								ivOutlineLowerLeft_normal.setVisibility(View.INVISIBLE);
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						if(v instanceof ImageView){
							// Saves the off-auto setting only when the checked image is showing; a
							// missing webview_type or pid is caught and logged, and the close
							// below still happens.
							if (ivOutlineLowerLeft_checked.isShown() && !ivOutlineLowerLeft_normal.isShown()) {
								try{
									logger.d("touched saveOffAutoParam fullbanner");
									mMercury.saveOffAutoParams(webviewJson.getString("webview_type"), Integer.toString(webviewJson.getInt("pid")));
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							
							// Closes the view on every release, whether or not the box was
							// checked.
							listener.shouldViewClosed(mRoot);
						}
						v.performClick();
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
					}
					
					// Returning true consumes every event, so the image gets no click handling of
					// its own beyond performClick.
					return true;
				}
			};

			ivOutlineLowerLeft_normal.setOnTouchListener(touchEvent);			
			ivOutlineLowerLeft_checked.setOnTouchListener(touchEvent);
			
			// The lower-right outline only closes the view on release and consumes all touch
			// events.
			lowerRightOutline.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP:
						listener.shouldViewClosed(mRoot);
						v.performClick();
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
					}
					
					return true;
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Holds the scaled root size computed once by initialize.
	 */
	public class CustomSizeView {
		public Point rootSize;

		/**
		 * Design sizes in pixels for each orientation; only their aspect ratio and magnitude feed
		 * the scaling.
		 */
		private final int rootWidthOriginal_Portrait = 492;
		private final int rootHeightOriginal_Portrait = 900;
		private final int rootWidthOriginal_Landscape = 842;
		private final int rootHeightOriginal_Landscape = 550;

		/**
		 * Scale factor from the design size to the screen; stays 0 until initialize runs.
		 */
		public float ratio = 0;

		public void initialize(boolean landscape){
			Point displaySize = MercuryConfiguration.getRealDisplaySize(mActivity);
			float widthRatio = (float)displaySize.x/(float)(landscape ? rootWidthOriginal_Landscape : rootWidthOriginal_Portrait);
			float heightRatio = (float)displaySize.y/(float)(landscape ? rootHeightOriginal_Landscape : rootHeightOriginal_Portrait);
			// Uses the smaller ratio so the box fits both dimensions. For example, a real display
			// of 984x2700 in portrait gives ratios 2 and 3, so the ratio is 2 and rootSize is
			// 984x1800.
			if (widthRatio > heightRatio) {
				ratio = heightRatio;
			} else {
				ratio = widthRatio;
			}
			// Truncates to whole pixels, so the result can be up to one pixel smaller than the
			// exact scaled size.
			rootSize = new Point((int) ((landscape ? rootWidthOriginal_Landscape : rootWidthOriginal_Portrait) * ratio),
							     (int) ((landscape ? rootHeightOriginal_Landscape : rootHeightOriginal_Portrait) * ratio));
		}
	}
	
}
