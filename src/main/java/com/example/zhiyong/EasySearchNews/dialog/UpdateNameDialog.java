/*
 * A dialog for changing the nickname: an edit field plus left, right and cancel views, all built
 * from dialog_update_name. A left click reads the field, trims it and passes the result to onLeft.
 * Empty input shows a toast and leaves the dialog open. Every other click runs its handler and
 * then closes the dialog.
 */
package com.example.zhiyong.EasySearchNews.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.R;

//更改昵称
public abstract class UpdateNameDialog extends BaseDialog implements View.OnClickListener{

    private TextView dialog_left_tv;
    private TextView dialog_right_tv;
    private TextView dialog_cancel;
    /**
     * Needed for the toast on empty input and for resolving colors in setLeftColor.
     */
    private Context context;
    private EditText dialog_edit_name;

    public UpdateNameDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_update_name);
        initView();
    }
    
    private void initView() {
        dialog_left_tv = findViewById(R.id.dialog_left_tv);
        dialog_left_tv.setOnClickListener(this);

        dialog_right_tv = findViewById(R.id.dialog_right_tv);
        dialog_right_tv.setOnClickListener(this);
        
        dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(this);

        dialog_edit_name = findViewById(R.id.dialog_edit_name);
    }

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

    /**
     * 设置编辑名称
     * @param name
     */
    public void setEdText(String name){
        if (dialog_edit_name != null){
            dialog_edit_name.setText(name);
        }
    }
    /**
     * Gets the trimmed, non-empty name; for example, input "  Tom " arrives as "Tom".
     */
    protected abstract void onLeft(String name);
    protected abstract void onRight();

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_left_tv:
                String name = dialog_edit_name.getText().toString().trim();
                // Input made only of spaces trims to an empty string, so it is refused as well.
                if (name.equals("")){
                    Toast.makeText(context, "请输入修改昵称", Toast.LENGTH_SHORT).show();
                    // Returning here skips the dismiss below, so the dialog stays open for another
                    // try.
                    return;
                }
                onLeft(name);
                break;
            case R.id.dialog_right_tv:
                onRight();
                break;
            case R.id.dialog_cancel:
                dismiss();
                break;
        }
        // Closes the dialog after the right or left handler, but only after a valid name.
        dismiss();
    }
}
