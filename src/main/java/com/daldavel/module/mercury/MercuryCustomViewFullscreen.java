/*
 * Shows a configurable web page filling the layout, with a bottom bar of back, forward, refresh
 * and close buttons. It works like MercuryCustomViewBanner, but it inflates the full layout and
 * recolors only the bottom bar and the button tints. onCreateView inflates, passes the URL and the
 * JSON config string to showWebView, and then runs initButtons. onCreateWebView supplies the
 * WebView that the buttons and the history listener later drive. Sizing reads and writes the root
 * frame's layout params, and the target size comes from the display, adjusted for the status bar
 * and multi-window mode.
 */
package com.daldavel.module.mercury;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.json.JSONObject;

public class MercuryCustomViewFullscreen extends MercuryView {
    /**
     * Filled by initButtons and read by both the click handlers and the history listener; they are
     * null before initButtons runs.
     */
    ImageView btnPrev;
    ImageView btnNext;
    ImageView btnRefresh;
    ImageView btnClose;

    /**
     * Assigned in onCreateWebView; every navigation action and history check goes through this
     * WebView.
     */
    private WebView customviewWebview;
    /**
     * Stays null until onCreateView stores a non-null config; initButtons reads its "appearance"
     * object.
     */
    private JSONObject customviewJson = null;

    public MercuryCustomViewFullscreen(Mercury mercury, Activity activity, String url, MercuryViewRequirementListener listener) {
        super(mercury, activity, url, listener);
    }

    public MercuryCustomViewFullscreen(Mercury mercury, Activity activity, JSONObject customviewJson, String url, MercuryViewRequirementListener listener) {
        super(mercury, activity, customviewJson, url, listener);
    }

    @Override
    protected void onCreateView(String mUrl, JSONObject customviewJson) {
        // Inflate layout.
        mRoot = (MercuryView) inflate( mContext, mContext.getResources().getIdentifier("promotion_customview_v2_full", "layout", mContext.getPackageName()), this );
        // A null argument keeps the previously stored config, which is then serialized for
        // showWebView.
        if(null != customviewJson)
            this.customviewJson = customviewJson;

        showWebView(FillType.FULLSCREEN, mUrl, this.customviewJson.toString());

        // initButtons relies on the layout inflated above, since its findViewById calls search
        // this view's children.
        initButtons(mRequirementListener);
    }

    @Override
    void applyNewRootViewSize(Point newSize) {
        // getIdentifier resolves the id by name at runtime and returns 0 when it is not defined in
        // the app's resources.
        FrameLayout root = (FrameLayout) findViewById(mContext.getResources().getIdentifier("promotion_customview_v2_root", "id", mContext.getPackageName()));

        // The params are FrameLayout.LayoutParams only while the root's parent is a FrameLayout.
        // Setting them again triggers a layout with the new width and height.
        FrameLayout.LayoutParams newParams = (FrameLayout.LayoutParams) root.getLayoutParams();
        newParams.width = newSize.x;
        newParams.height = newSize.y;
        root.setLayoutParams(newParams);
    }

    @Override
    Point getRootViewSize() {
        FrameLayout root = (FrameLayout) findViewById(mContext.getResources().getIdentifier("promotion_customview_v2_root", "id", mContext.getPackageName()));
        FrameLayout.LayoutParams newParams = (FrameLayout.LayoutParams) root.getLayoutParams();
        // Reports the params as stored, so match_parent or wrap_content come back as -1 or -2, not
        // pixels.
        return new Point(newParams.width, newParams.height);
    }

