/*
 * Shows an image banner inside a MercuryView, sized to fit the screen. onCreateView inflates the
 * banner layout, works out landscape or portrait from rotation and display size, and sizes the
 * root through CustomSizeView. It then wires the image tap and the two outline buttons, and leaves
 * the view GONE. show() loads the banner image with network downloads denied and reveals the view
 * on success or failure; on failure it also asks the listener to close. Tapping the image sends a
 * click log on a background thread, and a 200 answer opens the banner link with the returned click
 * ids appended.
 */
package com.daldavel.module.mercury;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.MainThread;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONObject;

public class MercuryViewImageBanner extends MercuryView {

    private ImageView imageView = null;
    /**
     * Holds the fitted root size; onCreateView creates it before drawOutline, which reads its
     * rootSize.
     */
    public CustomSizeView customSizeView = null;
    /**
     * Banner JSON taken from the param of onCreateView; the touch handlers and both log calls read
     * it.
     */
    private JSONObject bannerJsonData = null;

    /**
     * Layout given through addViewSelf; the image callbacks in show() make it visible when it is
     * set.
     */
    private FrameLayout targetMainLayout = null;
    /**
     * Set to this at the end of onCreateView so the anonymous image-loading callbacks can change
     * this view's visibility.
     */
    private MercuryViewImageBanner imageBannerInstance = null;
    JSONObject mParam;
    String mUrl;

    /**
     * Set by the first released tap on the image and not cleared anywhere in this class, so later
     * taps skip the click log.
     */
    boolean preventDuplicateRunning = false;

    /**
     * Built in onCreateView with memory and disk caching and EXIF orientation applied; show()
     * passes it to every displayImage call.
     */
    private DisplayImageOptions options = null;

    public MercuryViewImageBanner(Mercury mercury, Activity activity, String url,
                                  MercuryViewRequirementListener listener) {
        super(mercury,activity,url,listener);
    }

    public MercuryViewImageBanner(Mercury mercury,Activity activity, JSONObject param, String url,
                                  MercuryViewRequirementListener listener) {
        super(mercury,activity,param,url,listener);
    }


