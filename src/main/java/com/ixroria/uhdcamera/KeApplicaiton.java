package com.ixroria.uhdcamera;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Keeps the application context for code without one, and sets up the image loader that the
 * gallery and the viewer use.
 */
public class KeApplicaiton extends Application {
    /**
     * Null until onCreate has run, so callers that run earlier get null.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The loader has to be initialised before the grid or the viewer calls displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }
}
