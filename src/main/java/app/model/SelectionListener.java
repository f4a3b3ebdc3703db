/*
 * Callback that receives a new selected state as one boolean.
 */
package app.model;

public interface SelectionListener {
    void onSelectionChanged(boolean selected);
}
