/*
 * Builds the link share panel from a ShareLinkPanelBean and a ShareDO. It either shares at once to
 * the single channel named in the bean's directScene, or builds a NewShareDialog of share items
 * and wires one LinkShareHandler as both its share and chat listener. The handler routes each
 * tapped channel to a panel switch, a navigation, a broadcast message or a ShareJump call, and
 * sends link cards to chat contacts through ChatDialog. Title and content for each channel are
 * picked from the panel text and the user's from value, with a per-channel swap of title and
 * content applied around each build.
 */
package share.panel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.share.ChatClickListener;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.ChatDialog;
import com.jalnelix.android.wdb.share.view.NewShareDialog;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.jalnelix.androd.lib.toast.ToastManager;

import java.util.HashMap;
import java.util.Map;

public class LinkSharePanel extends SharePanel {
    private Context context;
    /**
     * Stays null when the factory returns no share items; bindListeners, show, dismiss and
     * isShowing each check for that.
     */
    private NewShareDialog shareDialog;

    /**
     * The direct share is tried first, yet the dialog is still built and bound either way; the
     * outcome is only recorded in directShare, which isDirectShare exposes.
     */
    public LinkSharePanel(Context context, ShareLinkPanelBean linkPanelBean, ShareDO shareDO) {
        if (tryDirectShare(context, linkPanelBean, shareDO.userInfo)) {
            directShare = true;
        }
        //设置扩展项
        setExtras(shareDO.extensionInfo);
        setupDialog(context, shareDO.headerInfo, linkPanelBean);
        bindListeners(context, linkPanelBean, shareDO.userInfo);
    }

    /**
     * Returns true only when directScene holds exactly one part, such as "3"; "3_5" splits into
     * two parts and returns false, as does an empty or missing scene. The scene goes to a fresh
     * LinkShareHandler's onShare, separate from the dialog's handler. Any exception, such as
     * NumberFormatException from a non-numeric scene or one thrown during the share, is printed
     * and reported as false.
     */
    private boolean tryDirectShare(Context context, ShareLinkPanelBean linkPanelBean, ShareDO.ShareUserInfo userInfo) {
        this.context = context;
        if (linkPanelBean == null || linkPanelBean.content == null) {
            return false;
        }
        String shareTypeString = linkPanelBean.content.directScene;
        if (TextUtils.isEmpty(shareTypeString)) {
            return false;
        }
        String[] sharetypes = shareTypeString.split("_");
        if (sharetypes.length > 1) {
            return false;
        }
        try {
            int shareType = Integer.valueOf(sharetypes[0]);
            LinkShareHandler shareHandler;
            shareHandler = new LinkShareHandler(context, linkPanelBean.content);
            shareHandler.setUserInfo(userInfo);
            shareHandler.onShare(shareType);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void setupDialog(Context context, ShareDO.ShareHeaderBean headerBean, ShareLinkPanelBean linkPanelBean) {
        // panelType is kept on the panel so the handler's tracking maps and ShareJump calls can
        // read it.
        panelType = linkPanelBean.panelType;
        ShareDialog.ShareItem[] shareItems = ShareItemFactory.getLinkShareItems(linkPanelBean, true);
        // With no items no dialog is made, so show falls back to reporting the panel as dismissed.
        if (shareItems == null) {
            return;
        }
        // 设置扩展项
        applyExtensions(shareItems);
        shareDialog = new NewShareDialog(context, shareItems, null, 4);
    }


    /**
     * 设置扩展项
     */
    private void applyExtensions(ShareDialog.ShareItem[] shareItems) {
        // Only the in-app friend item gets an extension map: {"spaceGroup":"1"} when extras
        // contain a spaceGroup key, whatever its value, and an empty map otherwise. Every other
        // item is left as it is.
        for (ShareDialog.ShareItem shareItem : shareItems) {
            if (shareItem.shareType == ShareDialog.SHARE_TYPE_JALNELIX_FRIEND) {
                if (getExtras() != null && getExtras().containsKey("spaceGroup")) {
                    shareItem.extension = new HashMap<>(1);
                    shareItem.extension.put("spaceGroup", "1");
                } else {
                    shareItem.extension = new HashMap<>();
                }
            }
        }
    }

    private void bindListeners(Context context, ShareLinkPanelBean linkPanelBean, ShareDO.ShareUserInfo shareUserInfo) {
        // Nothing to bind when setupDialog made no dialog.
        if (shareDialog == null) {
            return;
        }
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dialog closed after a chat message was sent goes to finishSend and skips the
                // dismiss callback; any other close tells the switch listener the panel is gone.
                if (shareDialog.sendMsg) {
                    finishSend();
                    return;
                }
                panelSwitchListener.onPanelDismiss();
            }
        });

