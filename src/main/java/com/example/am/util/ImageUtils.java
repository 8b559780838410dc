/*
 * Loads an image from a URL string into a Fresco drawee view, and stores a list of FileInfo as
 * JSON in shared preferences under "REGISTER_PHOTO" so it can be saved, read back and removed
 * across restarts.
 */
package com.example.am.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.example.am.model.FileInfo;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {



    public static void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url,null);
    }

    public static void loadImage(Context context, ImageView imageView, String url, Integer placeholderImageResId) {
        // The view passed in must be a SimpleDraweeView, or this cast throws ClassCastException.
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) imageView;
        if (placeholderImageResId != null) {
            GenericDraweeHierarchy placePicture = simpleDraweeView.getHierarchy();
            // The placeholder is set on the view's hierarchy, so it stays in place for later loads
            // into the same view.
            placePicture.setPlaceholderImage(placeholderImageResId);//使用id
        }
        // Concatenation turns a null url into the string "null" rather than passing null to
        // Uri.parse.
        Uri uri = Uri.parse("" + url);
        simpleDraweeView.setImageURI(uri);
    }

    public static void savaRegisterPhoto(Context context, List< FileInfo> imageList) {
        String imageJson = GsonUtil.getInstance().toJson(imageList);
        SharedPreferencesUtils.put(context, "REGISTER_PHOTO", imageJson);
    }

    public static List< FileInfo> getRegisterPhoto(Context context) {
        String fileInfoJson = (String) SharedPreferencesUtils.get(context, "REGISTER_PHOTO", "");
        Type listType = new TypeToken<List< FileInfo>>() {
        }.getType();
        List< FileInfo> fileInfoList = GsonUtil.getInstance().fromJson(fileInfoJson, listType);
        // When nothing is saved the stored value is "", and Gson returns null for empty input, so
        // callers get an empty list instead.
        if (fileInfoList == null) fileInfoList = new ArrayList<>();
        return fileInfoList;
    }

    public static void removeRegisterPhoto(Context context) {
        SharedPreferencesUtils.remove(context, "REGISTER_PHOTO");
    }




}
