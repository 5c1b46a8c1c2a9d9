/*
 * Fills a horizontal strip with at most ten recent IM conversations followed by a more entry.
 * setShareItems trims the list and picks the count; the base class then builds each child through
 * createChildView and updateView, and the trailing entry through createMoreView.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolin.lib.im.IMConversation;
import com.jalnelix.android.wdb.share.ChatClickListener;
import com.jalnelix.android.wdb.share.R;

import java.util.List;

public class ChatItemScrollView extends HomeHorizontalScrollView<IMConversation, ChatUserView> {
    private static final int MAX_SIZE = 10;
    public List<IMConversation> list;
    public View.OnClickListener itemClick;
    public ChatClickListener chatClick;

    public ChatItemScrollView(Context context) {
        this(context, null);
    }

    public ChatItemScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setShareItems(List<IMConversation> list, final View.OnClickListener itemClick, ChatClickListener chatClick, int logoCount) {
        this.list = list;
        this.itemClick = itemClick;
        this.chatClick = chatClick;
        // Null or empty input stores the listeners but hands the base class no data.
        if (this.list == null || this.list.isEmpty()) {
            return;
        }
        // With ten or more conversations only the first ten are kept and the count is one above
        // them: 15 items give 10 shown and a count of 11. With fewer, a logoCount of ten or more
        // still adds the extra slot, so 4 items give 5; otherwise the count is the list size.
        if (this.list.size() >= MAX_SIZE) {
            this.list = this.list.subList(0, MAX_SIZE);
            super.setDatas(MAX_SIZE + 1, this.list);
        } else {
            if (logoCount >= MAX_SIZE) {
                super.setDatas(this.list.size() + 1, this.list);
            } else {
                super.setDatas(this.list);
            }
        }
    }

    @Override
    public ChatUserView createChildView(Context context, int position) {
        ChatUserView view = new ChatUserView(context, position);
        // The tag lets shared click handling tell a chat entry from the more entry, which is
        // tagged SHARE_TYPE_JALNELIX_FRIEND.
        view.setTag(ShareDialog.SHARE_TYPE_CHAT);
        return view;
    }

    @Override
    public void updateView(ChatUserView view, final IMConversation shareItemBean, final int position) {
        if (shareItemBean == null || shareItemBean.mParticipant == null) {
            return;
        }
        view.setShareInfo(shareItemBean.mParticipant);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatClick != null) {
                    // Looks up the conversation by position in the trimmed list, the same list the
                    // base class was given.
                    chatClick.onChatClick(list.get(position));
                }
            }
        });
    }

    @Override
    public View createMoreView(Context context, int separatorPaddingLeftAndRight) {
        ShareView view = new ShareView(getContext(), MAX_SIZE);
        view.setShareInfo(R.drawable.wdb_share_ic_more, "更多");
        view.setTag(ShareDialog.SHARE_TYPE_JALNELIX_FRIEND);
        view.setOnClickListener(itemClick);
        return view;

    }

}