    @Override
    protected void onCreateView(String url, JSONObject param) {

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//무조건 메모리에 저장 하도록 조정
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();


        Point realSize = MercuryConfiguration.getDisplaySize(mActivity);

        // The rotation is compared with the display size below because rotation alone does not say
        // whether the device's natural orientation is tall or wide.
        final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();

        // Taller-than-wide at 0/180 or wider-than-tall at 90/270 means a naturally tall device, so
        // 0/180 is portrait; for example 1080x2340 at ROTATION_0 gives isLandscape false. Equal
        // sides fall into the else branch.
        if( ( ( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ) && realSize.y > realSize.x ) ||
                ( ( rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ) && realSize.x > realSize.y )) {

            if( rotation == Surface.ROTATION_0 ) {
                isLandscape = false;
            } else if( Surface.ROTATION_180 == rotation ) {
                isLandscape = false;
            } else if( Surface.ROTATION_90 == rotation ) {
                isLandscape = true;
            } else if( Surface.ROTATION_270 == rotation ) {
                isLandscape = true;
            }
        } else {
            if( rotation == Surface.ROTATION_0 ) {
                isLandscape = true;
            } else if( Surface.ROTATION_180 == rotation ) {
                isLandscape = true;
            } else if( Surface.ROTATION_90 == rotation ) {
                isLandscape = false;
            } else if( Surface.ROTATION_270 == rotation ) {
                isLandscape = false;
            }
        }

        // A null param keeps the previous banner data; if that is still null, the countdown lookup
        // below throws into its catch.
        if( param != null ) {
            bannerJsonData = param;
        }

        customSizeView = new CustomSizeView();

        // Must run after isLandscape is decided, because the reference size depends on it.
        customSizeView.initialize(isLandscape);

        // Resources are looked up by name in the host package, so the layout and ids must exist
        // under these exact names.
        mRoot = (MercuryView)inflate(mContext, mContext.getResources().getIdentifier("promotion_view_banner",
                "layout", mContext.getPackageName()), this);

        imageView = (ImageView) mRoot.findViewById(mContext.getResources().getIdentifier("promotion_view_custom_imageview",
                "id", mContext.getPackageName()));

        // The countdown text is shown only when banner_detail.event_period.visiable equals "y"; a
        // missing key throws, and the text keeps its layout state.
        try{
            if( TextUtils.equals("y", bannerJsonData.getJSONObject("banner_detail").getJSONObject("event_period").getString("visiable"))) {
                TextView countdown_text = (TextView)mRoot.findViewById(mContext.getResources().getIdentifier("tv_promotion_view_custom_remain_time",
                        "id", mContext.getPackageName()));
                countdown_text.setText(bannerJsonData.getJSONObject("banner_detail").getJSONObject("event_period").getString("text"));
                countdown_text.setVisibility(VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        setupImageView();

        drawOutline(bannerJsonData, mRequirementListener);

        resizeRootView();


        // The view stays hidden until an image-loading callback in show() makes it visible.
        this.imageBannerInstance = this;
        this.imageBannerInstance.setVisibility(GONE);
    }

    /**
     * Discards the current children, rebuilds from mUrl and mParam, and shows again at once with a
     * delay of 0.
     */
    public void reCreateView(){
        removeAllViewsInLayout();
        onCreateView(mUrl, mParam);
        show(0);


    }

    @Override
    protected void showWebView(FillType fillType, String data, String type) {
        super.showWebView(fillType, data, type);
    }

    /**
     * Both size hooks return a zero size, and applyNewRootViewSize does nothing, so base-class
     * resizing has no effect on this banner.
     */
    @Override
    Point getRootViewSize() {
        return new Point(0,0);
    }

    @Override
    public Point getNewRootViewSize(Point originSize) {
        return new Point(0,0);
    }

    /**
     * Ignores the passed WebView and returns the layout's own web view, hidden, because this
     * banner shows an image instead.
     */
    @Override
    protected WebView onCreateWebView(WebView webView) {
        webView = (WebView) mRoot.findViewById(mContext.getResources().getIdentifier("promotion_view_custom_webview",
                "id", mContext.getPackageName()));
        webView.setVisibility(GONE);

        return webView;
    }

    @Override
    void applyNewRootViewSize(Point size){}

    /**
     * Hides the layout's web view and spinner, then makes the image tappable and visible.
     */
    private void setupImageView(){
        WebView hiddenWebView = (WebView) mRoot.findViewById(mContext.getResources().getIdentifier("promotion_view_custom_webview",
            "id", mContext.getPackageName()));
        hiddenWebView.setVisibility(View.GONE);

        promotion_view_spinner = (ProgressBar) mRoot.findViewById(mContext.getResources().getIdentifier("promotion_view_spinner",
            "id", mContext.getPackageName()));
        promotion_view_spinner.setVisibility(View.GONE);

        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the release of a touch is handled, and the listener returns false so normal
                // touch handling continues.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if(preventDuplicateRunning) {
                        return false;
                    }
                    preventDuplicateRunning = true;
                    // The click log runs off the UI thread, like the open log; its response is handled
                    // back on the UI thread.
                    new Thread(){
                        @Override
                        public void run() {
                            // Runs the network call off the UI thread; the response is expected to
                            // be a JSON string.
                            final Object res = mercuryNetwork.processNetworkTaskImageBannerLog(Mercury.IMAGE_BANNER_LOG_TYPE.LOG_CLICK, bannerJsonData);
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(res != null) {
                                        try {
                                            JSONObject resultObject = new JSONObject((String) res);

                                            if (resultObject.getInt("result_code") == 200) {
                                                String logMsg = "[newsLogClick] success";
                                                logger.d(logMsg);

                                                String link = bannerJsonData.getJSONObject("banner_detail").getString("link");
                                                String cid =  String.valueOf(resultObject.get("click_id"));
                                                String tid = String.valueOf(resultObject.get("click_tail"));
                                                link = link + "&cid=" + cid + "&tid=" + tid;
                                                processMercuryScheme(link);
                                                view.performClick();
                                            } else {
                                                String logMsg = "[newsLogClick] request failed : " + resultObject.getInt("result_code") + ", " + resultObject.getString("result_message");
                                                logger.d(logMsg);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }.start();
                }
                return false;
            }
        });
        this.imageView.setVisibility(View.VISIBLE);
    }

    @Override
    @MainThread
    public void show(long time) {
        // With no banner_detail.image in mWebviewInfo, the URL stays empty and loading goes to the
        // failure callback path of the image loader.
        String url = "";
        try {
            final JSONObject bannerDetail = mWebviewInfo.getJSONObject("banner_detail");
            url = bannerDetail.getString("image");
        }catch(Exception e){
            e.printStackTrace();
            url = "";
        }

        // This setting is applied to the shared ImageLoader instance, so it affects every later
        // load that uses that instance, not only this banner.
        ImageLoader.getInstance().denyNetworkDownloads(true);
        ImageLoader.getInstance().displayImage(url, this.imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Even on failure the view is made visible before the listener is asked to close
                // it.
                if (targetMainLayout != null) {
                    targetMainLayout.setVisibility(VISIBLE);
                }
                imageBannerInstance.setVisibility(VISIBLE);

                if (mRequirementListener != null) {
                    mRequirementListener.shouldViewClosed(mRoot);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (targetMainLayout != null) {
                    targetMainLayout.setVisibility(VISIBLE);
                }
                imageBannerInstance.setVisibility(VISIBLE);

                // The open log is sent on its own thread and its response is ignored.
                new Thread(){
                    @Override
                    public void run() {
                        mercuryNetwork.processNetworkTaskImageBannerLog(Mercury.IMAGE_BANNER_LOG_TYPE.LOG_OPEN,bannerJsonData);
                    }
                }.start();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Scales a reference size of 492x900 for portrait or 842x550 for landscape by one factor, so
     * the whole box fits the real display with its aspect ratio kept.
     */
    public class CustomSizeView {
        public float ratio = 0;

        private final int rootWidthOriginal_Portrait = 492;
        private final int rootHeightOriginal_Portrait = 900;

        private final int rootWidthOriginal_Landscape = 842;
        private final int rootHeightOriginal_Landscape = 550;

        public Point rootSize = null;

        public void initialize(boolean isLandscape) {
            Point realSize = MercuryConfiguration.getRealDisplaySize(mActivity);
            int width = realSize.x;
            int height = realSize.y;



            float ratioWidth = (float)width / (isLandscape ? rootWidthOriginal_Landscape : rootWidthOriginal_Portrait);
            float ratioHeight = (float)height / (isLandscape ? rootHeightOriginal_Landscape : rootHeightOriginal_Portrait);

            // The smaller of the two factors is used so neither side overflows. For a 1080x2340
            // portrait screen, 1080/492 ≈ 2.195 and 2340/900 = 2.6, so 2.195 is used and rootSize
            // is about 1080x1975 (the casts truncate).
            if (ratioWidth > ratioHeight) {
                ratio = ratioHeight;
            } else {
                ratio = ratioWidth;
            }

            rootSize = new Point((int)((isLandscape ? rootWidthOriginal_Landscape : rootWidthOriginal_Portrait) * ratio),
                    (int)((isLandscape ? rootHeightOriginal_Landscape : rootHeightOriginal_Portrait) * ratio));
        }
    }


    /**
     * Hooks up the lower-left "once a day" toggle and the lower-right close outline; both
     * listeners consume every event by returning true.
     */
    private void drawOutline(final JSONObject webviewJson, final MercuryViewRequirementListener listener) {
        applyNewRootViewSize(customSizeView.rootSize);

        final ImageView ivOutlineLowerLeft_normal = (ImageView)findViewById(mContext.getResources().getIdentifier(
                "iv_promotion_view_custom_lower_left_outline_normal", "id", mContext.getPackageName()));

        final ImageView ivOutlineLowerLeft_checked = (ImageView)findViewById(mContext.getResources().getIdentifier(
                "iv_promotion_view_custom_lower_left_outline_checked", "id", mContext.getPackageName()));

        ImageView ivOutlineLowerRight = (ImageView)findViewById(mContext.getResources().getIdentifier(
                "iv_promotion_view_custom_lower_right_outline", "id", mContext.getPackageName()));

        final TextView tvOnceAtDayLowerLeft = (TextView)findViewById(mContext.getResources().getIdentifier(
                "tv_promotion_view_custom_lower_left_once_at_a_day", "id", mContext.getPackageName()));

        // The current text size is halved in pixels on every call, so each rebuild starts from the
        // layout's size again.
        tvOnceAtDayLowerLeft.setText(MercuryData.getDialogBorderText(0));

        tvOnceAtDayLowerLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                tvOnceAtDayLowerLeft.getTextSize() * 0.5f);

        try {
            ivOutlineLowerLeft_checked.setVisibility(View.INVISIBLE);

            OnTouchListener onTouchListener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    switch (ev.getAction()) {
                        // Pressing either lower-left image flips which of the checked and normal
                        // images is visible.
                        case MotionEvent.ACTION_DOWN: {
                            if (v instanceof ImageView) {
                                if (ivOutlineLowerLeft_checked.isShown() == false) {
                                    ivOutlineLowerLeft_checked.setVisibility(View.VISIBLE);
                                    ivOutlineLowerLeft_normal.setVisibility(View.INVISIBLE);
                                } else {
                                    ivOutlineLowerLeft_checked.setVisibility(View.INVISIBLE);
                                    ivOutlineLowerLeft_normal.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        }

                        case MotionEvent.ACTION_UP: {
                            if (v instanceof ImageView) {
                                // On release, the off-auto parameters are saved only when the
                                // checked image is showing, using webview_type and pid from the
                                // banner JSON. The view is asked to close either way.
                                if (ivOutlineLowerLeft_checked.isShown() == true &&
                                        ivOutlineLowerLeft_normal.isShown() == false) {
                                    try {
                                        logger.d("touched saveOffAutoParam");

                                        String type = webviewJson.getString("webview_type");
                                        String pid = Integer.toString(webviewJson.getInt("pid"));

                                        mMercury.saveOffAutoParams(type, pid);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                listener.shouldViewClosed(mRoot);
                            }
                            v.performClick();
                            break;
                        }
                    }

                    return true;
                }
            };

            ivOutlineLowerLeft_normal.setOnTouchListener(onTouchListener);
            ivOutlineLowerLeft_checked.setOnTouchListener(onTouchListener);

            ivOutlineLowerRight.setOnTouchListener(new OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    switch (ev.getAction()) {
                        // The lower-right outline closes the view on release, with no other
                        // effect.
                        case MotionEvent.ACTION_UP: {
                            listener.shouldViewClosed(mRoot);
                            v.performClick();
                            break;
                        }
                    }

                    return true;
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return;
    }

    /**
     * Only records the layout; it is made visible by the image callbacks in show() and is not
     * added to here.
     */
    public void addViewSelf(FrameLayout targetLayout){
        this.targetMainLayout = targetLayout;
    }
}
