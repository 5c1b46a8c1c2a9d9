/*
 * Builds a bottom-anchored sharing dialog that splits the caller's ShareItem array into two icon
 * rows and, when a friend-type item is present, adds a row of recent chat conversations. A static,
 * insertion-ordered table maps each share type constant to a default ShareItem, made of an icon
 * from WdShareUtil.shareDialogNewRes and a label, which callers look up through getShareItem.
 * Every constructor funnels into the six-argument one, which applies the dialog style and calls
 * initDialog to inflate the layout and fill the rows. Taps on share icons come back through
 * onClick and taps on conversations through onChatClick; each forwards to its registered listener
 * and dismisses the dialog. The public sendMsg flag records whether the last action was a
 * conversation pick handed to a chat listener.
 */
package com.jalnelix.android.wdb.share.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.share.ChatClickListener;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.login.WdLogin;
import com.jalnelix.sdkmanager.api.SDKManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own icon rows and as the ChatClickListener for the
 * conversation row; it passes itself to the row views so their taps land in onClick and
 * onChatClick.
 */
public class NewShareDialog extends Dialog implements View.OnClickListener, ChatClickListener {

  /**
   * Recent-conversation count used as recentCount when a constructor does not take one.
   */
  private static final int DEFAULT_COUNT = 4;
  /**
   * Keyed by share type; LinkedHashMap keeps the put order below, so getItems iterates in that
   * order. The map is shared by every dialog and returned without wrapping, so a caller that
   * changes it changes the defaults for all dialogs.
   */
  private static final Map<Integer, ShareDialog.ShareItem> ITEMS;

