package com.vf.app.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Base of the app's loaders. Subclasses load in loadInBackground and keep the result in data.
 */
public abstract class GenericLoader<T> extends AsyncTaskLoader<T> {

    /**
     * The last loaded result, handed back at once when the loader is started again.
     */
    protected T data;

    public GenericLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Starts by itself, so callers need no forceLoad. Held data is delivered first; a reload
        // follows only if the content changed or nothing is held yet.
        if (data != null)
            deliverResult(data);

        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }
}
