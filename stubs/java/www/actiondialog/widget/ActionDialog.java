/*
 * Local replacement of the ActionDialog widget (www.actiondialog.widget), written from its callers: a
 * centred dialog with a title, a message and up to two buttons. A button runs its listener (which may
 * be null) and then closes the dialog. A reused dialog keeps what was set on it until reset().
 */
package www.actiondialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ActionDialog {
    private final Dialog dialog;
    private String title;
    private String message;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private String positiveText;
    private View.OnClickListener positiveListener;

    public ActionDialog(Context context) {
        dialog = DialogViews.newDialog(context);
    }

    public ActionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ActionDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text == null ? "" : text;
        this.negativeListener = listener;
        return this;
    }

    public ActionDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text == null ? "" : text;
        this.positiveListener = listener;
        return this;
    }

    /** Clears the title, the message and both buttons. */
    public void reset() {
        title = null;
        message = null;
        negativeText = null;
        negativeListener = null;
        positiveText = null;
        positiveListener = null;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        LinearLayout panel = DialogViews.panel(dialog.getContext());
        DialogViews.addTitleAndMessage(panel, title, message);
        DialogViews.addButtons(panel, negativeText, closing(negativeListener), positiveText, closing(positiveListener));
        dialog.setContentView(panel);
        dialog.show();
        DialogViews.fitWindow(dialog, 0.8f, Gravity.CENTER);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private View.OnClickListener closing(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
    }
}
