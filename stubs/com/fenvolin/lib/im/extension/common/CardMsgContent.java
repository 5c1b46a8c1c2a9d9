// Stand-in for the IM library's card message content (com.fenvolin.lib.im.extension.common).
package com.fenvolin.lib.im.extension.common;

public class CardMsgContent {
    public final CardBean card;

    public CardMsgContent(CardBean card) {
        this.card = card;
    }

    public static class CardBean {
        public int cardType;
        public String msgTitle;
        public String msgContent;
        public String msgIcon;
        public String jumpUrl;
    }
}
