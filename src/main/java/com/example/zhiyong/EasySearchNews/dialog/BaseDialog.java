/*
 * A dialog base class whose window has no title bar.
 */
package com.example.zhiyong.EasySearchNews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

//对话框的基类，不显示标题栏
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // The title feature has to be requested before any content is set, so this happens in the
        // constructor, ahead of subclass setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
