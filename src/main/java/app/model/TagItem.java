/*
 * One tag row: id, name and date, as TagDao reads them.
 */
package app.model;

/**
 * tag 实体类
 */
public class TagItem {
    public int id;
    public String name;
    public long date;
}
