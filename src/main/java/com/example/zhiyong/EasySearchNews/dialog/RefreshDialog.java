/*
 * A two-button dialog on BaseDialog with the same structure, inflating dialog_refresh instead. The
 * constructor wires the left, right and cancel views to onClick, and subclasses implement onLeft
 * and onRight. It offers a setter for the left button's color but none for the right's. Any click
 * closes the dialog once its handler has run.
 */
package com.example.zhiyong.EasySearchNews.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.zhiyong.EasySearchNews.R;

//刷新dialog
public abstract class RefreshDialog extends BaseDialog implements View.OnClickListener{

    private TextView dialog_left_tv;
    private TextView dialog_right_tv;
    private TextView dialog_cancel;
    /**
     * Used only by setLeftColor to look up color resources.
     */
    private Context context;
    private TextView dialog_title;

    public RefreshDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_refresh);
        // initView depends on the layout set in the line above; swapping their order would leave
        // every view field null.
        initView();
    }
    
    private void initView() {
        dialog_left_tv = findViewById(R.id.dialog_left_tv);
        dialog_left_tv.setOnClickListener(this);

        dialog_right_tv = findViewById(R.id.dialog_right_tv);
        dialog_right_tv.setOnClickListener(this);
        
        dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(this);

        dialog_title = findViewById(R.id.dialog_refresh_title);


    }

    public void setTitle(String title){
        if (dialog_title != null){
            dialog_title.setText(title);
        }
    }

    /**
     * Expects a color resource id, which getResources().getColor resolves to the actual color.
     */
    public void setLeftColor(int color){
        if (dialog_left_tv != null){
            dialog_left_tv.setTextColor(context.getResources().getColor(color));
        }
    }

    public void setLeftText(String message){
        if (dialog_left_tv != null){
            dialog_left_tv.setText(message);
        }
    }

    public void setRightText(String message){
        if (dialog_right_tv != null){
            dialog_right_tv.setText(message);
        }
    }

    protected abstract void onLeft();
    protected abstract void onRight();

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_left_tv:
                onLeft();
                break;
            case R.id.dialog_right_tv:
                onRight();
                break;
            case R.id.dialog_cancel:
                dismiss();
                break;
        }
        // Reached after every case, so the left and right handlers need not close the dialog.
        dismiss();
    }
}