    @Override
    public Point getNewRootViewSize(Point newSize) {
        Point pointSize;
        int uiOptions = getSystemUiVisibility();

        // When LAYOUT_FULLSCREEN is clear, the content starts below the status bar; a 1440x2560
        // display with an 84-pixel bar yields 1440x2476.
        if ((uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
            pointSize = MercuryConfiguration.getDisplaySize(mActivity);

            // 상태바 있는경우 사이즈 빼기
            int statusBarHeight =  mActivity != null ? MercuryConfiguration.getStatusBarHeight(mActivity) : 0;
            // The height is left unchanged when there is no activity, because the subtracted
            // height is then 0.
            pointSize.y -= statusBarHeight;
        } else {
            // immersive모드 시 status bar / navigation bar 보정
            boolean bCanGetRealDisplaySize = !(Build.VERSION.SDK_INT >= 24 && mActivity != null && mActivity.isInMultiWindowMode());

            // The real display size is taken only outside multi-window mode on API 24 or later; a
            // split window uses the plain display size.
            if(bCanGetRealDisplaySize)
                pointSize = MercuryConfiguration.getRealDisplaySize(mActivity);
            else
                pointSize = MercuryConfiguration.getDisplaySize(mActivity);
        }
        logger.d(Constants.TAG, "Android.getDisplaySize (" + pointSize.x + ", " + pointSize.y + ")");

        return pointSize;
    }

    @Override
    protected WebView onCreateWebView(WebView webView) {
        // Both progress bars are stored in inherited fields; the WebView returned is the layout's
        // own, not the argument.
        customviewWebview = (WebView)findViewById(mContext.getResources().getIdentifier("promotion_customview_v2_webview", "id", mContext.getPackageName()));
        promotion_view_spinner = (ProgressBar)findViewById(mContext.getResources().getIdentifier("promotion_view_spinner", "id", mContext.getPackageName()));
        promotion_customview_loading_progress = (ProgressBar)findViewById(mContext.getResources().getIdentifier("promotion_customview_v2_loadingbar", "id", mContext.getPackageName()));

        return customviewWebview;
    }

    private void initButtons(final MercuryViewRequirementListener listener) {
        LinearLayout promotion_customview_bottom = (LinearLayout)findViewById(mContext.getResources().getIdentifier("promotion_customview_v2_bottom", "id", mContext.getPackageName()));
        btnPrev = (ImageView)findViewById(mContext.getResources().getIdentifier("promotion_customview_v2_btn_prev", "id", mContext.getPackageName()));
        btnNext = (ImageView)findViewById(mContext.getResources().getIdentifier("promotion_customview_v2_btn_next", "id", mContext.getPackageName()));
        btnRefresh = (ImageView)findViewById(mContext.getResources().getIdentifier("promotion_customview_v2_btn_refresh", "id", mContext.getPackageName()));
        btnClose = (ImageView)findViewById(mContext.getResources().getIdentifier("promotion_customview_v2_btn_close", "id", mContext.getPackageName()));

        try {
            // If the config has no "appearance" object, the exception is printed and appearance is
            // left as it was.
            appearance = new MercuryConfiguration.ViewAppearance(customviewJson.getJSONObject("appearance"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a non-empty appearance type triggers recoloring of the bottom bar and the button
        // tints; there is no frame background to recolor in this layout.
        if (customviewJson != null && !TextUtils.isEmpty(appearance.type)) {
            // change view properties
            promotion_customview_bottom.setBackgroundColor(Color.parseColor(appearance.navbar_color));
            btnPrev.setColorFilter(Color.parseColor(appearance.frame_color));
            btnNext.setColorFilter(Color.parseColor(appearance.frame_color));
            btnRefresh.setColorFilter(Color.parseColor(appearance.frame_color));
            btnClose.setColorFilter(Color.parseColor(appearance.frame_color));
        }

        // Setting images after the tints is fine, because ImageView reapplies its stored color
        // filter to each new drawable.
        btnPrev.setImageResource(mContext.getResources().getIdentifier("promotion_customview_btn_prev_vector", "drawable", mContext.getPackageName()));
        btnNext.setImageResource(mContext.getResources().getIdentifier("promotion_customview_btn_next_vector", "drawable", mContext.getPackageName()));
        btnRefresh.setImageResource(mContext.getResources().getIdentifier("promotion_customview_btn_refresh_vector", "drawable", mContext.getPackageName()));
        btnClose.setImageResource(mContext.getResources().getIdentifier("promotion_customview_btn_close_vector", "drawable", mContext.getPackageName()));

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-zero step count is required before goBackOrForward is called, which
                // matches the rule that enables the button.
                if( getBackUrlIndex() != 0) {
                    customviewWebview.goBackOrForward(getBackUrlIndex());
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same step-count rule applies going forward.
                if( getForwardUrlIndex() != 0) {
                    customviewWebview.goBackOrForward(getForwardUrlIndex());
                }
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customviewWebview.reload();
            }
        });

        // Dropping the history listener first means no further button updates reach this closed
        // view through that field, then the owner is told to close mRoot.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( mWebviewHistoryListener != null )
                    mWebviewHistoryListener = null;

                listener.shouldViewClosed(mRoot);
            }
        });

        // Each check copies the back/forward list and sets prev, next and refresh from it.
        mWebviewHistoryListener = new MercuryWebviewHistoryListener() {

            @Override
            public void checkHistoryAndUpdateButtons() {
                WebBackForwardList history = customviewWebview.copyBackForwardList();

                // With no history, only refresh stays enabled.
                if( history == null || history.getSize() == 0 ) {
                    updateButtons(btnPrev, false);
                    updateButtons(btnNext, false);
                    updateButtons(btnRefresh, true);
                } else  {
                    WebHistoryItem item = history.getItemAtIndex(history.getCurrentIndex());
                    // The error page is recognised by hive_error_embed.html in the current item's
                    // URL, and it disables all three buttons.
                    boolean isHiveErrorPage = item != null && item.getUrl().contains("hive_error_embed.html");

                    if( isHiveErrorPage ) {
                        updateButtons(btnPrev, false);
                        updateButtons(btnNext, false);
                        updateButtons(btnRefresh, false);
                    } else {
                        // Zero from getBackUrlIndex or getForwardUrlIndex disables that direction;
                        // any other value enables it.
                        if( getBackUrlIndex() == 0 )
                            updateButtons(btnPrev, false);
                        else
                            updateButtons(btnPrev, true);

                        if( getForwardUrlIndex() == 0 )
                            updateButtons(btnNext, false);
                        else
                            updateButtons(btnNext, true);

                        updateButtons(btnRefresh, true);
                    }
                }
            }
        };
    }

    /**
     * Here enabled buttons take the frame color and disabled ones the inactive color, so
     * appearance must already be set.
     */
    private void updateButtons(ImageView target, boolean enable) {
        // A disabled view does not run its click listener, so this also blocks the handlers set in
        // initButtons.
        target.setEnabled(enable);

        if( enable)
            target.setColorFilter(Color.parseColor(appearance.frame_color));
        else
            target.setColorFilter(Color.parseColor(appearance.navbar_button_inactive_color));
    }
}
