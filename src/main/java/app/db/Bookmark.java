/*
 * One bookmark row; selected lives only in memory, never stored.
 */
package app.db;

/**
 * bookmark 实体类
 */
public class Bookmark {
    public int id;
    public String name;
    public String url;
    public long date;
    public boolean selected;
}
