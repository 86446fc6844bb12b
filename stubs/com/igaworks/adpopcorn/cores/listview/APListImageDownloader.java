// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). Puts the image at a URL into a view, off the UI thread, through Universal Image Loader.
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class APListImageDownloader {

    public static void setContext(Context context) {
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    /** An empty or unreachable URL leaves the view as it is. */
    public static void download(String url, ImageView view, boolean cache) {
        if (url == null || url.length() == 0)
            return;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cache).cacheOnDisk(cache).build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    public static void download(String url, ImageView view) {
        download(url, view, true);
    }
}
