/*
 * Launches the app: on a fresh start it makes the data manager's first module current and shows a
 * MediaListFragment for it, passing the module id as "ModuleId". The toolbar is the support action
 * bar, and fragments slide it out and back through translationY, where shown means a translation
 * of exactly zero. A back press reaches the content fragment first when that fragment implements
 * BackPressListener.
 */
package com.appyet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.south.african.news.R;

import app.ui.callback.BackPressListener;
import app.ui.media.MediaListFragment;

/**
 * The launcher: opens the first module in a MediaListFragment under a toolbar that overlays it
 */
public class MainActivity extends AppCompatActivity implements MediaListFragment.OnHeadlineSelectedListener {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After a restart the fragment manager brings the fragment back by itself
        if (savedInstanceState == null) {
            ApplicationContext appContext = (ApplicationContext) getApplicationContext();
            // get(0) throws when the metadata lists no modules.
            Module module = appContext.dataManager.modules.get(0);
            appContext.moduleManager.currentModule = module;

            Bundle args = new Bundle();
            args.putLong("ModuleId", module.getId());
            MediaListFragment fragment = new MediaListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // A missing fragment, one that is not a listener, or one that returns false all fall
        // through to the default handling.
        if (!(fragment instanceof BackPressListener) || !((BackPressListener) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    public boolean isToolbarShown() {
        return toolbar.getTranslationY() == 0;
    }

    public boolean isToolbarHidden() {
        return !isToolbarShown();
    }

    public void hideToolbar(Object sender) {
        // Moving up by getBottom, e.g. 56 px for a toolbar at top 0 with height 56, puts it fully
        // above its parent's top.
        toolbar.setTranslationY(-toolbar.getBottom());
    }

    public void showToolbar(Object sender) {
        toolbar.setTranslationY(0);
    }

    public void resetToolbar(Object sender, boolean animate) {
        showToolbar(sender);
    }
}
