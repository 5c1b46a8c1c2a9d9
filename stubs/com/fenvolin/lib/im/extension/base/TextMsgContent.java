// Stand-in for the IM library's text message content (com.fenvolin.lib.im.extension.base).
package com.fenvolin.lib.im.extension.base;

public class TextMsgContent {
    public final String text;

    public TextMsgContent(String text) {
        this.text = text;
    }
}
