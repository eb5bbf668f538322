// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// image loading through Glide 4.9.
package com.weexbox.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class BitmapUtil {
    public static void displayImage(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    public static void displayImage(ImageView view, File file) {
        Glide.with(view).load(file).into(view);
    }

    public static void displayImage(ImageView view, String url, Transformation<Bitmap> transformation) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(transformation)).into(view);
    }

    public static void displayImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public static <T> void displayImage(SimpleTarget<T> target, String url) {
        displayImage(ActivityManager.getInstance().getAllActivities().get(0).getApplicationContext(), target, url);
    }

    @SuppressWarnings("unchecked")
    public static <T> void displayImage(Context context, SimpleTarget<T> target, String url) {
        Glide.with(context).load(url).into((Target<Drawable>) (Target<?>) target);
    }

    public static void displayCircleImage(ImageView view, String url) {
        Glide.with(view).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

    public static void displayCircleImage(ImageView view, String url, int placeholder, int error) {
        Glide.with(view).load(url).apply(new RequestOptions().circleCrop().placeholder(placeholder).error(error)).into(view);
    }

    @SuppressWarnings("unchecked")
    public static void displayCircleImage(ImageView view, String url, int placeholder, int error, Transformation<Bitmap> transformation) {
        Glide.with(view).load(url).apply(new RequestOptions().transforms(new CircleCrop(), transformation).placeholder(placeholder).error(error)).into(view);
    }
}
