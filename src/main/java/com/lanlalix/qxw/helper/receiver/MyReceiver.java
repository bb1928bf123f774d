/*
 * Receives JPush broadcasts and acts on each by its action. Custom messages are forwarded to the
 * home screen while it is in the foreground, opened notifications launch a detail screen chosen by
 * the model in the extras JSON, and registration, notification, rich-push and connection events
 * are only logged. onReceive dumps every extra through describeBundle before dispatching, then
 * hands off to forwardMessage or openContentFromExtras. Both helpers read the JSON string stored
 * under the EXTRA key, so that payload shape is what links the push sender to the screens.
 */
package com.lanlalix.qxw.helper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.lanlalix.qxw.constant.RYConfig;
import com.lanlalix.qxw.entity.home.data.NewItemEntity;
import com.lanlalix.qxw.ui.view.MainActivity;
import com.lanlalix.qxw.ui.view.home.detail.DetailNewsActivity;
import com.lanlalix.qxw.ui.view.home.detail.DetailPicsActivity;
import com.lanlalix.qxw.ui.view.home.detail.DetailSpecialActivity;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Compares the action against each known string in turn; any other action falls to the last
     * branch and is only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // All handling sits in one try, so any exception is logged instead of escaping the
        // receiver. This includes a null extras bundle on actions that read from it.
        try {
            Bundle bundle = intent.getExtras();
            Logger.t("JIGUANG-Example").d("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.t("JIGUANG-Example").d("[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.t("JIGUANG-Example").d("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                forwardMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.t("JIGUANG-Example").d("[MyReceiver] 接收到推送下来的通知");
                // Read as an int; a missing key yields 0.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.t("JIGUANG-Example").d("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                openContentFromExtras(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.t("JIGUANG-Example").d("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.t("JIGUANG-Example").v("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.t("JIGUANG-Example").d("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.t("JIGUANG-Example").e(e, "[MyReceiver] onReceive - " + intent.getAction());
        }

    }

    // 把 intent 中所有的 extra 数据拼成字符串
    private static String describeBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // A null bundle gives an empty string.
        if (bundle == null) return sb.toString();
        for (String key : bundle.keySet()) {
            // Keys with a known type use the typed getter; all other keys fall back to bundle.get.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds no line and only logs an info message.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.t("JIGUANG-Example").i("This message has no Extra data");
                    continue;
                }

                // Each JSON key becomes its own line under the EXTRA key. For example,
                // {"model":"picture","contentid":"12"} yields lines such as
                // "key:cn.jpush.android.EXTRA, value: [model - picture]". Malformed JSON is logged
                // and the loop goes on to the remaining keys.
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.t("JIGUANG-Example").e("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        Log.e("xxxxxxx", sb.toString());
        return sb.toString();
    }

    // 前台时把自定义消息以本地广播转发给首页
    private void forwardMessage(Context context, Bundle bundle) {
        //先判断是否前台状态 根据标志位来
        if (MainActivity.Companion.isResumed()) {
            // When the home screen is not resumed, the message is dropped, not queued.
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent(MainActivity.Companion.getMessageReceivedAction());
            msgIntent.putExtra(MainActivity.Companion.getMessageKey(), message);
            // Extras are attached only if they parse as a JSON object with at least one key. A
            // parse failure leaves them off, but the message is still broadcast.
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra(MainActivity.Companion.getExtrasKey(), extras);
                    }
                } catch (JSONException e) {

                }

            }
            // LocalBroadcastManager delivers only to receivers registered inside this app's
            // process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }


    // 点击通知后根据 model 打开对应的详情页
    public void openContentFromExtras(Context context, Bundle bundle) {
        String contentId = "";
        String model = "";
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        // Both keys must be present, because getString throws when either is missing. That, or any
        // other parse failure, returns before anything opens.
        try {
            JSONObject extrasJson = new JSONObject(extras);
            contentId = extrasJson.getString("contentid");
            model = extrasJson.getString("model");
        } catch (Exception e) {
            Logger.t("JIGUANG-Example").e(e, "Unexpected: extras is not a valid json");
            return;
        }
        // An empty contentId opens nothing.
        if (!StringUtils.isEmpty(contentId)) {
            NewItemEntity info = new NewItemEntity(contentId, model);
            Intent intent = new Intent();
            Bundle bd = new Bundle();
            // The picture category opens DetailPicsActivity and the special category opens
            // DetailSpecialActivity with the entity under "info". Any other model opens
            // DetailNewsActivity. The picture and news screens receive the entity under
            // "content_id", and NewItemEntity must be Serializable for putSerializable.
            if (model.equals(RYConfig.instance.getPictureCategory())) {
                bd.putSerializable("content_id", info);
                intent.setClass(context, DetailPicsActivity.class);
            } else if (model.equals(RYConfig.instance.getSpecialCategory())) {
                bd.putSerializable("info", info);
                intent.setClass(context, DetailSpecialActivity.class);
            } else {
                bd.putSerializable("content_id", info);
                intent.setClass(context, DetailNewsActivity.class);
            }
            intent.putExtras(bd);
            // NEW_TASK is required because the receiver's context is not an Activity. CLEAR_TOP
            // removes screens stacked above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
