/*
 * Shows a full-screen promotion: onCreateView inflates the full layout, loads the URL with the
 * optional JSON in a WebView, applies the display-cutout handling and draws a close button.
 * getNewRootViewSize returns the usable display size itself, so the root fills the screen, and
 * applyNewRootViewSize writes a size into the root's layout params and applies the cutout handling
 * again. Releasing the close button asks the requirement listener to close the view.
 */
package com.daldavel.module.mercury;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.json.JSONObject;

public class MercuryViewFullscreen extends MercuryView {

	public MercuryViewFullscreen(Mercury mercury, Activity activity, String url,
			MercuryViewRequirementListener requirementListener) {
		super(mercury, activity, url, requirementListener);
	}

	public MercuryViewFullscreen(Mercury mercury, Activity activity,
			JSONObject jsonData, String url,
			MercuryViewRequirementListener requirementListener) {
		super(mercury, activity, jsonData, url, requirementListener);
	}

	@Override
	protected void onCreateView(String url, JSONObject requestJson) {
		mRoot = (MercuryView) inflate(
				mContext,
				mContext.getResources()
						.getIdentifier("promotion_view_full", "layout",
								mContext.getPackageName()), this);
		// A null requestJson is passed to showWebView as a null string.
		String json = null;
		if (requestJson != null) {
			json = requestJson.toString();
		}

		logger.d("MercuryViewFullscreen, onCreateView url : " + url);
		logger.d("MercuryViewFullscreen, onCreateView requestJson : " + json);

		showWebView(MercuryView.FillType.FULLSCREEN, url, json);

		setDisplayCutout();

		// Draws the close button even when the JSON has no webview_type: the exception path
		// retries with a null type.
		try {
			if (requestJson == null) {
				drawCloseButton(null, mRequirementListener);
			} else {
				drawCloseButton(requestJson.getString("webview_type"),
						mRequirementListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
			drawCloseButton(null, mRequirementListener);
		}
	}

	/**
	 * Changing the root size can move content relative to a cutout, so setDisplayCutout runs again
	 * after the new layout params are set.
	 */
	@Override
	void applyNewRootViewSize(Point size) {
		{
			FrameLayout root = findViewById(mContext.getResources().getIdentifier("promotion_view_full_root", "id", mContext.getPackageName()));
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)root.getLayoutParams();
			params.width = size.x;
			params.height = size.y;
			root.setLayoutParams(params);
		}
		setDisplayCutout();

	}
	
	@Override
	Point getRootViewSize() {
		// Returns the layout-param size, which may be a MATCH_PARENT or WRAP_CONTENT constant
		// rather than pixels.
		FrameLayout root = findViewById(mContext.getResources().getIdentifier("promotion_view_full_root", "id", mContext.getPackageName()));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)root.getLayoutParams();
		return new Point(params.width, params.height);
	}

	@Override
	public Point getNewRootViewSize(Point size) {
		Point displaySize;
		// Without the layout-fullscreen flag, the status bar height is removed from the usable
		// height. Otherwise the real display size is used, or the window display size in
		// multi-window mode on API 24 and later.
		if ((getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
			displaySize = MercuryConfiguration.getDisplaySize(mActivity);
			displaySize.y -= (null != mActivity ? MercuryConfiguration.getStatusBarHeight(mActivity) : 0);
		} else {
			if (Build.VERSION.SDK_INT >= 24 && null != mActivity && mActivity.isInMultiWindowMode()) {
				displaySize = MercuryConfiguration.getDisplaySize(mActivity);
			} else {
				displaySize = MercuryConfiguration.getRealDisplaySize(mActivity);
			}
		}
		logger.d("Mercury", "Android.getDisplaySize ("+displaySize.x+", "+displaySize.y+")");
		return displaySize;
	}
	
	@Override
	protected WebView onCreateWebView(WebView wv) {
		// Ignores the wv argument and uses the WebView from the inflated layout; both progress
		// views are stored in inherited fields.
		WebView webview = (WebView) findViewById(mContext.getResources().getIdentifier("promotion_view_full_webview", "id", mContext.getPackageName()));
		promotion_view_spinner = (ProgressBar) findViewById(mContext.getResources().getIdentifier("promotion_view_spinner", "id", mContext.getPackageName()));
		promotion_view_full_loadingbar =  (ProgressBar)findViewById(mContext.getResources().getIdentifier("promotion_view_full_loadingbar", "id", mContext.getPackageName()));
		
		if(promotion_view_full_loadingbar != null) {
			// Tint lists exist only from Lollipop, so older devices keep the bar's default colors.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				int colorAccent = 0xFF0085DF;
				int colorControlHighlight = 0xFFDCDCDC;

				promotion_view_full_loadingbar.setProgressTintList(ColorStateList.valueOf(colorAccent));
				promotion_view_full_loadingbar.setProgressBackgroundTintList(ColorStateList.valueOf(colorControlHighlight));
			}
			// thicken the loading bar on API 21 and 22
			if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
				promotion_view_full_loadingbar.setScaleY(4f);
			}

		}

		return webview;
	}

	/**
	 * Any exception here, including a null view or bitmap, is logged, and the steps after it are
	 * skipped, so the button may be left without an image or touch listener.
	 */
	private void drawCloseButton(String webviewType,
			final MercuryViewRequirementListener listener) {
		
		ImageView closeButton = (ImageView) findViewById(mContext
				.getResources()
				.getIdentifier("iv_promotion_view_full_close_button", "id",
						mContext.getPackageName()));
		try {
			int id = mContext.getResources().getIdentifier("hive_promotion_btn_native_x", "drawable", mContext.getPackageName());
			Bitmap bm = BitmapFactory.decodeResource(
					mContext.getResources(),id);
			bm.getWidth();
			bm.getHeight();
			// Converts the padding from dp to pixels: at density 2.0 the button gets 6px top and
			// 4px right padding.
			float density = mContext.getResources().getDisplayMetrics().density;      

			closeButton.setPadding(0, (int) (3 * density), (int) (2 * density), 0);

			closeButton.setImageBitmap(bm);
			// Closes only on ACTION_UP and returns true for all events, so a press that is
			// cancelled does not close the view.
			closeButton.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP:
						logger.d("Mercury",
								"MercuryViewFullscreen drawCloseButton");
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
