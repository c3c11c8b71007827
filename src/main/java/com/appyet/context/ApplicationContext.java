/*
 * Builds the app's shared state once at start: it initialises Fresco, reads metadata.json from the
 * assets with Gson, then builds the theme, data and image managers. Activities reach these public
 * fields by casting getApplicationContext().
 */
package com.appyet.context;

import android.app.Application;

import com.appyet.analytics.Analytics;
import com.appyet.manager.DataManager;
import com.appyet.manager.ModuleManager;
import com.appyet.manager.ThemeManager;
import com.appyet.metadata.Metadata;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import app.ui.model.MediaState;
import app.ui.util.ImageLoader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ApplicationContext extends Application {

    public Metadata metadata;
    public ThemeManager themeManager;
    public ModuleManager moduleManager = new ModuleManager();
    public DataManager dataManager;
    public Analytics analytics = new Analytics();
    public MediaState mediaState = new MediaState();
    public ImageLoader imageLoader;
    public boolean isActive;

    @Override
    public void onCreate() {
        super.onCreate();

        Fresco.initialize(this);

        // Parsing must finish before the theme and data managers below, which take the metadata; a
        // read failure stops the app start rather than leaving metadata null.
        try (Reader reader = new InputStreamReader(getAssets().open("metadata.json"), StandardCharsets.UTF_8)) {
            metadata = new Gson().fromJson(reader, Metadata.class);
        } catch (IOException ex) {
            throw new IllegalStateException("The metadata.json asset can't be read", ex);
        }

        themeManager = new ThemeManager(metadata.Theme);
        dataManager = new DataManager(metadata);
        imageLoader = new ImageLoader(this);
    }
}
