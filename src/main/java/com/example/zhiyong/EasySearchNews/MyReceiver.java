/*
 * Receives push-service broadcasts and only logs them. onReceive first prints the action with a
 * dump of all extras from printBundle. It then logs the field relevant to that action, such as the
 * registration id, message text, notification id or connection state. Nothing else is done with
 * the data. Any exception in the body is caught and logged rather than thrown out of onReceive.
 */
package com.example.zhiyong.EasySearchNews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    /**
     * The tag comes from the BroadcastReceiver base class name, so every log line here carries
     * that name.
     */
    private static final String TAG = BroadcastReceiver.class.getName();
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action check, so an intent with no extras makes it
            // throw. That exception lands in the catch below, and the action-specific logging is
            // skipped.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt yields 0 when the id is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.e(TAG, "[MyReceiver] " + e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle extras) {
        // Builds one line per extra, using typed getters for the notification id and connection
        // flag and the generic get for any other key.
        StringBuilder zhiyongSB = new StringBuilder();
        for (String key : extras.keySet())
        {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID"))
            {
                zhiyongSB.append("\nkey:" + key + ", value:" + extras.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE"))
            {
                zhiyongSB.append("\nkey:" + key + ", value:" + extras.getBoolean(key));
            }
            else if (key.equals("cn.jpush.android.EXTRA"))
            {
                // An empty or missing EXTRA value adds nothing to the output; only an info log is
                // written.
                if (TextUtils.isEmpty(extras.getString("cn.jpush.android.EXTRA")))
                {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try
                {
                    // The EXTRA string is parsed as JSON and each top-level field becomes its own
                    // line, e.g. {"a":"1"} gives "key:cn.jpush.android.EXTRA, value: [a - 1]".
                    JSONObject json = new JSONObject(extras.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext())
                    {
                        String myKey = it.next();
                        zhiyongSB.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid JSON only logs an error, and the loop moves on to the next extra.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else
            {
                zhiyongSB.append("\nkey:" + key + ", value:" + extras.get(key));
            }
        }
        return zhiyongSB.toString();
    }
}
