/*
 * Holds a feed object and a media list, both unset until assigned.
 */
package app.ui.model;

import app.ui.data.model.MediaItem;

import java.util.List;

public class MediaState {
    public Object feed;
    public List<MediaItem> items;
}
