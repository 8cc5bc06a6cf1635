/*
 * Part of the local replacement of the ActionDialog widgets (www.actiondialog.widget), written from
 * their callers: builds the dialogs' views in code, so no layout resources are needed.
 */
package www.actiondialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DialogViews {
    static final int TEXT_COLOR = 0xFF333333;
    static final int HINT_COLOR = 0xFF8F8F8F;
    static final int BUTTON_COLOR = 0xFF037BFF;
    static final int LINE_COLOR = 0xFFDDDDDD;

    private DialogViews() {
    }

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** A dialog without a frame of its own, to hold one of the panels below. */
    static Dialog newDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /** Sets the window width to a share of the screen, and its gravity. */
    static void fitWindow(Dialog dialog, float widthShare, int gravity) {
        Window window = dialog.getWindow();
        if (window != null) {
            int screenWidth = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
            window.setLayout((int) (screenWidth * widthShare), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);
        }
    }

    static LinearLayout panel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 10));
        panel.setBackground(background);
        return panel;
    }

    static TextView text(Context context, float sp, int color, boolean bold) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    static View line(Context context, boolean vertical) {
        View line = new View(context);
        line.setBackgroundColor(LINE_COLOR);
        line.setLayoutParams(vertical ? new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    /**
     * Adds a row with the negative and the positive button, each shown only when its text is set.
     * Returns false when neither is.
     */
    static boolean addButtons(LinearLayout panel, String negativeText, View.OnClickListener negative,
                              String positiveText, View.OnClickListener positive) {
        if (negativeText == null && positiveText == null) {
            return false;
        }
        Context context = panel.getContext();
        panel.addView(line(context, false));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (negativeText != null) {
            row.addView(button(context, negativeText, negative, false));
        }
        if (negativeText != null && positiveText != null) {
            row.addView(line(context, true));
        }
        if (positiveText != null) {
            row.addView(button(context, positiveText, positive, true));
        }
        panel.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 46)));
        return true;
    }

    private static TextView button(Context context, String text, View.OnClickListener listener, boolean bold) {
        TextView button = text(context, 16, BUTTON_COLOR, bold);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    /** Adds the title and message lines that have text. */
    static void addTitleAndMessage(LinearLayout panel, String title, String message) {
        Context context = panel.getContext();
        int pad = dp(context, 16);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(context, 18, TEXT_COLOR, true);
            titleView.setText(title);
            titleView.setPadding(pad, pad, pad, TextUtils.isEmpty(message) ? pad : pad / 2);
            panel.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = text(context, 14, TEXT_COLOR, false);
            messageView.setText(message);
            messageView.setPadding(pad, TextUtils.isEmpty(title) ? pad : 0, pad, pad);
            panel.addView(messageView);
        }
    }
}
