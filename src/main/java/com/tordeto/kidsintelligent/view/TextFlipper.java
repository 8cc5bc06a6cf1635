/*
 * Shows three items from a string array side by side in three TextSwitchers, with the middle one
 * larger and in a different colour. The window moves forward one item every five seconds. setData
 * must be called before startFlipping, which picks a random start and then starts or restarts a
 * CountDownTimer; stopFlipping pauses it. On each tick getShowText moves the shared position
 * forward and wraps around the end of the array.
 */
package com.tordeto.kidsintelligent.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tordeto.kidsintelligent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class TextFlipper extends RelativeLayout {

    private TextSwitcher textView1;
    private TextSwitcher textView2;
    private TextSwitcher textView3;
    /**
     * Set by setData and read on every tick, so replacing it takes effect on the next tick without
     * restarting.
     */
    private String[] data;
    private CountDownTimer countDownTimer;
    /**
     * Start index of the three-item window, shared by startFlipping, which seeds it, and
     * getShowText, which advances it.
     */
    private int position;

    public TextFlipper(Context context) {
        this(context, null);
    }

    public TextFlipper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextFlipper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_text_fliper, this, true);
        textView1 = findViewById(R.id.text_fliper_text1);
        textView2 = findViewById(R.id.text_fliper_text2);
        textView3 = findViewById(R.id.text_fliper_text3);
        textView1.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(context);
                t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                t.setGravity(Gravity.CENTER);
                t.setTextColor(ContextCompat.getColor(context, R.color.color_ffef));
                return t;
            }
        });

        textView2.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(context);
                t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                t.setGravity(Gravity.CENTER);
                t.setTextColor(ContextCompat.getColor(context, R.color.color_fe));
                return t;
            }
        });
        textView3.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(context);
                t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                t.setGravity(Gravity.CENTER);
                t.setTextColor(ContextCompat.getColor(context, R.color.color_ffef));
                return t;
            }
        });
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public void startFlipping() {
        // With fewer than four items the three views are cleared and any running timer is
        // cancelled and discarded.
        if (data == null || data.length < 4) {
            textView1.setText("");
            textView2.setText("");
            textView3.setText("");
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            return;
        }
        Random random = new Random();
        // Picks a random start from 0 to length-2; for example, 5 items give a start from 0 to 3.
        position = random.nextInt(data.length - 1);
        long total = System.currentTimeMillis();
        if (countDownTimer == null) {
            // Uses the current epoch time in milliseconds as the countdown length, so the timer
            // ticks every 5000 ms for a very long time and onFinish has nothing to do.
            // CountDownTimer calls the first onTick right away after start.
            countDownTimer = new CountDownTimer(total, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    List<String> textData = getShowText();
                    if (textData.size()==3){
                        textView1.setText(TextUtils.isEmpty(textData.get(0))?"":textData.get(0));
                        textView2.setText(TextUtils.isEmpty(textData.get(1))?"":textData.get(1));
                        textView3.setText(TextUtils.isEmpty(textData.get(2))?"":textData.get(2));
                    }
                }

                @Override
                public void onFinish() {

                }
            };
        } else {
            // A second call cancels the existing timer before restarting it, so ticks never come
            // from two timers at once.
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }

    private List<String> getShowText() {
        List<String> showData = new ArrayList<>();
        // Joining the array to itself lets the three-item window run past the last item without
        // index checks. Example with 5 items: position 3 becomes 4 and the window shows items 4, 0
        // and 1.
        List<String> sourceData = Arrays.asList(data);
        showData.addAll(sourceData);
        showData.addAll(sourceData);
        if (position >= sourceData.size()) {
            position = 0;
        } else {
            position++;
        }
        return showData.subList(position,position+3);
    }

    public void stopFlipping() {
        if (countDownTimer != null) {
            // The timer is cancelled but kept, so a later startFlipping restarts it with a new
            // random position.
            countDownTimer.cancel();
        }
    }
}
