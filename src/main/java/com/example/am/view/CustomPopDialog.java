/*
 * Builds a title-less dialog holding a single ImageView of the bitmap given to Builder.setImage.
 * create() wires a click on the image to dismiss and sizes the window to full width, with its
 * height following the content. The Builder keeps only the last bitmap set, and each create() call
 * makes a new dialog from it.
 */
package com.example.am.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

/**
 * Dialog showing one image; tapping the image closes it.
 */
public class CustomPopDialog extends Dialog {

    public CustomPopDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private Bitmap image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        public CustomPopDialog create() {
            final CustomPopDialog dialog = new CustomPopDialog(context);
            // Must come before setContentView, or the dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ImageView imageView = new ImageView(context);
            // With adjustViewBounds and FIT_CENTER, the view's height follows the bitmap's aspect
            // ratio at full width.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(image);
            imageView.setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Sizes the window itself, since the view's own params only size it inside the
                // window.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
