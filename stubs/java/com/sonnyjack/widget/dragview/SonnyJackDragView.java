/*
 * Stand-in for SonnyJackDragView (com.sonnyjack.widget.dragview), which no registry serves: puts
 * the given view over the activity's content at the given place and size, where it can be
 * dragged. Only the members the app calls.
 */
package com.sonnyjack.widget.dragview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SonnyJackDragView {
    private SonnyJackDragView() {
    }

    public static class Builder {
        private Activity activity;
        private View view;
        private int left, top, size;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setDefaultLeft(int left) {
            this.left = left;
            return this;
        }

        public Builder setDefaultTop(int top) {
            this.top = top;
            return this;
        }

        /** The stand-in leaves the view where it is dropped. */
        public Builder setNeedNearEdge(boolean needNearEdge) {
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public SonnyJackDragView build() {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.leftMargin = left;
            params.topMargin = top;
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
            view.setOnTouchListener(new View.OnTouchListener() {
                private float lastX, lastY;

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_MOVE) {
                        v.setTranslationX(v.getTranslationX() + e.getRawX() - lastX);
                        v.setTranslationY(v.getTranslationY() + e.getRawY() - lastY);
                    }
                    lastX = e.getRawX();
                    lastY = e.getRawY();
                    return false;
                }
            });
            return new SonnyJackDragView();
        }
    }
}