        // One handler serves both channel taps and contact taps, so both read the same userInfo
        // and link panel.
        LinkShareHandler shareHandler = new LinkShareHandler(context, linkPanelBean.content);
        shareHandler.setUserInfo(shareUserInfo);
        shareDialog.setListener(shareHandler);
        shareDialog.setChatListener(shareHandler);
    }

    /**
     * The link panel keeps no replaceable URL: getUrl gives null and setUrl ignores its argument.
     */
    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void setUrl(String url) {
        return;
    }

    @Override
    public void show() {
        if (shareDialog != null) {
            shareDialog.show();
        } else {
            // nothing to show: the page closes as when the panel is dismissed
            panelSwitchListener.onPanelDismiss();
        }
    }

    @Override
    public void dismiss() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return shareDialog != null && shareDialog.isShowing();
    }

    @Override
    public String getPanelName() {
        return "share";
    }

    /**
     * Chooses one channel's text from content and title by scene, where the scene comes from
     * sceneForFrom (2 for item, 3 for shop, 5 otherwise). For example WEIXIN_FRIENDGROUP with
     * scene 3 gives the title in 【】 brackets followed by the content, while SINA with scene 5 and
     * COPYURL with scene 4 match no case and fall through to the end.
     */
    private String pickText(String content, String title, int shareType, Integer scene) {
        if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP) {
            if (scene == null) {
                return title;
            } else if (scene == 2) {
                return "这个宝贝不错：" + content;
            } else if (scene == 3) {
                return "【" + title + "】" + content;
            } else if (scene == 4) {
                return title;
            } else if (scene == 5) {
                return title;
            }
        } else if (shareType == ShareDialog.SHARE_TYPE_SINA || shareType == ShareDialog.SHARE_TYPE_SINA_PASSWORD) {
            if (scene == null) {
                return content;
            } else if (scene == 3 || scene == 4) {
                return "【" + title + "】" + content;
            }
        } else if (shareType == ShareDialog.SHARE_TYPE_COPYURL) {
            if (scene == null) {
                return title;
            } else if (scene == 2) {
                return content;
            } else if (scene == 3) {
                return title;
            } else if (scene == 5) {
                return title;
            }
        }
        // Reached by every other channel, such as WEIXIN_FRIEND or JALNELIX_FRIEND, and by
        // unmatched scenes of the three channels above: scene 3 gives the title, anything else the
        // content.
        if (scene != null && scene == 3) {
            return title;
        }
        return content;
    }

    /**
     * Takes title before content, the reverse of pickText. Scene 2 gives the title, scene 3 a
     * fixed store invitation line, and any other scene, null included, the content.
     */
    private String pickStoreText(String title, String content, Integer scene) {
        String selContent = content;
        if (scene != null && scene == 2) {
            selContent = title;
        } else if (scene != null && scene == 3) {
            selContent = "这家店不错，进来看看吧";
        }
        return selContent;
    }

    /**
     * Maps the user's from value to a scene: "item" is 2, "shop" is 3, and "profile", any other
     * value or null is 5, so the result is never null. Calling equals on the literal lets a null
     * from reach the default.
     */
    private Integer sceneForFrom(String from) {
        if ("item".equals(from)) {
            return 2;
        } else if ("shop".equals(from)) {
            return 3;
        } else if ("profile".equals(from)) {
            return 5;
        }
        return 5;
    }

    private void finishSend() {
    }

    /**
     * Handles a channel tap through onShare and a contact tap through onChatClick. It reads and
     * temporarily rewrites the linkPanel object it holds, and uses the outer panel's panelType,
     * extras, invokeType and switch listener.
     */
    public class LinkShareHandler implements ChatClickListener, ShareDialog.OnShareListener {
        Context context;
        private ShareLinkPanelBean.LinkPanel linkPanel;
        private ShareDO.ShareUserInfo userInfo;
        /**
         * utId and utFrom keep their initial values unless setUserInfo gets a user with utInfo;
         * they are passed to ShareJump.share.
         */
        private String utId = "";
        private String utFrom = "";

        public LinkShareHandler(Context context, ShareLinkPanelBean.LinkPanel linkPanel) {
            this.context = context;
            this.linkPanel = linkPanel;
        }

        public void setUserInfo(ShareDO.ShareUserInfo userInfo) {
            this.userInfo = userInfo;
            if (userInfo != null && userInfo.utInfo != null) {
                utId = userInfo.utInfo.id;
                utFrom = userInfo.utInfo.from;
            }
        }

        /**
         * 指定分享渠道
         */
        @Override
        public void onShare(int shareType) {
            // Runs before every branch so ShareJump holds this panel's mini program type and
            // invoke type before any share.
            configureShareJump();

            // Poster-style channels hand over to the poster panel instead of sharing here. The
            // tracking map records the channel, panelType minus one as the share type, the URL
            // only when non-empty, and panelType itself; the shared invokeType is then reset to
            // "0".
            if (shareType == ShareDialog.SHARE_TYPE_QR_CODE || shareType == ShareDialog.SHARE_TYPE_POSTER || shareType == ShareDialog.SHARE_TYPE_GROUP_QRCODE) {
                panelSwitchListener.onSwitch("poster");
                WDUT.trackClickEvent("");

                Map<String, Object> params = new NullMap();
                params.put(WdShareUtil.shareRelationParam, WdShareUtil.shareRelationValue);
                params.put(WdShareUtil.channelParam, "poster");
                params.put(WdShareUtil.shareTypeParam, panelType - 1);
                if (!TextUtils.isEmpty(linkPanel.url)) {
                    params.put(WdShareUtil.shareUrlParam, linkPanel.url);
                }
                params.put(WdShareUtil.panelTypeParam,panelType);
                WDUT.trackClickEvent(WdShareUtil.shareLibName, params);
                WdShareUtil.invokeType = String.valueOf(0);
            } else if (shareType == ShareDialog.SHARE_TYPE_TEXT) {
                panelSwitchListener.onSwitch("text");
            } else if (shareType == ShareDialog.SHARE_TYPE_WEIDIAN_PASSWORD) {
                panelSwitchListener.onSwitch("password");

                Map<String, Object> params = new NullMap();
                params.put(WdShareUtil.shareRelationParam, WdShareUtil.shareRelationValue);
                params.put(WdShareUtil.channelParam, "PassPhaseSharer");
                params.put(WdShareUtil.shareTypeParam, panelType - 1);
                if (!TextUtils.isEmpty(linkPanel.url)) {
                    params.put(WdShareUtil.shareUrlParam, linkPanel.url);
                }
                params.put(WdShareUtil.panelTypeParam,panelType);
                WDUT.trackClickEvent(WdShareUtil.shareLibName, params);
                WdShareUtil.invokeType = String.valueOf(0);
            } else if (shareType == ShareDialog.SHARE_TYPE_SKIP_POPULAR) {
                // Acts only when extras hold a skipPopular map: its jumpUrl is opened and the tap
                // tracked. Without that map the tap does nothing.
                Map skipData = null;
                Map extras = getExtras();
                if (extras != null && extras.containsKey("skipPopular")) {
                    skipData = (Map) getExtras().get("skipPopular");
                }
                if (skipData != null) {
                    String url = (String) skipData.get("jumpUrl");
                    Nav.from(context).toUri(url);
                    Map<String, Object> params = new NullMap();
                    params.put(WdShareUtil.shareRelationParam, WdShareUtil.shareRelationValue);
                    params.put(WdShareUtil.channelParam, "skipPopular");
                    params.put(WdShareUtil.shareTypeParam, panelType - 1);
                    if (!TextUtils.isEmpty(linkPanel.url)) {
                        params.put(WdShareUtil.shareUrlParam, linkPanel.url);
                    }
                    params.put(WdShareUtil.panelTypeParam,panelType);
                    WDUT.trackClickEvent(WdShareUtil.shareLibName, params);
                    WdShareUtil.invokeType = String.valueOf(0);
                }
            } else if (shareType > ShareDialog.SHARE_TYPE_SKIP_POPULAR) {
                Map eventDataParams = new HashMap<>();
                eventDataParams.put("pageKey", getPageKey());
                eventDataParams.put("shareType", String.valueOf(shareType));
                WDMessager.getInstance().post("WDBShareOnlyDisplayFunction", eventDataParams);
                ((Activity) context).finish();
            } else {
                // The swap rewrites linkPanel's title and content in place, so buildTitle and
                // buildContent read the swapped text.
                swapTitleAndContent(shareType);
                ShareJump.share(context, buildTitle(shareType), buildContent(shareType), linkPanel.imageUrl, linkPanel.url,
                        shareType, utFrom, null, utId, null, null,
                        linkPanel.path, linkPanel.userName, false,panelType,getExtras());
                // swap back: each share swaps the panel's own title and content
                swapTitleAndContent(shareType);
            }

        }

        @Override
        public void onChatClick(final IMConversation conversation) {
            // Without a conversation, a participant or a link panel, nothing happens and nothing
            // is tracked.
            if (conversation == null || conversation.mParticipant == null || linkPanel == null) {
                return;
            }
            String from = null;
            if (userInfo != null) {
                from = userInfo.from;
            }
            // A participant with this fixed id is not chatted with. When extras hold a spaceGroup
            // key, a non-null spaceGroup map is serialized to JSON and opened as the talk_share
            // URI's spaceGroup query parameter. In every case the panel is then dismissed and
            // reported gone, and no chat dialog or tracking follows.
            if (conversation.getParticipant().mId == 7070000000000000000L) {
                if (getExtras() != null && getExtras().containsKey("spaceGroup")) {
                    Uri.Builder uriBuilder = Uri.parse("weidianbuyer://wdb/talk_share").buildUpon();
                    Map spaceGroup = (Map) getExtras().get("spaceGroup");
                    if (spaceGroup != null) {
                        // A fastjson JSONObject serializes itself; any other map goes through
                        // JSON.toJSONString.
                        String stringValue = spaceGroup instanceof JSONObject ? ((JSONObject) spaceGroup).toJSONString() : JSON.toJSONString(spaceGroup);
                        uriBuilder.appendQueryParameter("spaceGroup", stringValue);
                        Nav.from(context).toUri(uriBuilder.build());
                    }
                }
                dismiss();
                panelSwitchListener.onPanelDismiss();
                return;
            }

            //是否需要好友分享文案置换
            configureShareJump();
            // Title and content are built between two swaps, before the dialog shows. The dialog
            // keeps the swapped text, while linkPanel is restored for later taps.
            swapTitleAndContent(ShareDialog.SHARE_TYPE_JALNELIX_FRIEND);
            final ChatDialog dialog = new ChatDialog(context);
            // originalUrl is used when non-empty, otherwise url.
            dialog.setData(conversation.mChatType, conversation.mParticipant,
                    buildTitle(ShareDialog.SHARE_TYPE_JALNELIX_FRIEND), buildContent(ShareDialog.SHARE_TYPE_JALNELIX_FRIEND),
                    linkPanel.imageUrl, TextUtils.isEmpty(linkPanel.originalUrl) ? linkPanel.url : linkPanel.originalUrl, sceneForFrom(from));
            swapTitleAndContent(ShareDialog.SHARE_TYPE_JALNELIX_FRIEND);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The dismiss report is posted to the main looper, so it runs after the
                    // current dismiss dispatch returns rather than inside it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            panelSwitchListener.onPanelDismiss();
                        }
                    });
                }
            });
            dialog.setCallback(new ChatDialog.ChatSendCallback() {
                @Override
                public void onSendSuccess(final String withTextString) {
                    // Send results are posted to the main looper, so the toast and panel callbacks
                    // run on the main thread whichever thread reports the result.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.appDefaultToast(context, "已发送");
                            // 发送文字
                            if (TextUtils.isEmpty(getWithTextString())) {
                                panelSwitchListener.onPanelDismiss();
                                return;
                            }
                            sendText(conversation.mChatType, conversation.mParticipant, getWithTextString());
                            panelSwitchListener.onPanelDismiss();
                        }
                    });
                }

                @Override
                public void onSendFail() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.appDefaultToast(context, "发送失败");
                            panelSwitchListener.onPanelDismiss();
                        }
                    });
                }

                private void sendText(int chatType, IMContact targetContact, String content) {
                    // Builds a text message addressed like the card just sent and hands it to
                    // IMHelper with a null callback.
                    final IMMessage textMessage = IMMessage.createSendMessage(1);
                    textMessage.mChatType = chatType;
                    TextMsgContent textMsgContent = new TextMsgContent(content);
                    textMessage.mMsgContent = textMsgContent;
                    textMessage.mToContact = targetContact;
                    IMHelper.getInstance().sendMessage(textMessage, null);
                }

            });

            // Tracking is recorded once the chat dialog is shown, under the friend channel,
            // whether or not a message is later sent.
            Map<String, Object> params = new NullMap();
            params.put(WdShareUtil.shareRelationParam, WdShareUtil.shareRelationValue);
            params.put(WdShareUtil.channelParam, WdShareUtil.wdFriendChannel);
            params.put(WdShareUtil.shareTypeParam, panelType - 1);
            if (!TextUtils.isEmpty(linkPanel.url)) {
                params.put(WdShareUtil.shareUrlParam, linkPanel.url);
            }
            params.put(WdShareUtil.panelTypeParam,panelType);
            WDUT.trackClickEvent(WdShareUtil.shareLibName, params);
            WdShareUtil.invokeType = String.valueOf(0);
        }

        private void configureShareJump() {
            // Copies this panel's mini program type and the outer panel's invokeType into
            // ShareJump through its static setters.
            ShareJump.setMiniProgramType(linkPanel.miniProgramType);
            ShareJump.setInvokeType(String.valueOf(invokeType));
        }

        private void swapTitleAndContent(int shareType) {
            // Also flags ShareJump as video when the panel has a videoUrl.
            // exchangeTitleAndContentForScene lists share types joined by "_"; for example "1_4"
            // with shareType 4 exchanges linkPanel.title and content once. A second call with the
            // same type restores the text, and a type listed twice cancels itself out. An entry
            // that is not an integer throws NumberFormatException.
            if (!TextUtils.isEmpty(linkPanel.videoUrl)) {
                ShareJump.setVideo(true);
            }
            if (userInfo != null
                    && !TextUtils.isEmpty(userInfo.exchangeTitleAndContentForScene)) {
                String[] scenes = userInfo.exchangeTitleAndContentForScene.split("_");
                for(String scene:scenes){
                    if(shareType == Integer.parseInt(scene)){
                        String title = linkPanel.title;
                        linkPanel.title = linkPanel.content;
                        linkPanel.content = title;
                    }
                }

            }
        }


        /**
         * Starts from linkPanel.title and changes it for two channels only. For WEIXIN_FRIEND,
         * scene 5 keeps the title; otherwise pickText's non-empty result is used: the title for
         * scene 3, the content for scene 2. So an item share puts its content in the title slot.
         * For JALNELIX_FRIEND a non-empty wdFriendTitle replaces it.
         */
        private String buildTitle(int shareType) {
            String from = null;
            if (userInfo != null) {
                from = userInfo.from;
            }
            String title = linkPanel.title;
            String str = pickText(linkPanel.content, linkPanel.title,
                    shareType, sceneForFrom(from));
            if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIEND) {
                Integer scene = sceneForFrom(from);
                if (scene != null) {
                    if (scene == 5) {
                        title = linkPanel.title;
                    } else if (!TextUtils.isEmpty(str)) {
                        title = str;
                    }
                }
            } else if (shareType == ShareDialog.SHARE_TYPE_JALNELIX_FRIEND) {
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.wdFriendTitle)) {
                        title = userInfo.wdFriendTitle;
                    }
                }
            }
            return title;
        }

        /**
         * Uses pickText's choice for most channels, for example the bracketed title plus content
         * for WEIXIN_FRIENDGROUP from a shop. WEIXIN_FRIEND uses pickStoreText instead: an item
         * share gives the title, a shop share the fixed store line. For JALNELIX_FRIEND a
         * non-empty wdFriendSubTitle wins over pickText's result.
         */
        private String buildContent(int shareType) {
            String from = null;
            if (userInfo != null) {
                from = userInfo.from;
            }
            String subtitle = pickText(linkPanel.content, linkPanel.title,
                    shareType, sceneForFrom(from));
            if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIEND) {
                subtitle = pickStoreText(linkPanel.title, linkPanel.content, sceneForFrom(from));
            } else if (shareType == ShareDialog.SHARE_TYPE_JALNELIX_FRIEND) {
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.wdFriendSubTitle)) {
                        subtitle = userInfo.wdFriendSubTitle;
                    }
                }
            }
            return subtitle;
        }
    }
}
