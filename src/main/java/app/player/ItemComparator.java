/*
 * Orders media items newest first by comparing dateTaken in reverse. With item1 at 9 and item2 at
 * 5, the result is negative, so 9 sorts before 5.
 */
package app.player;

import app.model.MediaItem;

import java.util.Comparator;

public class ItemComparator implements Comparator<MediaItem> {
    public final MediaLoader loader;

    public ItemComparator(MediaLoader loader) {
        this.loader = loader;
    }

    public int compare(MediaItem item1, MediaItem item2) {//降序排列
        return item2.dateTaken.compareTo(item1.dateTaken);
    }
}
