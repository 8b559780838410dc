/*
 * Runs on each push delivery. It decodes the payload bytes as UTF-8 JSON into a PushMessage and
 * picks the target activity from HomeActivity.isStarted. It then maps the type to intent extras, a
 * notification id and, for three of the four known types, an EventBus event. An unknown type
 * returns before any notification is built.
 */
package com.example.am.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.am.activity.HomeActivity;
import com.example.am.activity.LaunchActivity;
import com.example.am.model.Event;
import com.example.am.model.PushMessage;
import com.example.am.util.GsonUtil;
import com.example.am.util.NotificationUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

/**
 * Receives the push service's messages (a JSON PushMessage): tells the home screen to refresh or
 * show a notice, and shows a notification that opens the message's screen through HomeActivity
 * (when it runs) or LaunchActivity, with the fromNotification extras they read.
 */
public class PushIntentService extends GTIntentService {

    /**
     * Only logs the client id; nothing here stores or sends it.
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.i("PushIntentService", "clientId: " + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // Decoding with explicit UTF-8 keeps non-ASCII title and content text intact whatever the
        // platform's default charset.
        PushMessage push = GsonUtil.getInstance().fromJson(new String(message.getPayload(), StandardCharsets.UTF_8), PushMessage.class);
        // isStarted is read once, before the switch, so a later change does not alter this
        // intent's target.
        Intent intent = new Intent(context, HomeActivity.isStarted ? HomeActivity.class : LaunchActivity.class);
        // Needed because the start comes from a service context, which has no activity task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int notificationId;
        // String.valueOf turns a null type into the text "null", which matches no case, so such a
        // message returns without a notification.
        switch (String.valueOf(push.getType())) {
            case "collection":
                intent.putExtra("fromNotification", "orderDetail");
                intent.putExtra("orderNo", push.getOrderNo());
                notificationId = NotificationUtil.NOTIFICATION_COLLECTION;
                // The event carries the whole PushMessage, so subscribers can read any of its
                // fields.
                EventBus.getDefault().post(new Event<>(0, "refreshLastTrade", push));
                break;
            case "reward":
                intent.putExtra("fromNotification", "redpackage");
                notificationId = NotificationUtil.NOTIFICATION_REWARD;
                EventBus.getDefault().post(new Event<>(0, "refreshRedPackage", push));
                break;
            case "shareBenefit":
                intent.putExtra("fromNotification", "shareBenefit");
                // No event is posted for this type, so only the notification reacts to it.
                notificationId = NotificationUtil.NOTIFICATION_SHARE_BENEFIT;
                break;
            case "notice":
                intent.putExtra("fromNotification", "notice");
                // A fixed int for the type extra; whatever reads that extra must expect the same
                // value, so change both together.
                intent.putExtra("type", 0xF1F1);
                intent.putExtra("url", push.getUrl());
                notificationId = NotificationUtil.NOTIFICATION_NOTICE;
                EventBus.getDefault().post(new Event<>(0, "showHomeNotice", push));
                break;
            default:
                return;
        }
        // Reached only for the four known types, each with its own notification id.
        NotificationUtil.showNotification(context, push.getTitle(), push.getContent(), intent, notificationId);
    }
}
