// Stand-in for the IM library's message (com.fenvolin.lib.im).
package com.fenvolin.lib.im;

public class IMMessage {
    /** Message type: 1 text, 8 card. */
    public int mMsgType;
    public int mChatType;
    public IMContact mToContact;
    /** A TextMsgContent or a CardMsgContent. */
    public Object mMsgContent;

    public static IMMessage createSendMessage(int msgType) {
        IMMessage message = new IMMessage();
        message.mMsgType = msgType;
        return message;
    }
}
