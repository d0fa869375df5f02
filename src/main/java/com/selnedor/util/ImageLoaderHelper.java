/*
 * Shows portrait images through the Universal Image Loader singleton, using two lazily built
 * option sets that both show default_avatar while loading, for an empty URI and on failure, and
 * cache in memory and on disk. The displayImage overloads take a contact, a raw URL or the user's
 * stored portrait key and pass any non-empty value to ImageLoader with the rounded-corner options.
 * Each overload returns whether a load was started. Two listener classes fade a view in for 500 ms
 * the first time a URI finishes loading, tracking seen URIs in a static list, and
 * getAwareAnimation hands out one cached instance.
 */
package com.selnedor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selnedor.chat.domain.Contact;
import com.selnedor.debug.BkLog;
import com.selnedor.user.User;
import com.cyrorel.assistant.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 一些加载器设置的帮助类
 *
 */
public class ImageLoaderHelper {

    /**
     * Built on the first getImageLoaderOption call and then reused by every display call in this
     * class.
     */
    static DisplayImageOptions options;
    /**
     * Built on the first getViewLoaderOption call; it matches options except that bitmaps are
     * shown as-is, without rounding.
     */
    static DisplayImageOptions viewOptions;
    /**
     * Created on the first getAwareAnimation call and returned unchanged afterwards.
     */
    static ImageAwareAnimateFirstDisplayListener mAwareAnimateFirstListener;
    /**
     * Options for avatar loads. EXIF orientation is applied, and RoundedBitmapDisplayer(20) rounds
     * corners with a 20-pixel radius.
     */
    public static DisplayImageOptions getImageLoaderOption()
    {
        if(options == null)
        {
            //设置imageLaoder的缓存?DisplayImageOptions
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_avatar)
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .showImageOnFail(R.drawable.default_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();

        }
        return options;
    }

    /**
     * Same caching and placeholders as getImageLoaderOption, but SimpleBitmapDisplayer shows the
     * bitmap unrounded.
     */
    public static DisplayImageOptions getViewLoaderOption()
    {
        if(viewOptions == null)
        {
            //设置imageLaoder的缓存?DisplayImageOptions
            viewOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_avatar)
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .showImageOnFail(R.drawable.default_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();

        }
        return viewOptions;
    }

    /**
     * Returns true only when the contact is non-null and has a non-empty portrait key. The load
     * itself runs asynchronously, so true means a request was queued, not that it succeeded; the
     * outcome reaches the listener. On false nothing is sent to the loader and v is left
     * untouched.
     */
    public static boolean displayImage(Contact c, ImageAware v, ImageLoadingListener listener){
        boolean ret = false;
        if(c != null && !TextUtils.isEmpty(c.getPortrait()))
        {
            String key = c.getPortrait();
            c.log();
            BkLog.d("download", "key:" + key);
            ImageLoader.getInstance().displayImage(key, v, getImageLoaderOption(), listener);
            ret = true;
        }
        return ret;
    }

    /**
     * Same contract as the Contact overload, keyed directly by URL; null or "" returns false
     * without touching v.
     */
    public static boolean displayImage(String url,ImageAware v,ImageLoadingListener listener){
        boolean ret = false;
        if(!TextUtils.isEmpty(url))
        {
            BkLog.d("download", "url:" + url);
            ImageLoader.getInstance().displayImage(url, v, getImageLoaderOption(), listener);
            ret = true;
        }
        return ret;
    }

    /**
     * ImageView counterpart of the ImageAware overload; it logs through android.util.Log instead
     * of BkLog.
     */
    public static boolean displayImage(String url,ImageView v,ImageLoadingListener listener){
        boolean ret = false;
        if(!TextUtils.isEmpty(url))
        {
            Log.d("TAG","url:" + url);
            ImageLoader.getInstance().displayImage(url, v, getImageLoaderOption(), listener);
            ret = true;
        }
        return ret;
    }

    /**
     * Reads the user's stored portrait key and delegates, so it returns false when no key is
     * stored.
     */
    public static boolean displayMyPortrait(Context context,ImageAware v,ImageLoadingListener listener){
        String key =  User.getUserPortraitKey(context);
        return displayImage(key,v,listener);
    }

    public static boolean displayMyPortrait(Context context,ImageView v,ImageLoadingListener listener){
        String key =  User.getUserPortraitKey(context);
        return displayImage(key,v,listener);
    }
    /**
     * ImageView counterpart of the ImageAware Contact overload, with the same null and empty-key
     * handling.
     */
    public static boolean displayImage(Contact c, ImageView v, ImageLoadingListener listener){
        boolean ret = false;
        if(c != null && !TextUtils.isEmpty(c.getPortrait()))
        {
            String key = c.getPortrait();
            c.log();
            BkLog.d("download", "key:" + key);
            ImageLoader.getInstance().displayImage(key, v, getImageLoaderOption(), listener);
            ret = true;
        }
        return ret;
    }

    /**
     * Fades an ImageView in only the first time a given URI completes; later completions of that
     * URI show without animation.
     */
    public static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static, so all instances share it; the constructor clears it. For example, completing
         * "x" twice fades only the first time, unless a new listener is constructed in between.
         */
        final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        public AnimateFirstDisplayListener(){
            displayedImages.clear();
        }
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                // The cast needs the target to be an ImageView; any other View makes this throw
                // ClassCastException.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fade duration is 500 ms, and the URI is recorded only after the animation is
                    // started.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Same first-display fade as AnimateFirstDisplayListener, but it animates any View, so it also
     * fits ImageAware targets.
     */
    public static class ImageAwareAnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        public ImageAwareAnimateFirstDisplayListener(){
            displayedImages.clear();
        }
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap neither animates nor records the URI, so a later successful load of
            // that URI still fades.
            if (loadedImage != null) {
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(view, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    /**
     * Lazily creates one shared listener; because construction clears the static list, the list is
     * cleared only on that first call.
     */
    public static ImageLoadingListener getAwareAnimation(){
        if(mAwareAnimateFirstListener == null){
            mAwareAnimateFirstListener = new ImageAwareAnimateFirstDisplayListener();
        }
        return mAwareAnimateFirstListener;
    }

}
