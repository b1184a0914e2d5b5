package com.Alnolio.wepost;

import android.app.Application;

import com.Alnolio.wepost.util.PreferenceStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the one store of saved settings and cached data.
 */
public class MyApplication extends Application {

    /** Name of the preferences file behind the store. */
    private static final String PREFERENCES_NAME = "wepost";

    private static MyApplication instance;

    private PreferenceStore preferenceStore;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        // every screen loads pictures through the one image loader, which must be set up first
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * The store is opened on first use and the same instance is returned after that.
     */
    public synchronized PreferenceStore getPreferenceStore() {
        if (preferenceStore == null) {
            // Synchronized, so two threads asking at once still share one store.
            preferenceStore = new PreferenceStore(this, PREFERENCES_NAME);
        }
        return preferenceStore;
    }
}
