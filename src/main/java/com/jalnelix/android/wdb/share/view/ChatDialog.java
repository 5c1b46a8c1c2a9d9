/*
 * Shows a confirm dialog for sending a share card to one IM contact. Callers pass the card data
 * with setData and a ChatSendCallback with setCallback before the first show, because onCreate
 * reads the contact and title once to fill the header. Tapping confirm queues sendMessage. It
 * captures the typed note, builds and sends the card message on a computation executor, and
 * dismisses at once. The outcome reaches the caller later through the callback, which also carries
 * the note.
 */
package com.jalnelix.android.wdb.share.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.jalnelix.android.lib.executor.VExecutorManager;
import com.jalnelix.android.wdb.share.R;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class ChatDialog extends Dialog implements View.OnClickListener {
    @SuppressWarnings("all")
    private boolean withMsg = true;
    /**
     * Card fields copied into the outgoing message; only title is also shown in the dialog body.
     */
    private String title, content, imgUrl, jumpUrl;
    private TextView userNameTv;
    private TextView contentTv;
    private WdImageView userLogo;
    private EditText shareMsgEtv;
    /**
     * chatType and imContact address the message; scene selects the card type through getCardType.
     */
    private int chatType;
    private IMContact imContact;
    private ChatSendCallback mCallback;
    private int scene;
    private Context mContext;

    public ChatDialog(Context context) {
        super(context, R.style.wdb_share_ChatDialog);
        this.mContext = context;
    }

    /**
     * 设置需要发送的数据
     */
    public void setData(int chatType, IMContact imContact, String title, String content, String imgUrl, String jumpUrl, int scene) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.jumpUrl = jumpUrl;
        this.imContact = imContact;
        this.chatType = chatType;
        this.scene = scene;
    }

    public void setCallback(ChatSendCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_share_chat_dialog);
        setCanceledOnTouchOutside(true);
        userNameTv = findViewById(R.id.share_title);
        userLogo = findViewById(R.id.share_image);
        contentTv = findViewById(R.id.share_content);
        shareMsgEtv = findViewById(R.id.share_input);
        findViewById(R.id.share_cancle).setOnClickListener(this);
        findViewById(R.id.share_positive).setOnClickListener(this);
        // Without a contact the name and avatar keep their layout defaults; the title is set
        // either way.
        if (imContact != null) {
            userNameTv.setText(imContact.mName);
            userLogo.load(imContact.mHeadUrl);
        }
        contentTv.setText(title);
    }

    @Override
    public void show() {
        withMsg = true;
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_positive) {
            // sendMessage runs on a later pass of the view's message queue instead of inside the
            // click dispatch; any other clicked view, here the cancel button, just dismisses.
            contentTv.post(new Runnable() {
                @Override
                public void run() {
                    sendMessage();
                }
            });
        } else {
            dismiss();
        }
    }

    /**
     * 发送卡片消息
     */
    private void sendMessage() {
        // The note is read on the UI thread before handing off, so the background task never
        // touches the EditText.
        final String msg = shareMsgEtv.getText().toString();
        VExecutorManager.INSTANCE.computation().submit(new Runnable() {
            @Override
            public void run() {
                IMMessage message = IMMessage.createSendMessage(8);
                message.mChatType = chatType;
                message.mToContact = imContact;
                CardMsgContent.CardBean cardBean = new CardMsgContent.CardBean();
                cardBean.cardType = getCardType(scene);
                cardBean.msgTitle = title;
                cardBean.msgContent = content;
                cardBean.msgIcon = imgUrl;
                cardBean.jumpUrl = jumpUrl;
                message.mMsgContent = new CardMsgContent(cardBean);
                // The note is parked on the callback so onSuccess can hand it to onSendSuccess;
                // mCallback must be set before confirm is tapped.
                mCallback.setWithTextString(msg);
                IMHelper.getInstance().sendMessage(message, mCallback);
            }
        });
        // Dismisses without waiting for the send; success or failure arrives only through the
        // callback.
        dismiss();
    }

    /**
     * Maps scene to a card type: 3 gives 36, 2 gives 14, and any other value, for example 0, gives
     * 26.
     */
    private int getCardType(int scene) {
        int result;
        if (scene == 3) {
            result = 36;
        } else if (scene == 2) {
            result = 14;
        } else {
            result = 26;
        }
        return result;
    }

    /**
     * Each hook runs the base handling first and then the subclass hook; success passes back the
     * note stored by setWithTextString, failure passes nothing.
     */
    public abstract static class ChatSendCallback extends NetworkCallbackFactory.AbsRespDefaultCallback {
        private String withTextString;

        @Override
        public void onSuccess(Object arg) {
            super.onSuccess(arg);
            onSendSuccess(getWithTextString());
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            onSendFail();
        }

        public abstract void onSendSuccess(String withTextString);

        public abstract void onSendFail();

        public String getWithTextString() {
            return withTextString;
        }

        public void setWithTextString(String withTextString) {
            this.withTextString = withTextString;
        }
    }
}
