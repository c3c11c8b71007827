package app.ui.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Knows where images are kept on the device: one file a cache key
 */
public class ImageLoader {

    private final File directory;

    public ImageLoader(Context context) {
        directory = new File(context.getCacheDir(), "images");
    }

    public Uri getLocalUri(String key) {
        return Uri.fromFile(new File(directory, key));
    }
}
