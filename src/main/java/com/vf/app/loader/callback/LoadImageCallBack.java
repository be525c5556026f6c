/*
 * Passes a loaded ImageResponseHolder to a SpinnerImageView through setData, with null as the
 * second argument.
 */
package com.vf.app.loader.callback;

import com.vf.app.images.ImageResponseHolder;
import com.vf.app.views.SpinnerImageView;

public class LoadImageCallBack implements GenericCallBack<ImageResponseHolder> {
    private SpinnerImageView spinnerImageView;
    public LoadImageCallBack(SpinnerImageView paramSpinnerImageView){

        spinnerImageView = paramSpinnerImageView ;

    }

    @Override
    public void handleResult(ImageResponseHolder result) {
        // Returns silently when either the view or the result is null.
        if(spinnerImageView != null && result !=null)
            spinnerImageView.setData(result, null);
    }
}
