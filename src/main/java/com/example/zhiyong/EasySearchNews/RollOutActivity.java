/*
 * Shows the activity_roll_out layout and attaches no listeners or data of its own.
 */
package com.example.zhiyong.EasySearchNews;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class RollOutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_out);

    }
}
