/*
 * A button that disables itself and shows a seconds countdown after start, then re-enables with
 * its original text. Each countdown's end time is stored in a static map keyed by the view id.
 * When the page is rebuilt, onCreate can resume the countdown from the time that remains. The
 * caller sets the texts and the length before calling start. The caller also calls onCreate from
 * the page's own onCreate when the page should resume.
 */
package com.example.zhiyong.EasySearchNews;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.Button;

//获取验证码的按钮，点击后倒计时
public class TimeButton extends Button {
    //倒计时结束的时间，按按钮id保存，页面重建后继续倒计时
    private static final SparseArray<Long> END_TIMES = new SparseArray<>();
    /**
     * Countdown length in milliseconds, 60 seconds by default.
     */
    private long length = 60 * 1000;
    private String textBefore = "";
    private String textAfter = "";
    private CountDownTimer timer;

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //页面重建时，继续未结束的倒计时
    public void onCreate(Bundle savedInstanceState) {
        Long end = END_TIMES.get(getId());
        // The countdown resumes only when the page is being recreated and the stored end is still
        // in the future. Example: an end 30000 ms ahead restarts the countdown with 30000 ms left.
        if (savedInstanceState != null && end != null && end > SystemClock.elapsedRealtime()) {
            countDown(end - SystemClock.elapsedRealtime());
        }
    }

    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        // While a countdown runs, the new text is only stored, so the seconds display is not
        // overwritten. onFinish shows the text afterwards.
        if (timer == null) {
            setText(textBefore);
        }
        return this;
    }

    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public TimeButton setLength(long length) {
        this.length = length;
        return this;
    }

    //开始倒计时
    public void start() {
        // The end time is recorded before counting starts, so a rebuilt page can look it up by
        // this button's id.
        END_TIMES.put(getId(), SystemClock.elapsedRealtime() + length);
        countDown(length);
    }

    private void countDown(long millis) {
        setEnabled(false);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up. Example: 59001 ms left shows 60 followed by textAfter, and
                // 1 ms left shows 1 rather than 0.
                setText((millisUntilFinished + 999) / 1000 + textAfter);
            }

            @Override
            public void onFinish() {
                timer = null;
                setEnabled(true);
                setText(textBefore);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops ticks from reaching a detached view. END_TIMES keeps the end time so
        // that onCreate can resume the countdown.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
