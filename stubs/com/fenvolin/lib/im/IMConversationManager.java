// Stand-in for the IM library's conversation store (com.fenvolin.lib.im): conversations kept in
// memory per running Application, newest first; sending a message or creating a conversation makes
// it the newest.
package com.fenvolin.lib.im;

import com.fenvolin.Globals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class IMConversationManager {
    private static final Map<Object, List<IMConversation>> STORES = new WeakHashMap<>();

    private IMConversationManager() {
    }

    /** A copy of all conversations, newest first. */
    public static synchronized List<IMConversation> getAllConversation() {
        return new ArrayList<>(conversations());
    }

    public static synchronized boolean hasConversation(long contactId) {
        for (IMConversation conversation : conversations()) {
            if (conversation.mParticipant != null && conversation.mParticipant.mId == contactId) {
                return true;
            }
        }
        return false;
    }

    /** The conversation with contact {@code contactId} of the chat type; with create, a new (newest) one if none. */
    public static synchronized IMConversation getConversation(long contactId, int chatType, boolean create) {
        IMContact contact = new IMContact();
        contact.mId = contactId;
        return create ? obtain(contact, chatType) : find(contactId, chatType);
    }

    /** Orders the list like the store: newest first; conversations not in the store go last. */
    public static synchronized void sort(List<IMConversation> list) {
        final List<IMConversation> store = conversations();
        Collections.sort(list, new Comparator<IMConversation>() {
            @Override
            public int compare(IMConversation a, IMConversation b) {
                return rank(store, a) - rank(store, b);
            }
        });
    }

    /** The conversations of the running app. */
    private static List<IMConversation> conversations() {
        Object app = Globals.getApplication();
        List<IMConversation> list = STORES.get(app);
        if (list == null) {
            list = new ArrayList<>();
            STORES.put(app, list);
        }
        return list;
    }

    private static int rank(List<IMConversation> store, IMConversation conversation) {
        int index = store.indexOf(conversation);
        return index < 0 ? Integer.MAX_VALUE / 2 : index;
    }

    private static IMConversation find(long contactId, int chatType) {
        for (IMConversation conversation : conversations()) {
            if (conversation.mChatType == chatType && conversation.mParticipant != null
                    && conversation.mParticipant.mId == contactId) {
                return conversation;
            }
        }
        return null;
    }

    /** The conversation with this contact (created with it as participant if none). */
    static synchronized IMConversation obtain(IMContact contact, int chatType) {
        IMConversation conversation = find(contact.mId, chatType);
        if (conversation == null) {
            conversation = new IMConversation();
            conversation.mParticipant = contact;
            conversation.mChatType = chatType;
            conversations().add(0, conversation);
        }
        return conversation;
    }

    /** Adds the message to the conversation and makes that conversation the newest. */
    static synchronized void store(IMConversation conversation, IMMessage message) {
        conversation.mMessages.add(message);
        conversations().remove(conversation);
        conversations().add(0, conversation);
    }
}
