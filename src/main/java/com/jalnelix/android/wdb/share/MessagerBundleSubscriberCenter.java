/*
 * Holds a static table from topic strings to lists of Subscriber entries. The table is filled at
 * class load with four share topics, each routing a WDMessage to a named method of
 * ShareResultReceiver in POST thread mode. get returns the stored list itself, or null for a topic
 * that has no subscribers.
 */
package com.jalnelix.android.wdb.share;

import android.support.annotation.Keep;

import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class MessagerBundleSubscriberCenter {
    /**
     * Raw map whose values are ArrayList instances holding Subscriber entries, one list per topic.
     */
    private static final Map SUBSCRIBERS = new HashMap();

    static {
        MessagerBundleSubscriberCenter.put("share_life_clicked", Subscriber.create(ShareResultReceiver.class).setMethodSubscriber("onShareLifeClicked", new Class[]{WDMessage.class}, "share_life_clicked", ThreadMode.POST));
        MessagerBundleSubscriberCenter.put("platform_share_cancel", Subscriber.create(ShareResultReceiver.class).setMethodSubscriber("onShareEventCacnel", new Class[]{WDMessage.class}, "platform_share_cancel", ThreadMode.POST));
        MessagerBundleSubscriberCenter.put("platform_share_success", Subscriber.create(ShareResultReceiver.class).setMethodSubscriber("onShareEventSuccess", new Class[]{WDMessage.class}, "platform_share_success", ThreadMode.POST));
        MessagerBundleSubscriberCenter.put("platform_share_fail", Subscriber.create(ShareResultReceiver.class).setMethodSubscriber("onShareEventFailed", new Class[]{WDMessage.class}, "platform_share_fail", ThreadMode.POST));
    }

    public static List get(String topic) {
        return (List) SUBSCRIBERS.get(topic);
    }

    public static void put(String topic, Subscriber subscriber) {
        // Null or empty topics and null subscribers are dropped silently. A subscriber already in
        // the list (by equals) is not added a second time.
        if (topic != null && topic.length() != 0 && subscriber != null) {
            List subscribers = (List) SUBSCRIBERS.get(topic);
            if (subscribers == null) {
                subscribers = new ArrayList();
                subscribers.add(subscriber);
                SUBSCRIBERS.put(topic, subscribers);
            } else if (subscribers.contains(subscriber)) {
                return;
            } else {
                subscribers.add(subscriber);
            }
        }

    }
}
