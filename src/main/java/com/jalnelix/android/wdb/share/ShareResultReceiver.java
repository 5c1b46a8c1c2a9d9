/*
 * Turns share-result messages from WDMessager into calls on a single ShareResultListener. The
 * constructor registers the instance, and setListener stores the listener weakly. Each success,
 * failure or cancel message calls the listener once and then drops it, so later results reach
 * nothing until setListener is called again. Life-click messages are forwarded but leave the
 * listener set.
 */
package com.jalnelix.android.wdb.share;

import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;

import java.lang.ref.WeakReference;

/**
 * 接收分享结果消息
 */
public class ShareResultReceiver {

    /**
     * Held weakly so this receiver does not keep the listener alive; it is null again once a
     * result has been delivered.
     */
    private WeakReference<WDBShareManager.ShareResultListener>   resutlListener;

    public ShareResultReceiver(){
        WDMessager.getInstance().register(this);
    }
    public void setListener(WDBShareManager.ShareResultListener listener){
        this.resutlListener = new WeakReference<>(listener);
    }

    @WDSubscribe(
            route = "share_life_clicked"
    )
    public void onShareLifeClicked(WDMessage msg) {
        // The message value carries the share type as an Integer; a value of any other type fails
        // this cast.
        Integer type = (Integer) msg.getValue();
        if (resutlListener != null &&  resutlListener.get() != null){
            // Only listeners that also implement ShareLifeListener receive clicks, and the
            // reference stays set afterwards.
            if (resutlListener.get() instanceof WDBShareManager.ShareLifeListener){
                ((WDBShareManager.ShareLifeListener) resutlListener.get()).onShareClick(type);
            }
        }
    }

    @WDSubscribe(
            route = "platform_share_success"
    )
    public void onShareEventSuccess(WDMessage msg) {
        Integer type = (Integer) msg.getValue();
        if (resutlListener != null &&  resutlListener.get() != null){
            resutlListener.get().onShareComplete(type,null);
            // Clearing after one delivery means a repeated result message cannot call the same
            // listener twice.
            resutlListener.clear();
            resutlListener = null;
        }else {
            resutlListener = null;
        }
    }

    @WDSubscribe(
            route = "platform_share_fail"
    )
    public void onShareEventFailed(WDMessage msg) {
        Integer type = (Integer) msg.getValue();
        if (resutlListener != null &&  resutlListener.get() != null){
            // No error detail is passed on: the second argument is null and the message is empty.
            resutlListener.get().onShareError(type,null,"");
            resutlListener.clear();
            resutlListener = null;
        }else {
            resutlListener = null;
        }

    }

    @WDSubscribe(
            route = "platform_share_cancel"
    )
    public void onShareEventCacnel(WDMessage msg) {
        Integer type = (Integer) msg.getValue();
        if (resutlListener != null &&  resutlListener.get() != null){
            resutlListener.get().onShareCancel(type,null);
            resutlListener.clear();
            resutlListener = null;
        }else {
            resutlListener = null;
        }

    }
}
