/*
 * A text view that shows a rating as five star characters, filled up to the rounded score.
 */
package com.example.zhiyong.EasySearchNews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

//星级评分：五颗星，亮起的个数为评分
public class RatingBar extends TextView {
    private static final int MAX_STAR = 5;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStar(0);
    }

    public void setStar(float star) {
        // The score is rounded, then clamped to 0..5. Example: 3.4 gives "★★★☆☆", 2.5 rounds to 3,
        // and 7 shows all five filled.
        int lit = Math.max(0, Math.min(MAX_STAR, Math.round(star)));
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < MAX_STAR; i++) {
            stars.append(i < lit ? '★' : '☆');
        }
        setText(stars);
    }
}
