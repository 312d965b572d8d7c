/*
 * A two-button dialog built on BaseDialog. The constructor inflates dialog_empty and routes the
 * left, right and cancel views to onClick. Subclasses supply onLeft and onRight. The title, button
 * text and button color setters can be called once the constructor has returned. Every click
 * closes the dialog once its handler has finished.
 */
package com.example.zhiyong.EasySearchNews.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.zhiyong.EasySearchNews.R;

//通用dialog
public abstract class EmptyDialog extends BaseDialog implements View.OnClickListener{

    private TextView dialog_left_tv;
    private TextView dialog_right_tv;
    private TextView dialog_cancel;
    /**
     * Kept only to resolve color resource ids in setLeftColor and setRightColor.
     */
    private Context context;
    private TextView dialog_title;

    public EmptyDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_empty);
        // findViewById finds nothing until setContentView has inflated the layout, so initView
        // must come after it.
        initView();
    }
    
    private void initView() {
        dialog_left_tv = findViewById(R.id.dialog_left_tv);
        dialog_left_tv.setOnClickListener(this);

        dialog_right_tv = findViewById(R.id.dialog_right_tv);
        dialog_right_tv.setOnClickListener(this);
        
        dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(this);

        dialog_title = findViewById(R.id.dialog_empty_title);


    }

    public void setTitle(String title){
        if (dialog_title != null){
            dialog_title.setText(title);
        }
    }

    /**
     * color is a color resource id, not a packed color value; getResources().getColor turns it
     * into the actual color.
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
    
    public void setRightColor(int color){
        if (dialog_right_tv != null){
            dialog_right_tv.setTextColor(context.getResources().getColor(color));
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
            // The cancel view runs no subclass handler, only the dismissal.
            case R.id.dialog_cancel:
                dismiss();
                break;
        }
        // Runs after every branch, so the dialog closes after onLeft or onRight returns and
        // subclasses need not dismiss it themselves.
        dismiss();
    }
}
