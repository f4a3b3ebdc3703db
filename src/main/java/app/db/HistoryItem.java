/*
 * One history row: its id, name, url and date as stored.
 */
package app.db;

/**
 * 历史记录 实体类
 */
public class HistoryItem {
    public int id;
    public String name;
    public String url;
    public long date;
}
