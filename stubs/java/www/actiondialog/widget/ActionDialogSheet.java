/*
 * Local replacement of the ActionDialogSheet widget (www.actiondialog.widget), written from its
 * callers: a sheet at the bottom of the screen with an optional title and a list of coloured items.
 * An item runs its listener and leaves closing to it (the callers dismiss the sheet themselves, and
 * keep it open when a permission is refused); back and a touch outside close it while cancelable.
 */
package www.actiondialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionDialogSheet {
    private final Dialog dialog;
    private String title;
    private final List<SheetItem> items = new ArrayList<>();

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static final class SheetItem {
        final String text;
        final int color;
        final OnSheetItemClickListener listener;

        SheetItem(String text, int color, OnSheetItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    public ActionDialogSheet(Context context) {
        dialog = DialogViews.newDialog(context);
    }

    public ActionDialogSheet setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionDialogSheet addSheetItem(String text, int color, OnSheetItemClickListener listener) {
        items.add(new SheetItem(text, color, listener));
        return this;
    }

    /** Clears the title and the items. */
    public void reset() {
        title = null;
        items.clear();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        Context context = dialog.getContext();
        int pad = DialogViews.dp(context, 14);
        LinearLayout panel = DialogViews.panel(context);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = DialogViews.text(context, 13, DialogViews.HINT_COLOR, false);
            titleView.setText(title);
            titleView.setPadding(pad, pad, pad, pad);
            panel.addView(titleView);
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            final int which = i;
            if (i > 0 || !TextUtils.isEmpty(title)) {
                list.addView(DialogViews.line(context, false));
            }
            TextView itemView = DialogViews.text(context, 16, item.color, false);
            itemView.setText(item.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            list.addView(itemView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 48)));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        panel.addView(scroll);
        LinearLayout root = new LinearLayout(context);
        root.setPadding(pad / 2, 0, pad / 2, pad / 2);
        root.addView(panel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.show();
        DialogViews.fitWindow(dialog, 1f, Gravity.BOTTOM);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
