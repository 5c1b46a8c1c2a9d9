// Stand-in for the IM library's sender (com.fenvolin.lib.im): a sent message is stored in the
// conversation of its contact, which becomes the newest; the callback gets the answer on the calling thread.
package com.fenvolin.lib.im;

import com.fenvolin.lib.im.request.NetworkCallbackFactory;

public final class IMHelper {
    private static final int ERROR_NO_CONTACT = 1;
    private static final int ERROR_NO_CONTENT = 2;
    private static final IMHelper INSTANCE = new IMHelper();

    private IMHelper() {
    }

    public static IMHelper getInstance() {
        return INSTANCE;
    }

    public void sendMessage(IMMessage message, NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        if (message == null || message.mToContact == null) {
            if (callback != null) {
                callback.onError(ERROR_NO_CONTACT, "no contact to send to");
            }
            return;
        }
        if (message.mMsgContent == null) {
            if (callback != null) {
                callback.onError(ERROR_NO_CONTENT, "message has no content");
            }
            return;
        }
        IMConversation conversation = IMConversationManager.obtain(message.mToContact, message.mChatType);
        IMConversationManager.store(conversation, message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }
}
