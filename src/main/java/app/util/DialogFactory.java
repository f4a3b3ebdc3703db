package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogFactory {

    /**
     * Inflates the layout into a shown dialog of the given style. Each view of clickIds gets the
     * listener; views[i] receives the view of viewIds[i]. fullWidth stretches the window across the
     * screen.
     */
    public static Dialog createDialog(int layout, boolean cancelable, int[] clickIds, boolean fullWidth,
                                      int[] viewIds, View[] views, int style, Context context,
                                      View.OnClickListener listener) {
        View root = LayoutInflater.from(context).inflate(layout, null);
        for (int id : clickIds) {
            root.findViewById(id).setOnClickListener(listener);
        }
        for (int i = 0; i < viewIds.length; i++) {
            views[i] = root.findViewById(viewIds[i]);
        }
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.show();
        if (fullWidth) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
