// Stand-in for the Banner (com.youth.banner) library: a small working replacement written for
// this project; only the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one banner image (whatever object was passed to Banner.setImages) into a page. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
