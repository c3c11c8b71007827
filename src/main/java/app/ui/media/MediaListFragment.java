/*
 * Shows one module's media entries as a three-column thumbnail grid and opens a tapped entry in an
 * outside viewer. onViewCreated builds the item list from application metadata. onActivityCreated
 * runs after it and wires the grid, header spacer, swipe container, ad slot and a MediaAdapter
 * backed by that list, so mediaHolder must be filled first. MediaAdapter loads each thumbnail
 * through Fresco at the size picked in onCreate, trying a locally cached copy before the remote
 * URL. Scroll gestures hide or show the host activity's toolbar, and pull-to-refresh is enabled
 * only while the grid rests at its top.
 */
package app.ui.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.metadata.MetadataModule;
import com.appyet.metadata.MetadataModuleMedia;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.appyet.view.ObservableHeaderGridView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.yalantis.ucrop.R;

import shared.android.util.ViewUtils;

import app.ui.callback.BackPressListener;
import app.ui.data.model.MediaItem;
import app.ui.data.model.MediaListHolder;
import app.ui.log.ErrorReporter;
import app.ui.model.AdPlacement;
import app.ui.util.ActivityUtils;
import app.ui.util.AdHelper;
import app.ui.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tr.xip.errorview.ErrorView;

/**
 * Setup follows the lifecycle order: onAttach checks the host type, onCreate picks the thumbnail
 * size, onViewCreated collects items, onActivityCreated builds views and the adapter, and onResume
 * attaches the scroll listener. Most steps catch exceptions and pass them to ErrorReporter instead
 * of letting them escape.
 */
