/*
 * Shows a loaded image in a SpinnerImageView, then sets its categoryThumbnail child to a fixed
 * height.
 */
package com.vf.app.loader.callback;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.vf.app.R;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.views.SpinnerImageView;

public class LoadImageCallBackAndResizeImage implements GenericCallBack<ImageResponseHolder> {
    private SpinnerImageView spinnerImageView;
    public LoadImageCallBackAndResizeImage(SpinnerImageView paramSpinnerImageView){

        spinnerImageView = paramSpinnerImageView ;

    }

    @Override
    public void handleResult(ImageResponseHolder result) {
        if(spinnerImageView != null && result !=null) {
            spinnerImageView.setData(result, null);

            ImageView imageView = (ImageView) spinnerImageView.findViewById(R.id.categoryThumbnail);
            imageView.getWidth();

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The height is written in pixels onto the existing layout params. requestLayout is
            // needed so the view is measured again with the new value.
            params.height = 675;
            imageView.requestLayout();
        }
    }
}