  static {
    ITEMS = new LinkedHashMap<>();
    // Reloads the icon array when it is missing or shorter than ten entries; the puts below read
    // indices 2 through 22, so the array must hold at least 23 entries or class initialisation
    // fails.
    if (WdShareUtil.shareDialogNewRes == null || WdShareUtil.shareDialogNewRes.length < 10) {
      WdShareUtil.shareDialogNewRes = WdShareUtil.loadIntArray("shareDialogNewR");
    }
    // Several types share an icon index and label, e.g. both copy-link types use index 7 and both
    // forward types use index 15, so only the type key tells them apart.
    ITEMS.put(ShareDialog.SHARE_TYPE_SINA, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_SINA, WdShareUtil.shareDialogNewRes[2], "微博"));// weibo
    ITEMS.put(ShareDialog.SHARE_TYPE_SINA_PASSWORD, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_SINA_PASSWORD, WdShareUtil.shareDialogNewRes[2], "微博"));// weibo
    ITEMS.put(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND, WdShareUtil.shareDialogNewRes[3], "微信"));// weixin
    ITEMS.put(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP, WdShareUtil.shareDialogNewRes[4], "朋友圈"));// weixin_circle
    ITEMS.put(ShareDialog.SHARE_TYPE_QQ, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_QQ, WdShareUtil.shareDialogNewRes[5], "QQ"));// qq
    ITEMS.put(ShareDialog.SHARE_TYPE_QQ_ZONE, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_QQ_ZONE, WdShareUtil.shareDialogNewRes[6], "QQ空间"));// qq space
    ITEMS.put(ShareDialog.SHARE_TYPE_COPYURL, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_COPYURL, WdShareUtil.shareDialogNewRes[7], "复制链接"));// copy_link
    ITEMS.put(ShareDialog.SHARE_TYPE_ALBUMS, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_ALBUMS, WdShareUtil.shareDialogNewRes[8], "保存图片"));// save_pic
    ITEMS.put(ShareDialog.SHARE_TYPE_QR_CODE,new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_QR_CODE,WdShareUtil.shareDialogNewRes[9],"分享海报"));//poster
    ITEMS.put(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_VIDEO,new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_VIDEO,WdShareUtil.shareDialogNewRes[10],"微信"));// weixin
    ITEMS.put(ShareDialog.SHARE_TYPE_JALNELIX_FRIEND,new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_JALNELIX_FRIEND,WdShareUtil.shareDialogNewRes[11],"微店好友"));// im
    ITEMS.put(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO,new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO,WdShareUtil.shareDialogNewRes[12],"朋友圈"));// weixin_circle
    ITEMS.put(ShareDialog.SHARE_TYPE_MORE, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_MORE, WdShareUtil.shareDialogNewRes[13], "更多"));
    ITEMS.put(ShareDialog.SHARE_TYPE_POSTER, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_POSTER, WdShareUtil.shareDialogNewRes[9], "分享海报"));// poster
    ITEMS.put(ShareDialog.SHARE_TYPE_TEXT, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_TEXT, WdShareUtil.shareDialogNewRes[13], "文本分享"));
    ITEMS.put(ShareDialog.SHARE_TYPE_COPY_TEXT, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_COPY_TEXT, WdShareUtil.shareDialogNewRes[7], "复制链接"));//copy_link
    ITEMS.put(ShareDialog.SHARE_TYPE_WEIDIAN_PASSWORD, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_WEIDIAN_PASSWORD, WdShareUtil.shareDialogNewRes[14], "分享口令"));//password
    ITEMS.put(ShareDialog.SHARE_TYPE_FORWARD, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_FORWARD, WdShareUtil.shareDialogNewRes[15], "转发"));//forward
    ITEMS.put(ShareDialog.SHARE_TYPE_POSTER_FORWARD, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_POSTER_FORWARD, WdShareUtil.shareDialogNewRes[15], "转发"));//forward
    ITEMS.put(ShareDialog.SHARE_TYPE_GROUP_QRCODE, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_GROUP_QRCODE, WdShareUtil.shareDialogNewRes[16], "群二维码"));//group_qrcode
    ITEMS.put(ShareDialog.SHARE_TYPE_SKIP_POPULAR, new ShareDialog.ShareItem(ShareDialog.SHARE_TYPE_SKIP_POPULAR, WdShareUtil.shareDialogNewRes[17], "推广作品"));
    ITEMS.put(ShareDialog.REPORT, new ShareDialog.ShareItem(ShareDialog.REPORT, WdShareUtil.shareDialogNewRes[18], "举报"));
    ITEMS.put(ShareDialog.GO_HOME, new ShareDialog.ShareItem(ShareDialog.GO_HOME, WdShareUtil.shareDialogNewRes[19], "首页"));
    ITEMS.put(ShareDialog.DELETE, new ShareDialog.ShareItem(ShareDialog.DELETE, WdShareUtil.shareDialogNewRes[20], "删除"));
    ITEMS.put(ShareDialog.USER_TOP, new ShareDialog.ShareItem(ShareDialog.USER_TOP, WdShareUtil.shareDialogNewRes[21], "置顶"));
    ITEMS.put(ShareDialog.CANCEL_USER_TOP, new ShareDialog.ShareItem(ShareDialog.CANCEL_USER_TOP, WdShareUtil.shareDialogNewRes[22], "取消置顶"));
  }

  /**
   * Receives the share type of a tapped icon; protected so subclasses can read or replace it.
   */
  protected ShareDialog.OnShareListener mListener;
  private ChatClickListener chatListener;
  private Context mContext;
  private ShareItemScrollView otherLine;
  private ShareItemScrollView thirdLine;
  private ChatItemScrollView friendLine;
  /**
   * True only after a conversation tap was handed to chatListener; reset to false by initDialog
   * and by every icon tap.
   */
  public boolean sendMsg = false;

  /**
   * Default six-item set with no listener; any null returned by getShareItem is skipped later in
   * initDialog.
   */
  public NewShareDialog(Context context) {
    this(context, null, new ShareDialog.ShareItem[] {
        getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND),
        getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP),
        getShareItem(ShareDialog.SHARE_TYPE_SINA),
        getShareItem(ShareDialog.SHARE_TYPE_QQ),
        getShareItem(ShareDialog.SHARE_TYPE_QQ_ZONE),
        getShareItem(ShareDialog.SHARE_TYPE_COPYURL_ADD_TITLE),
    }, null, null);
  }

  public NewShareDialog(Context context, ShareDialog.ShareItem[] shareItemsArray) {
    this(context, null, shareItemsArray, null, null);
  }

  /**
   * Preset six-item set wired to the given listener.
   */
  public NewShareDialog(Context context, ShareDialog.OnShareListener onShareListener) {
    this(context, null, new ShareDialog.ShareItem[] {
        getShareItem(ShareDialog.SHARE_TYPE_SINA),
        getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND),
        getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP),
        getShareItem(ShareDialog.SHARE_TYPE_COPYURL),
        getShareItem(ShareDialog.SHARE_TYPE_ALBUMS),
        getShareItem(ShareDialog.SHARE_TYPE_REPORT)
    }, null, onShareListener);
  }

  public NewShareDialog(Context context, ShareDialog.ShareItem[] shareItemsArray, ShareDialog.OnShareListener onShareListener) {
    this(context, null, shareItemsArray, null, onShareListener);
  }

  public NewShareDialog(Context context, ShareDialog.ShareItem[] shareItemsArray, ShareDialog.OnShareListener onShareListener, int recentCount) {
    this(context, null, shareItemsArray, null, onShareListener, recentCount);
  }

  public NewShareDialog(Context context, String title, ShareDialog.ShareItem[] shareItemsArray, ShareDialog.OnShareListener onShareListener) {
    this(context, title, shareItemsArray, null, onShareListener);
  }

  public NewShareDialog(Context context, String title, ShareDialog.ShareItem[] shareItemsArray,
      ShareDialog.ShareItem[] shareItems, ShareDialog.OnShareListener onShareListener) {
    // Uses DEFAULT_COUNT as the recent-conversation count.
    this(context, title, shareItemsArray, null, onShareListener, DEFAULT_COUNT);
  }

  public NewShareDialog(Context context, String title, ShareDialog.ShareItem[] shareItemsArray,
      ShareDialog.ShareItem[] shareItems, ShareDialog.OnShareListener onShareListener, int recentCount) {
    // The style comes from another module's R class; initDialog runs after super so the dialog's
    // Window exists for setContentView and the layout changes.
    super(context, com.fenvolin.weidian.buyer.R.style.wdb_dialog_bottom2top);
    initDialog(context, title, shareItemsArray, shareItems, onShareListener, recentCount);
  }

  /**
   * 设置分享监听
   */
  public void setListener(ShareDialog.OnShareListener listener) {
    // Each public entry point calls checkInit("Share") before doing its own work.
    SDKManager.getInstance().checkInit("Share");
    mListener = listener;
  }

  /**
   * 设置聊天Item监听
   */
  public void setChatListener(ChatClickListener listener) {
    SDKManager.getInstance().checkInit("Share");
    chatListener = listener;
  }

  /**
   * 获取默认ShareItem
   */
  public static ShareDialog.ShareItem getShareItem(int type) {
    SDKManager.getInstance().checkInit("Share");
    // Returns null for a type that has no entry in ITEMS.
    return ITEMS.get(type);
  }

  /**
   * 获取item集合
   */
  public static Map<Integer, ShareDialog.ShareItem> getItems() {
    SDKManager.getInstance().checkInit("Share");
    return ITEMS;
  }


  @Override
  public void onClick(View v) {
    SDKManager.getInstance().checkInit("Share");
    // Row views must tag each icon with its Integer share type; the cast fails on a missing or
    // non-Integer tag.
    int shareType = (Integer) v.getTag();

    sendMsg = false;
    //  保存图片、复制链接及类型9不需要判断网络情况
    boolean idSaveItem = (ShareDialog.SHARE_TYPE_ALBUMS == shareType || ShareDialog.SHARE_TYPE_COPYURL == shareType || ShareDialog.SHARE_TYPE_COPYURL_ADD_TITLE == shareType);
    // For every other type, having no network shows the toast and returns without notifying the
    // listener or dismissing, so the dialog stays open.
    if (!idSaveItem && !WdShareUtil.isNetworkAvailable(mContext)) {
      WdShareUtil.showToast(mContext, WdShareUtil.noNetworkTip, Toast.LENGTH_SHORT);
      return;
    }
    if (mListener != null) {
      mListener.onShare(shareType);
    }
    // Dismisses even when no listener is set.
    dismiss();
  }

  @Override
  public void onChatClick(IMConversation conversation) {
    SDKManager.getInstance().checkInit("Share");
    // A null conversation or one without a participant is ignored, and the dialog stays open.
    if (null != conversation && conversation.mParticipant != null) {
      if (chatListener != null) {
        chatListener.onChatClick(conversation);
        // Set after the callback returns, so sendMsg still reads false while the chat listener
        // runs.
        sendMsg = true;
      }
      // Dismisses whether or not a chat listener is set.
      dismiss();
    }
  }

  /**
   * Friend-type entries switch on the conversation row, the listed tool types go to otherLine, and
   * everything else goes to thirdLine.
   */
  private void initDialog(Context context, String mTitle, ShareDialog.ShareItem[] items,
      ShareDialog.ShareItem[] extraItems, ShareDialog.OnShareListener onShareListener, int recentCount) {
    setCancelable(true);
    setCanceledOnTouchOutside(true);

    boolean showRecent = false;
    boolean showMultiSpaceGroup = false;
    sendMsg = false;

    mContext = context;
    mListener = onShareListener;
    // The content view must be set before the findViewById calls below, which would otherwise
    // return null.
    setContentView(R.layout.wdb_share_new_dialog);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.gravity = Gravity.BOTTOM;
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(lp);

    // A nonzero value is used as a drawable resource id for the window background; zero falls back
    // to the white color resource.
    if (WdShareUtil.getDialogBackgroundColor() != 0) {
      getWindow().setBackgroundDrawableResource(WdShareUtil.getDialogBackgroundColor());
    } else {
      getWindow().setBackgroundDrawableResource(R.color.wdb_share_white);
    }

    thirdLine = findViewById(R.id.third_app_line);
    otherLine = findViewById(R.id.other_line);
    friendLine = findViewById(R.id.app_friend);

    View.OnClickListener cancelListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Posts a cancel message with Integer.MAX_VALUE as its payload before dismissing;
        // mListener is not called on cancel.
        WDMessager.getInstance().post("platform_share_cancel", Integer.MAX_VALUE);
        dismiss();
      }
    };
    // Only cancel_view is checked for presence; both views get the same listener, and an exception
    // here is printed instead of stopping setup.
    try {
      View cancelView = findViewById(R.id.cancel_view);
      View cancelBtn = findViewById(R.id.cancel_btn);
      if (cancelView != null) {
        cancelView.setOnClickListener(cancelListener);
        cancelBtn.setOnClickListener(cancelListener);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    TextView title = findViewById(R.id.title);
    // A null or empty title falls back to the default text.
    if (TextUtils.isEmpty(mTitle)) {
      title.setText("分享至");
    } else {
      title.setText(mTitle);
    }

    // When items is null, both icon rows keep the visibility set in the layout and only the
    // conversation row is handled.
    if (items != null) {

      List<ShareDialog.ShareItem> shareItems = new ArrayList<>();
      List<ShareDialog.ShareItem> otherLinesItems = new ArrayList<>();

      // Example: items {SHARE_TYPE_ALBUMS, SHARE_TYPE_COPYURL, SHARE_TYPE_JALNELIX_FRIEND} put
      // ALBUMS in thirdLine and COPYURL in otherLine, and the friend item turns on showRecent
      // without adding an icon.
      for (ShareDialog.ShareItem item : items) {
        if (item == null) {
          continue;
        }
        if (item.shareType == ShareDialog.SHARE_TYPE_JALNELIX_FRIEND) {
          showRecent = true;
          // A spaceGroup key with any value lets getVDFriend put the space group conversation
          // first.
          if (item.extension != null && item.extension.containsKey("spaceGroup")) {
            showMultiSpaceGroup = true;// support multi spacegroup
          }
          continue;
        }
        if (item.shareType == ShareDialog.SHARE_TYPE_WEIDIAN_PASSWORD || item.shareType == ShareDialog.SHARE_TYPE_POSTER || item.shareType == ShareDialog.SHARE_TYPE_COPYURL || item.shareType == ShareDialog.SHARE_TYPE_QR_CODE || item.shareType == ShareDialog.SHARE_TYPE_GROUP_QRCODE
            || item.shareType == ShareDialog.SHARE_TYPE_SKIP_POPULAR || item.shareType == ShareDialog.REPORT || item.shareType == ShareDialog.GO_HOME || item.shareType == ShareDialog.DELETE || item.shareType == ShareDialog.USER_TOP
            || item.shareType == ShareDialog.CANCEL_USER_TOP) {
          otherLinesItems.add(item);

        } else {
          shareItems.add(item);
        }
      }

      // A row with no items is hidden instead of left empty.
      if (!shareItems.isEmpty()) {
        thirdLine.setVisibility(View.VISIBLE);
        thirdLine.setShareItems(shareItems, this);
      } else {
        thirdLine.setVisibility(View.GONE);
      }

      if (!otherLinesItems.isEmpty()) {
        otherLine.setVisibility(View.VISIBLE);
        otherLine.setShareItems(otherLinesItems, this);
      } else {
        otherLine.setVisibility(View.GONE);
      }
    }

    // Hidden by default; getVDFriend shows it only when it finds conversations to list.
    friendLine.setVisibility(View.GONE);
    if (showRecent) {
      getVDFriend(showMultiSpaceGroup);
    }
  }

  /**
   * Leaves the row hidden and returns when the user is not logged in or no conversation passes the
   * filter.
   */
  private void getVDFriend(boolean showMultiSpaceGroup) {
    if (!WdLogin.getInstance().isLogin()) {
      return;
    }
    List<IMConversation> conversations = IMConversationManager.getAllConversation();
    // allCount is taken before filtering, so the row gets the unfiltered total, e.g. 10
    // conversations of which 6 pass give a list of 6 with allCount 10.
    int allCount = conversations == null ? 0 : conversations.size();
    conversations = conversations == null ? null : conversationFilter(conversations);

    if (null == conversations || conversations.isEmpty()) {
      return;
    }

    // space group conversation id
    IMConversation spaceGroup = null;
    // Looks up a fixed conversation id; it is used only when it exists and the caller asked for
    // multiple space groups.
    if (IMConversationManager.hasConversation(7070000000000000000L)) {
      spaceGroup = IMConversationManager.getConversation(7070000000000000000L, 0, false);
    }

    if (spaceGroup != null && showMultiSpaceGroup) {
      // Inserted at index 0 of the filtered copy, so it shows first; the list returned by
      // getAllConversation is not changed.
      conversations.add(0, spaceGroup);
    }

    friendLine.setVisibility(View.VISIBLE);
    // Passes this as both the click listener and the chat listener.
    friendLine.setShareItems(conversations, this, this, allCount);
  }

  /**
   * Returns a new list holding entries with chat type 0 whose participant has contact type 0, plus
   * every entry with chat type 1; all other entries are dropped.
   */
  private List<IMConversation> conversationFilter(List<IMConversation> conversations) {
    List<IMConversation> filteredList = new ArrayList<IMConversation>();
    for (IMConversation entry : conversations) {
      if (entry.mChatType == 0 &&
          entry.getParticipant().getContactType() == 0) {
        filteredList.add(entry);
      } else if (entry.mChatType == 1) {
        filteredList.add(entry);
      }
    }
    // The row shows conversations in whatever order this call leaves filteredList.
    IMConversationManager.sort(filteredList);
    return filteredList;
  }
}