public class MediaListFragment extends Fragment implements ObservableScrollViewCallbacks, BackPressListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Asset image shown in a cell when an item has no http image URL or when building its image
     * request fails.
     */
    private static final Uri placeholderUri = Uri.parse("asset:///html/pixel.png");

    private ApplicationContext appContext;
    private MainActivity mainActivity;
    private MediaAdapter mediaAdapter;
    private MetadataModule metadataModule;
    private long moduleId;
    private ErrorView errorView;
    private Module module;
    private ObservableHeaderGridView mediaGrid;
    private MultiSwipeRefreshLayout swipeContainer;
    private MediaListHolder mediaHolder;

    private ViewGroup adContainer;
    private AdHelper adHelper;

    /**
     * Set once in onCreate and passed to both image requests in MediaAdapter, so Fresco decodes
     * thumbnails at cell size rather than full size.
     */
    private ResizeOptions thumbSize;
    private ArrayList<MediaItem> items;
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;

    /**
     * Empty marker type that onAttach requires the host activity to implement.
     */
    public interface OnHeadlineSelectedListener {
    }

    /**
     * Stays -1 until onActivityCreated records the real orientation; onConfigurationChanged keeps
     * it current.
     */
    private int lastOrientation = -1;

    private View headerView;

    /**
     * Used by onRefresh to post the delayed stop of the refresh spinner.
     */
    final Handler handler = new Handler();

    /**
     * Resolves actionBarSize from the activity's theme in pixels, returning -1 when the attribute
     * has no value; the TypedArray is recycled because obtained arrays come from a shared pool.
     */
    public int getActionBarSize() {
        // Calculate ActionBar height
        TypedValue tv = new TypedValue();
        int[] attrs = {R.attr.actionBarSize};
        TypedArray array = getActivity().obtainStyledAttributes(tv.data, attrs);
        int actionBarHeight = array.getDimensionPixelSize(0, -1);
        array.recycle();
        return actionBarHeight;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            View v = getView();
            // The error view is hidden at the end of this method, which only happens when every
            // earlier step succeeded.
            errorView = v.findViewById(com.south.african.news.R.id.error_view);

            mediaGrid = v.findViewById(com.south.african.news.R.id.media_grid);

            // Header spacer sized to the action bar
            headerView = new View(getActivity());
            // The spacer is the action bar height less 8 dp, but its minimum height is the full
            // action bar height. onConfigurationChanged later edits this same layout params
            // object.
            headerView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getActionBarSize() - ViewUtils.dpToPx(appContext, 8)));
            headerView.setMinimumHeight(getActionBarSize());
            headerView.setClickable(true);
            // The header fills the first grid row, so every cell position is offset by the column
            // count, which getAdapterPosition subtracts.
            mediaGrid.addHeaderView(headerView);

            mediaGrid.setScrollViewCallbacks(this);
            mediaGrid.setVerticalFadingEdgeEnabled(false);
            mediaGrid.setVisibility(View.VISIBLE);

            // Three columns match the width divided by three used for thumbnails in onCreate; for
            // example, a 1080 px screen gives 360 px cells.
            mediaGrid.setNumColumns(3);

            // set error message color
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                errorView.setSubtitleColor(getResources().getColor(com.south.african.news.R.color.theme_dark_footer));
            } else {
                errorView.setSubtitleColor(getResources().getColor(com.south.african.news.R.color.theme_light_footer));
            }

            mediaGrid.setCacheColorHint(Color.TRANSPARENT);

            swipeContainer = v.findViewById(com.south.african.news.R.id.swipe_container);
            swipeContainer.setOnRefreshListener(this);
            swipeContainer.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

            int swipeTriggerDistance = getResources().getDimensionPixelSize(com.south.african.news.R.dimen.swipe_refresh_progress_bar_start_margin);
            int swipeProgressBarHeight = getResources().getDimensionPixelSize(com.south.african.news.R.dimen.swipe_refresh_progress_bar_end_margin);
            int swipeMarginTop = getActionBarSize();
            // Both offsets are pushed down by the action bar height so the spinner travels below
            // the toolbar. For example, margins of 0 and 64 px with a 168 px action bar give a
            // path from 168 to 232 px.
            swipeContainer.setProgressViewOffset(false, swipeTriggerDistance + swipeMarginTop, swipeProgressBarHeight + swipeMarginTop);
            // Either the grid or the empty-state container can start the refresh gesture, so
            // pulling still works when there are no items.
            swipeContainer.setSwipeableChildren(com.south.african.news.R.id.media_grid, com.south.african.news.R.id.media_empty_container);

            // Read back from the keys written in onSaveInstanceState; the fallback values match
            // the field initializers.
            if (savedInstanceState != null && savedInstanceState.containsKey("STATE_PAUSE_ON_SCROLL")) {
                pauseOnScroll = savedInstanceState.getBoolean("STATE_PAUSE_ON_SCROLL", false);
            }
            if (savedInstanceState != null && savedInstanceState.containsKey("STATE_PAUSE_ON_FLING")) {
                pauseOnFling = savedInstanceState.getBoolean("STATE_PAUSE_ON_FLING", true);
            }

            mediaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    try {
                        // Converts the grid position, which counts the header row, into an index
                        // in mediaAdapter.
                        int itemPosition = getAdapterPosition(position);

                        // Clicks on the header row or past the last cell have no item
                        if (itemPosition < 0 || itemPosition >= mediaAdapter.getCount()) {
                            return;
                        }

                        onItemSelected(itemPosition);
                    } catch (Exception ex) {
                        ErrorReporter.report(ex);
                    }
                }
            });

            // If long clicking
            registerForContextMenu(mediaGrid);

            // Log analytic
            appContext.analytics.trackScreen("FeedArticleList");
            // Recorded so onConfigurationChanged can compare against the starting orientation.
            lastOrientation = getActivity().getResources().getConfiguration().orientation;

            // AdContainer
            adContainer = getView().findViewById(com.south.african.news.R.id.admob_media);

            // Destroy old admobview
            if (adHelper != null) {
                // Destroys any helper left from an earlier run of this method before a new one is
                // attached to the container.
                adHelper.destroy();
            }
            // Create new admob view
            adHelper = new AdHelper(getActivity());
            adHelper.attach(adContainer, AdPlacement.FeedArticleList);

            items = mediaHolder.items;

            // Adjust layout and style
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                // Cell layout follows the theme. The adapter is backed by mediaHolder.items, the
                // list filled in onViewCreated.
                mediaAdapter = new MediaAdapter(getContext(), com.south.african.news.R.layout.media, mediaHolder.items, com.south.african.news.R.layout.media_grid_item2_dark);
            } else {
                mediaAdapter = new MediaAdapter(getContext(), com.south.african.news.R.layout.media, mediaHolder.items, com.south.african.news.R.layout.media_grid_item2_light);
            }

            mediaGrid.setAdapter(mediaAdapter);
            mediaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    try {
                        int itemPosition = getAdapterPosition(position);

                        // Clicks on the header row or past the last cell have no item
                        if (itemPosition < 0 || itemPosition >= mediaAdapter.getCount()) {
                            return;
                        }

                        onItemSelected(itemPosition);
                    } catch (Exception ex) {
                        ErrorReporter.report(ex);
                    }
                }
            });

            // Skipped when any earlier step threw, because the catch below takes over.
            errorView.setVisibility(View.GONE);

        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {

            // This makes sure that the container activity has implemented
            // the callback interface. If not, it throws an exception
            OnHeadlineSelectedListener callback = (OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the activity's name so the failure shows which host lacks the
            // interface.
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ActivityUtils.refreshConfiguration(getActivity());

        // First check to see if orientation has really changed
        int currentOrientation = newConfig.orientation;
        if (currentOrientation != lastOrientation) {
            lastOrientation = currentOrientation;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // The action bar height is read again after the change, so the spacer follows the
            // newly resolved theme value; the portrait branch applies the same sizes.
            headerView.getLayoutParams().height = getActionBarSize() - ViewUtils.dpToPx(appContext, 8);
            headerView.setMinimumHeight(getActionBarSize());

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            headerView.getLayoutParams().height = getActionBarSize() - ViewUtils.dpToPx(appContext, 8);
            headerView.setMinimumHeight(getActionBarSize());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both casts throw ClassCastException unless the host is a MainActivity whose application
        // is an ApplicationContext.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        mainActivity = (MainActivity) getActivity();

        setHasOptionsMenu(true);

        WindowManager w = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        // Screen width in pixels drives the thumbnail decode size chosen below.
        int widthPixels = metrics.widthPixels;

        //Need to know what layout we're using
        if (appContext.moduleManager.currentModule != null && appContext.moduleManager.currentModule.getLayout() != null && appContext.moduleManager.currentModule.getLayout().equals("CARD_MAGAZINE")) {
            //Use a single big square thumbnail
            thumbSize = new ResizeOptions(widthPixels, widthPixels);
        } else {
            // Three square tiles per row; for example, a 1080 px width gives 360 by 360 decodes,
            // while the CARD_MAGAZINE layout decodes a full 1080 by 1080 square.
            int smallTileSize = widthPixels / 3;
            thumbSize = new ResizeOptions(smallTileSize, smallTileSize);
        }
    }

    /**
     * Inflates with a null parent, so the root is not attached to the container here and its
     * layout params are not built against it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(com.south.african.news.R.layout.media, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {

            // Releases the ad view and detaches the adapter so the grid no longer holds item views
            // after destruction.
            if (adHelper != null) {
                adHelper.destroy();
            }
            if (mediaGrid != null) {
                mediaGrid.setAdapter(null);
            }

        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Forwards the pause to the ad helper and marks the application as inactive.
        if (adHelper != null) {
            adHelper.pause();
        }

        appContext.isActive = false;

        if (appContext.mediaState.feed != null) {
            int position = this.mediaGrid.getFirstVisiblePosition();

            if (this.mediaGrid != null && position > 0) {
                if (appContext.mediaState.items != null && appContext.mediaState.items.size() > 0) {
                    int maxPos = appContext.mediaState.items.size();
                    if (position < maxPos) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {

        // Reloads no data; the spinner is cleared one second after the pull, through the main
        // handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Brings back a toolbar that scrolling hid while this fragment was away.
        if (mainActivity.isToolbarHidden()) {
            mainActivity.resetToolbar(null, false);
        }
        // A fresh ScrollListener is set on each resume, replacing any listener set before.
        mediaGrid.setOnScrollListener(new ScrollListener());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys read back in onActivityCreated when the fragment is recreated.
        outState.putBoolean("STATE_PAUSE_ON_SCROLL", pauseOnScroll);
        outState.putBoolean("STATE_PAUSE_ON_FLING", pauseOnFling);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (adHelper != null) {
            // Forwards start and stop to the ad helper so the ad follows the fragment's
            // visibility.
            adHelper.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (adHelper != null) {
            adHelper.stop();
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // An upward swipe hides the toolbar and a downward one shows it. Each call is made only
        // when the toolbar is not already in the target state.
        if (scrollState == ScrollState.UP) {
            if (mainActivity.isToolbarShown()) {
                mainActivity.hideToolbar(null);
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!mainActivity.isToolbarShown()) {
                mainActivity.showToolbar(null);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // The fragment requires arguments carrying ModuleId; a missing bundle fails here, and a
        // missing key reads as 0.
        moduleId = args.getLong("ModuleId");
        module = appContext.dataManager.getModule(moduleId);

        // The Guid in module must match metadataModule Guid to get module metadata
        String guid = module.getGuid();
        MetadataModule matchingModule = null;
        // Linear search by Guid where the first match wins. With no match, metadataModule stays
        // null and the grid gets no items.
        for (MetadataModule candidate : appContext.metadata.MetadataModules) {
            if (candidate.Guid.equals(guid)) {
                matchingModule = candidate;
                break;
            }
        }
        metadataModule = matchingModule;

        mainActivity.getSupportActionBar().setTitle(module.getName());

        // Create media item array
        MediaListHolder mediaHolder = new MediaListHolder();

        // Get the url from metadata
        if (metadataModule != null) {

            for (MetadataModuleMedia media : appContext.metadata.MetadataModuleMedias) {

                // Keeps only media rows whose ModuleId equals the matched metadata module's Id.
                if (metadataModule.Id == media.ModuleId) {
                    MediaItem m = new MediaItem();

                    m.imageUrl = media.ImgLink;
                    m.mediaLink = media.MediaLink;
                    m.title = media.Title;

                    //I type
                    if (media.Type != null) {

                        // Maps the single-letter code to a MIME major type used by onItemSelected.
                        // Any other code leaves type null.
                        if (media.Type.equals("I")) {
                            m.type = "image";
                            //The mediaLink = Image link for images
                            m.imageUrl = m.mediaLink;
                        } else if (media.Type.equals("V")) {
                            m.type = "video";

                        } else if (media.Type.equals("A")) {
                            m.type = "audio";
                        }
                    }

                    mediaHolder.items.add(m);
                }
            }
        }

        // Assigned only after the list is complete, since onActivityCreated hands
        // mediaHolder.items to the adapter.
        this.mediaHolder = mediaHolder;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false after letting the ad helper react.
        adHelper.handleBackPress();
        return false;
    }

    // Grid positions include the header row, one cell per column
    private int getAdapterPosition(int position) {
        // With three columns, grid position 5 maps to item 2, and positions 0 to 2 (the header
        // row) give negative values that the click handler ignores.
        return position - mediaGrid.getNumColumns();
    }

    /**
     * Sets only the title. getView calls it after the thumbnail is handled, even when loading the
     * image failed.
     */
    public void bindItemView(ApplicationContext context, int layoutResId, int itemPosition, ViewHolder holder, MediaItem item) {
        holder.title.setText(item.title);
    }

    private void onItemSelected(int position) {
        // Opens the media in whatever app can show it, told its kind where it is known
        MediaItem item = mediaAdapter.getItem(position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (item.type != null) {
            intent.setDataAndType(Uri.parse(item.mediaLink), item.type + "/*");
        } else {
            intent.setData(Uri.parse(item.mediaLink));
        }
        startActivity(intent);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    /**
     * Gates pull-to-refresh on the grid's scroll position.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only allow pull-to-refresh when the grid is scrolled to the very top. A setup that
            // failed before the swipe container was found leaves nothing to enable.
            if (swipeContainer == null) {
                return;
            }
            // With no children the top counts as 0, so an empty grid at position 0 still allows
            // refresh; a first row scrolled 10 px up has top -10 and disables it.
            int topRowVerticalPosition = (view == null || view.getChildCount() == 0) ? 0 : view.getChildAt(0).getTop();
            swipeContainer.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
        }
    }

    /**
     * Cached in each cell's tag so recycled cells skip findViewById.
     */
    final public class ViewHolder {
        SimpleDraweeView thumb;
        TextView title;
    }

    /**
     * Grid adapter that binds media items to thumbnail cells
     */
    public class MediaAdapter extends ArrayAdapter<MediaItem> {
        private ApplicationContext appContext;
        private LayoutInflater inflater;
        private int layoutResId;

        public MediaAdapter(Context context, int textViewResourceId, List<MediaItem> items, int layoutResId) {
            super(context, textViewResourceId, items);
            // Both the cast and the inflater use the application context, and any
            // non-ApplicationContext application fails with ClassCastException here.
            this.appContext = (ApplicationContext) context.getApplicationContext();
            this.layoutResId = layoutResId;
            inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String imageKey = null;
            View view = convertView;

            try {
                ViewHolder holder;
                // A null convertView means a new cell; otherwise the holder stored in its tag is
                // reused.
                if (view == null) {

                    view = inflater.inflate(layoutResId, null, false);
                    holder = new ViewHolder();

                    holder.thumb = view.findViewById(com.south.african.news.R.id.media_item_thumb);

                    holder.title = view.findViewById(com.south.african.news.R.id.media_item_title);

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                final MediaItem item = getItem(position);

                try {
                    holder.thumb.setVisibility(View.VISIBLE);

                    // Only URLs starting with "http" are requested, and anything else shows the
                    // placeholder.
                    if (item.imageUrl != null && item.imageUrl.startsWith("http")) {

                        Uri picUri = Uri.parse(item.imageUrl);
                        ImageLoader imageLoader = appContext.imageLoader;

                        // Cache the key derived from the image URL on the item
                        if (item.imageKey == null) {
                            String imageUrl = item.imageUrl;
                            if (imageUrl != null) {
                                // The hash is computed once per item and stored on it, so later
                                // binds of the same item reuse the key.
                                item.imageKey = ErrorReporter.hash(imageUrl);
                                imageKey = item.imageKey;
                            }
                        } else {
                            imageKey = item.imageKey;
                        }

                        // Try the locally cached copy first, then the remote image
                        ImageRequestBuilder firstBuilder = ImageRequestBuilder.newBuilderWithSource(imageLoader.getLocalUri(imageKey));
                        // The first request targets the local URI that imageLoader gives for the
                        // key, with previews and progressive rendering off and the same resize as
                        // the remote request.
                        firstBuilder.setLocalThumbnailPreviewsEnabled(false);
                        firstBuilder.setProgressiveRenderingEnabled(false);
                        firstBuilder.setResizeOptions(thumbSize);
                        ImageRequest firstRequest = firstBuilder.build();

                        ImageRequestBuilder secondBuilder = ImageRequestBuilder.newBuilderWithSource(picUri);
                        secondBuilder.setLocalThumbnailPreviewsEnabled(false);
                        secondBuilder.setProgressiveRenderingEnabled(false);
                        secondBuilder.setResizeOptions(thumbSize);
                        ImageRequest secondRequest = secondBuilder.build();

                        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                        // Fresco shows the first request in array order whose image can be
                        // obtained, so a local copy wins over the network.
                        builder.setFirstAvailableImageRequests(new ImageRequest[]{firstRequest, secondRequest});
                        builder.setAutoPlayAnimations(true);
                        // Passing the recycled cell's old controller lets Fresco reuse it instead
                        // of building a new one per bind.
                        builder.setOldController(holder.thumb.getController());
                        DraweeController controller = builder.build();

                        holder.thumb.setController(controller);

                    } else {
                        //Placeholder for no image urls
                        holder.thumb.setImageURI(placeholderUri);
                    }

                } catch (Exception exc) {
                    // Fall back to the placeholder on any error
                    holder.thumb.setImageURI(placeholderUri);
                    // The placeholder was already set above, so the cell still shows something
                    // before the error is reported.
                    ErrorReporter.report(exc);
                }

                // Runs for both the image and placeholder paths, passing the adapter position
                // unchanged.
                bindItemView(appContext, layoutResId, position, holder, item);

            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }

            // Returns the cell even if binding threw partway, since the outer catch only reports.
            return view;
        }
    }
}
