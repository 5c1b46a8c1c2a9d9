// Stand-in for the IM library's message (com.fenvolin.lib.im).
package com.fenvolin.lib.im;

public class IMMessage {
    public int mChatType;
    public IMContact mToContact;
    /** A TextMsgContent or a CardMsgContent. */
    public Object mMsgContent;

    /** msgType: 1 text, 8 card. */
    public static IMMessage createSendMessage(int msgType) {
        return new IMMessage();
    }
}
