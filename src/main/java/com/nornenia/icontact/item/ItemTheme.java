/*
 * Holds a theme's name, preview and link as public, non-final strings. VideoActivity builds one
 * per line of its asset file and passes the list to ThemeAdapter.
 */
package com.nornenia.icontact.item;

/**
 * One video theme. The thumb is the preview address, or "" once the video is on disk; the link is
 * then the local file instead of the video address.
 */
public class ItemTheme {

    public String name, thumb, link;

    public ItemTheme(String name, String thumb, String link) {
        this.name = name;
        this.thumb = thumb;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }
}
