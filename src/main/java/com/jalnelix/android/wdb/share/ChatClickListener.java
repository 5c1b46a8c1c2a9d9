/*
 * Callback interface that receives the IMConversation a chat click refers to.
 */
package com.jalnelix.android.wdb.share;

import com.fenvolin.lib.im.IMConversation;

public interface ChatClickListener {

    void onChatClick(IMConversation conversation);
}
