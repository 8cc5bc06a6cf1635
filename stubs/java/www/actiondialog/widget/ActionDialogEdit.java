/*
 * Local replacement of the ActionDialogEdit widget (www.actiondialog.widget), written from its
 * callers: a centred dialog with a title, an optional message, one text field and two buttons. The
 * negative button runs its listener and closes the dialog; the positive button only runs its listener,
 * which checks the input and calls dismiss() itself when it is accepted.
 */
package www.actiondialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ActionDialogEdit {
    private final Dialog dialog;
    private final EditText editText;
    private String title;
    private String message;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private String positiveText;
    private View.OnClickListener positiveListener;

    public ActionDialogEdit(Context context) {
        dialog = DialogViews.newDialog(context);
        editText = new EditText(dialog.getContext());
        editText.setSingleLine(true);
        int pad = DialogViews.dp(context, 8);
        editText.setPadding(pad, pad, pad, pad);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(1, DialogViews.LINE_COLOR);
        frame.setCornerRadius(DialogViews.dp(context, 4));
        editText.setBackground(frame);
    }

    public ActionDialogEdit setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionDialogEdit setMessage(String message) {
        this.message = message;
        return this;
    }

    public EditText getEditText() {
        return editText;
    }

    public ActionDialogEdit setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text == null ? "" : text;
        this.negativeListener = listener;
        return this;
    }

    public ActionDialogEdit setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text == null ? "" : text;
        this.positiveListener = listener;
        return this;
    }

    public void show() {
        Context context = dialog.getContext();
        LinearLayout panel = DialogViews.panel(context);
        DialogViews.addTitleAndMessage(panel, title, message);
        if (editText.getParent() instanceof ViewGroup) {
            ((ViewGroup) editText.getParent()).removeView(editText);
        }
        int margin = DialogViews.dp(context, 16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, title == null && message == null ? margin : 0, margin, margin);
        panel.addView(editText, lp);
        DialogViews.addButtons(panel, negativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dialog.dismiss();
            }
        }, positiveText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(panel);
        dialog.show();
        DialogViews.fitWindow(dialog, 0.8f, Gravity.CENTER);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
