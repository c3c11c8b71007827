/*
 * Names where an ad is attached; FeedArticleList is its one value.
 */
package app.ui.model;

public enum AdPlacement {
    FeedArticleList
}
