/*
 * Immutable record of one story's five strings, each set once in the constructor and only read
 * back through the getters. NewsParser always fills publishTime, while the image and the link can
 * be null.
 */
package com.welrovan.sidebar;

/** One news story: title, description, publish time (yyyy-MM-dd HH:mm:ss), image and link. */
public class NewsItem {
    private final String title;
    private final String description;
    private final String publishTime;
    private final String imageUrl;
    private final String link;

    /**
     * No argument is checked or converted, so null or empty values are stored exactly as given and
     * the publish time stays raw text.
     */
    public NewsItem(String title, String description, String publishTime, String imageUrl, String link) {
        this.title = title;
        this.description = description;
        this.publishTime = publishTime;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
