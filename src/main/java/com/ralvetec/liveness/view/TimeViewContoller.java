package com.ralvetec.liveness.view;

import android.os.CountDownTimer;
import android.view.View;

/** Counts down the time for one motion on its ring, and says when it has run out. */
public class TimeViewContoller {
    private static final long MOTION_MILLIS = 10000;
    private final CircleTimeView mTimeView;
    private CountDownTimer mTimer;
    private CallBack mCallBack;

    public interface CallBack {
        void onTimeEnd();
    }

    public TimeViewContoller(CircleTimeView timeView) {
        mTimeView = timeView;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /** Starts the motion's time again and shows the ring. */
    public void start() {
        cancel();
        mTimeView.setVisibility(View.VISIBLE);
        mTimeView.setTime(MOTION_MILLIS, MOTION_MILLIS);
        mTimer = new CountDownTimer(MOTION_MILLIS, 100) {
            @Override
            public void onTick(long left) {
                mTimeView.setTime(left, MOTION_MILLIS);
            }

            @Override
            public void onFinish() {
                mTimeView.setTime(0, MOTION_MILLIS);
                if (mCallBack != null) {
                    mCallBack.onTimeEnd();
                }
            }
        }.start();
    }

    /** Stops the time and hides the ring. */
    public void hide() {
        cancel();
        mTimeView.setVisibility(View.GONE);
    }

    private void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
