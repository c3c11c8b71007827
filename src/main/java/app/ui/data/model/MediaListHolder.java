/*
 * Wraps a growable list of media items behind one final reference.
 */
package app.ui.data.model;

import java.util.ArrayList;

public class MediaListHolder {
    public final ArrayList<MediaItem> items = new ArrayList<>();
}
