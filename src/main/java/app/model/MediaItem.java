/*
 * One media entry; MediaAdapter reads its size, title, dateTaken, path and, for folder rows, its
 * children.
 */
package app.model;

import android.net.Uri;

import java.util.List;

/**
 * media 实体类
 */
public class MediaItem {
    public int type;
    public Long dateTaken;
    public long size;
    public long durationSeconds;
    public long id;
    public String title;
    public String path;
    public List<MediaItem> children;
    public Uri uri;
}
