/*
 * Drives MainActivity and its MediaListFragment under Robolectric against the app's metadata.json
 * asset, checking the media grid, thumbnails, theming, taps, toolbar, pull to refresh, back press,
 * rotation, and the ad and analytics calls. Each test changes the shared metadata, modules or
 * theme on the application object before the launch that should see it; Robolectric builds a fresh
 * application for each test, so these changes do not carry over. Helpers add media rows, find
 * cells by title, wait for images, seed the image cache folder and query Fresco's memory cache.
 * Messages captured by ShadowLog check the calls to ErrorReporter, AdHelper and Analytics.
 */
package app.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.metadata.MetadataModuleMedia;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.sun.net.httpserver.HttpServer;
import com.south.african.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.data.model.MediaItem;
import app.ui.log.ErrorReporter;

@RunWith(RobolectricTestRunner.class)
public class MediaListFragmentTest {

    /**
     * The application Robolectric created for this test, cast to reach its public metadata and
     * managers.
     */
    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

    /**
     * Creates, starts and resumes MainActivity, then drains the main looper so that work posted
     * during setup has run before any assertion.
     */
    private ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * A ClassCastException here means the content container holds something other than a
     * MediaListFragment.
     */
    private static MediaListFragment fragment(MainActivity activity) {
        return (MediaListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Appends a media row for module id 11 to the parsed metadata; it only shows up in launches
     * that come after it.
     */
    private void addMedia(String type, String title, String mediaLink, String imgLink) {
        MetadataModuleMedia media = new MetadataModuleMedia();
        media.ModuleId = 11;
        media.Type = type;
        media.Title = title;
        media.MediaLink = mediaLink;
        media.ImgLink = imgLink;
        app.metadata.MetadataModuleMedias.add(media);
    }

    /**
     * Messages logged under one tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Only the matching module's media fill the grid after the three header positions; codes I, V
     * and A give image, video and audio, and the unknown code X gives a null type.
     */
    @Test
    public void gridShowsMatchingModulesMediaWithTypesFromTheirCodes() {
        addMedia("X", "Unknown kind", "https://media.example.org/other", null);
        MainActivity activity = launch().get();

        GridView grid = activity.findViewById(R.id.media_grid);
        List<String> titles = new ArrayList<>();
        List<String> types = new ArrayList<>();
        // Positions 0 to 2 are the header row; the last row is padded with empty cells
        for (int i = 3; grid.getAdapter().getItem(i) != null; i++) {
            MediaItem item = (MediaItem) grid.getAdapter().getItem(i);
            titles.add(item.title);
            types.add(item.type);
        }
        // The first three titles come from the asset and the added row comes last, so metadata
        // order is kept.
        assertEquals(List.of("Table Mountain at dawn", "Evening bulletin", "Morning radio show", "Unknown kind"), titles);
        assertEquals(Arrays.asList("image", "video", "audio", null), types);
        MediaItem image = (MediaItem) grid.getAdapter().getItem(3);
        assertEquals(image.mediaLink, image.imageUrl);
        // Three columns is why the header takes three positions: one header row spans the full
        // width.
        assertEquals(3, grid.getNumColumns());
        assertEquals(View.GONE, activity.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void emptyGridWithoutMatchingModuleAndErrorViewKeptWhenSetupFails() {
        // Expects only the header row, the 3 counted below, and no error view.
        app.metadata.MetadataModules.get(0).Guid = "no-such-module";
        MainActivity activity = launch().get();
        assertEquals(3, ((GridView) activity.findViewById(R.id.media_grid)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.error_view).getVisibility());

        // ThemeManager holds this same object, so the change reaches the next launch without
        // rebuilding anything.
        app.themeManager.theme.PrimaryBgColor = null;
        activity = launch().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());
        // ErrorReporter logs String.valueOf(ex), which begins with the exception's class name.
        assertTrue(logs("ErrorReporter").get(0).contains("NullPointerException"));
    }

    /**
     * Looks only at children that are laid out, so a cell scrolled off screen is not found and the
     * call fails.
     */
    private static View cell(GridView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cellTitle = grid.getChildAt(i).findViewById(R.id.media_item_title);
            if (cellTitle != null && cellTitle.getText().toString().equals(title)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("No cell " + title);
    }

    /**
     * True once Fresco has set an image in the cell's thumbnail view.
     */
    private static boolean hasImage(View cell) {
        return ((SimpleDraweeView) cell.findViewById(R.id.media_item_thumb)).getHierarchy().hasImage();
    }

    /**
     * Polls up to 200 times, 25 ms apart, for about 5 s in all, draining the main looper each
     * round. The non-short-circuit &= calls cell for every title, so a missing title fails at
     * once.
     */
    private static void awaitImages(GridView grid, String... titles) throws InterruptedException {
        for (int tries = 0; tries < 200; tries++) {
            ShadowLooper.idleMainLooper();
            boolean all = true;
            for (String title : titles) {
                all &= hasImage(cell(grid, title));
            }
            if (all) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("Images not shown");
    }

    /**
     * Puts the pixel.png asset where ImageLoader keeps the copy for this link: in the images cache
     * folder, under the link's MD5 hex. mkdirs is needed because the folder may not exist yet, and
     * Files.copy fails if the file already exists.
     */
    private File localCopy(String link) throws IOException {
        File file = new File(app.imageLoader.getLocalUri(ErrorReporter.hash(link)).getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("html/pixel.png")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /**
     * Looks up the request for this URI resized to size by size. Fresco's bitmap cache key
     * includes the resize options, so a hit also confirms the decode size.
     */
    private static boolean cached(Uri uri, int size) {
        return Fresco.getImagePipeline().isInBitmapMemoryCache(
                ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(size, size)).build());
    }

    /**
     * Of two video rows with image links, the one with a local copy is shown from that file and
     * the other is fetched once from a local HTTP server. Both are decoded at a third of the
     * screen width, and the asset's audio row must still end up with an image.
     */
    @Test
    public void thumbnailsComeFromLocalCopyThenLinkAtThirdOfWidthAndPlaceholderOtherwise() throws Exception {
        List<String> served = new ArrayList<>();
        byte[] png = app.getAssets().open("html/pixel.png").readAllBytes();
        // Port 0 lets the system pick a free port, which getAddress reads back; the handler
        // records each requested path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            addMedia("V", "Kept", base + "/kept.mp4", base + "/kept.png");
            addMedia("V", "Served", base + "/served.mp4", base + "/served.png");
            File kept = localCopy(base + "/kept.png");
            MainActivity activity = launch().get();
            GridView grid = activity.findViewById(R.id.media_grid);

            awaitImages(grid, "Kept", "Served", "Morning radio show");
            // Only served.png was requested: kept.png came from its local copy, and neither .mp4
            // link was fetched.
            assertEquals(List.of("/served.png"), served);
            // Integer division, e.g. a 1080 px wide screen gives 360 px thumbnails.
            int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
            assertTrue(cached(Uri.fromFile(kept), size));
            assertTrue(cached(Uri.parse(base + "/served.png"), size));
        } finally {
            // Runs even when an assertion fails, so the port is always released.
            server.stop(0);
        }
    }

    /**
     * Once the first module is gone, the module that comes next is expected to load its thumbnails
     * at the full screen width instead of a third.
     */
    @Test
    public void cardMagazineModuleGetsFullWidthThumbnails() throws Exception {
        // MainActivity reads dataManager's list, not the metadata, so removing the module here
        // changes which module it opens.
        app.dataManager.modules.remove(0);
        // This URL must equal the row's image link exactly, because the cache file name is the
        // hash of the link.
        File kept = localCopy("https://media.example.org/images/harbour.jpg");
        MainActivity activity = launch().get();
        GridView grid = activity.findViewById(R.id.media_grid);

        awaitImages(grid, "Harbour cranes");
        assertTrue(cached(Uri.fromFile(kept), activity.getResources().getDisplayMetrics().widthPixels));
    }

    /**
     * Cells get a 0xFFFAFAFA background under the light theme and 0xFF212121 under DARK. The error
     * view's text colour is checked because ErrorView sets its subtitle colour as its text colour.
     */
    @Test
    public void darkThemeUsesDarkCellsAndFooterColour() {
        MainActivity activity = launch().get();
        GridView grid = activity.findViewById(R.id.media_grid);
        assertEquals(0xFFFAFAFA, ((ColorDrawable) cell(grid, "Evening bulletin").getBackground()).getColor());
        assertEquals(activity.getColor(R.color.theme_light_footer), ((TextView) activity.findViewById(R.id.error_view)).getCurrentTextColor());

        // Any other value keeps the light theme, so only this change gives the dark one.
        app.themeManager.theme.PrimaryBgColor = "DARK";
        activity = launch().get();
        grid = activity.findViewById(R.id.media_grid);
        assertEquals(0xFF212121, ((ColorDrawable) cell(grid, "Evening bulletin").getBackground()).getColor());
        assertEquals(activity.getColor(R.color.theme_dark_footer), ((TextView) activity.findViewById(R.id.error_view)).getCurrentTextColor());
    }

    @Test
    public void tapOpensMediaLinkAsItsKindAndHeaderTapDoesNothing() {
        addMedia(null, "No kind", "https://media.example.org/other", null);
        MainActivity activity = launch().get();
        GridView grid = activity.findViewById(R.id.media_grid);

        // Position 1 is in the header row, so nothing starts.
        grid.performItemClick(null, 1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        grid.performItemClick(null, 4, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://media.example.org/video/bulletin.mp4"), intent.getData());
        assertEquals("video/*", intent.getType());

        // A null type gives an intent with the link alone and no MIME type.
        grid.performItemClick(null, 6, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://media.example.org/other"), intent.getData());
        assertNull(intent.getType());

        // Now an intent with no matching activity throws ActivityNotFoundException, and the tap at
        // position 3 is expected to report it through ErrorReporter.
        shadowOf(app).checkActivities(true);
        grid.performItemClick(null, 3, 0);
        assertTrue(logs("ErrorReporter").get(0).contains("ActivityNotFoundException"));
    }

    /**
     * An upward gesture slides the toolbar off and a downward one brings it back; pausing and
     * resuming while it is hidden shows it again.
     */
    @Test
    public void scrollGestureHidesAndShowsToolbarAndResumeShowsIt() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        MediaListFragment fragment = fragment(activity);

        // Called directly in place of a real touch gesture.
        fragment.onUpOrCancelMotionEvent(ScrollState.UP);
        assertTrue(activity.isToolbarHidden());
        // Hidden means a translation of minus the toolbar's bottom edge.
        assertTrue(activity.findViewById(R.id.toolbar).getTranslationY() < 0);
        fragment.onUpOrCancelMotionEvent(ScrollState.DOWN);
        assertTrue(activity.isToolbarShown());

        fragment.onUpOrCancelMotionEvent(ScrollState.UP);
        controller.pause().resume();
        assertTrue(activity.isToolbarShown());
    }

    /**
     * Forty extra rows make the grid long enough to scroll away from its top.
     */
    @Test
    public void pullToRefreshOnlyAtTopAndSpinnerClearsAfterOneSecond() {
        for (int i = 0; i < 40; i++) {
            addMedia("A", "Track " + i, "https://media.example.org/audio/" + i + ".mp3", null);
        }
        MainActivity activity = launch().get();
        MultiSwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        GridView grid = activity.findViewById(R.id.media_grid);
        assertTrue(swipe.isEnabled());
        // False means the grid is shown and at its top, so a pull may start a refresh.
        assertFalse(swipe.canChildScrollUp());

        // Row 30 is far from the top; once the looper runs, the swipe layout is expected to be
        // disabled.
        grid.setSelection(30);
        ShadowLooper.idleMainLooper();
        assertFalse(swipe.isEnabled());
        assertTrue(swipe.canChildScrollUp());

        swipe.setRefreshing(true);
        fragment(activity).onRefresh();
        // 999 ms, then 1 ms more, pins the delay at exactly one second: the spinner is still on
        // just before the mark and off at it.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertTrue(swipe.isRefreshing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(swipe.isRefreshing());
    }

    /**
     * AdHelper receives the back press but the press is not consumed, so MainActivity falls
     * through to the default handling and finishes.
     */
    @Test
    public void backPressReachesAdHelperAndActivityFinishes() {
        MainActivity activity = launch().get();
        activity.onBackPressed();
        assertTrue(logs("AdHelper").contains("back press"));
        assertTrue(activity.isFinishing());
    }

    /**
     * The header is 8 smaller than a base that drops from 56 to 48 on rotation, giving 48 and then
     * 40.
     */
    @Test
    public void rotationResizesHeaderAndRecreationKeepsPauseFlags() {
        ActivityController<MainActivity> controller = launch();
        GridView grid = controller.get().findViewById(R.id.media_grid);
        // Child 0 is the header row, and its first child is the measured header view.
        View header = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        assertEquals(56 - 8, header.getLayoutParams().height);

        // +land adds the landscape qualifier to the current ones; configurationChange then applies
        // it to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(controller.get().getResources().getConfiguration());
        assertEquals(48 - 8, header.getLayoutParams().height);

        MediaListFragment fragment = fragment(controller.get());
        // Opposite values show that each flag is saved and restored separately.
        fragment.pauseOnScroll = true;
        fragment.pauseOnFling = false;
        // Recreation builds a new fragment from saved state, so it is fetched again before the
        // flags are read.
        controller.recreate();
        fragment = fragment(controller.get());
        assertTrue(fragment.pauseOnScroll);
        assertFalse(fragment.pauseOnFling);
    }

    /**
     * One full lifecycle: AdHelper is attached for FeedArticleList, then follows start, pause,
     * stop and destroy in that order, and the screen is tracked once.
     */
    @Test
    public void adHelperFollowsScreenAndScreenIsTracked() {
        launch().pause().stop().destroy();
        // AdHelper logs the container by its resource entry name, after the placement.
        assertEquals(List.of("attach FeedArticleList to admob_media", "start", "pause", "stop", "destroy"), logs("AdHelper"));
        assertEquals(List.of("FeedArticleList"), logs("Analytics"));
    }
}
