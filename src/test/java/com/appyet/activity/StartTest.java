/*
 * Boots the app as the launcher would: it asks the package manager for the launch intent, loads
 * the class that intent names, drives it through setup, then reads the action bar title and each
 * grid cell title. The values are printed and then asserted.
 */
package com.appyet.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.south.african.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: Robolectric launches the manifest's launcher activity, and this prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsFirstModuleAndItsMedia() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails here when the launcher class is not an activity, rather than later
        // inside buildActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks posted to the main looper during setup before any view is read.
        ShadowLooper.idleMainLooper();

        String title = String.valueOf(activity.getSupportActionBar().getTitle());
        System.out.println("Action bar: " + title);
        List<String> cells = new ArrayList<>();
        GridView grid = activity.findViewById(R.id.media_grid);
        // Children without a title view are skipped, so only media cells are collected.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cellTitle = grid.getChildAt(i).findViewById(R.id.media_item_title);
            if (cellTitle != null) {
                cells.add(cellTitle.getText().toString());
                System.out.println("Cell: " + cellTitle.getText());
            }
        }

        assertEquals("Gallery", title);
        assertEquals(List.of("Table Mountain at dawn", "Evening bulletin", "Morning radio show"), cells);
    }
}
