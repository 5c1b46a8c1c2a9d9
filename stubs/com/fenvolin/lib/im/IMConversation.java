// Stand-in for the IM library's conversation (com.fenvolin.lib.im): a participant, a chat type
// (0 single, 1 group) and the messages sent in it, oldest first.
package com.fenvolin.lib.im;

import java.util.ArrayList;
import java.util.List;

public class IMConversation {
    public IMContact mParticipant;
    public int mChatType;
    public final List<IMMessage> mMessages = new ArrayList<>();

    public IMContact getParticipant() {
        return mParticipant;
    }
}
