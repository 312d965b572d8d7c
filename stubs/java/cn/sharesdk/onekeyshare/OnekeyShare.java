/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), a sharing service that can't be
 * had here: hands the title, text and link to the system share sheet.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title = "";
    private String text = "";
    private String url = "";

    /** Sign-in with the share platforms is the service's own; nothing to do here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The link of the title; the stand-in shares the one link set with setUrl. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The share sheet carries text only. */
    public void setImageUrl(String imageUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text + " " + url);
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
