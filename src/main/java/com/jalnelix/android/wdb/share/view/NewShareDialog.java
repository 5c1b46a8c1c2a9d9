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

public class NewShareDialog extends Dialog implements View.OnClickListener, ChatClickListener {

  private static final int DEFAULT_COUNT = 4;
  private static final Map<Integer, ShareDialog.ShareItem> ITEMS;

  static {
    ITEMS = new LinkedHashMap<>();
    if (WdShareUtil.shareDialogNewRes == null || WdShareUtil.shareDialogNewRes.length < 10) {
      WdShareUtil.shareDialogNewRes = WdShareUtil.loadIntArray("shareDialogNewR");
    }
    ITEMS.put(5, new ShareDialog.ShareItem(5, WdShareUtil.shareDialogNewRes[2], "微博"));// weibo
    ITEMS.put(19, new ShareDialog.ShareItem(19, WdShareUtil.shareDialogNewRes[2], "微博"));// weibo
    ITEMS.put(1, new ShareDialog.ShareItem(1, WdShareUtil.shareDialogNewRes[3], "微信"));// weixin
    ITEMS.put(2, new ShareDialog.ShareItem(2, WdShareUtil.shareDialogNewRes[4], "朋友圈"));// weixin_circle
    ITEMS.put(3, new ShareDialog.ShareItem(3, WdShareUtil.shareDialogNewRes[5], "QQ"));// qq
    ITEMS.put(4, new ShareDialog.ShareItem(4, WdShareUtil.shareDialogNewRes[6], "QQ空间"));// qq space
    ITEMS.put(6, new ShareDialog.ShareItem(6, WdShareUtil.shareDialogNewRes[7], "复制链接"));// copy_link
    ITEMS.put(7, new ShareDialog.ShareItem(7, WdShareUtil.shareDialogNewRes[8], "保存图片"));// save_pic
    ITEMS.put(12,new ShareDialog.ShareItem(12,WdShareUtil.shareDialogNewRes[9],"分享海报"));//poster
    ITEMS.put(13,new ShareDialog.ShareItem(13,WdShareUtil.shareDialogNewRes[10],"微信"));// weixin
    ITEMS.put(15,new ShareDialog.ShareItem(15,WdShareUtil.shareDialogNewRes[11],"微店好友"));// im
    ITEMS.put(17,new ShareDialog.ShareItem(17,WdShareUtil.shareDialogNewRes[12],"朋友圈"));// weixin_circle
    ITEMS.put(101, new ShareDialog.ShareItem(101, WdShareUtil.shareDialogNewRes[13], "更多"));
    ITEMS.put(102, new ShareDialog.ShareItem(102, WdShareUtil.shareDialogNewRes[9], "分享海报"));// poster
    ITEMS.put(103, new ShareDialog.ShareItem(103, WdShareUtil.shareDialogNewRes[13], "文本分享"));
    ITEMS.put(16, new ShareDialog.ShareItem(16, WdShareUtil.shareDialogNewRes[7], "复制链接"));//copy_link
    ITEMS.put(18, new ShareDialog.ShareItem(18, WdShareUtil.shareDialogNewRes[14], "分享口令"));//password
    ITEMS.put(20, new ShareDialog.ShareItem(20, WdShareUtil.shareDialogNewRes[15], "转发"));//forward
    ITEMS.put(21, new ShareDialog.ShareItem(21, WdShareUtil.shareDialogNewRes[15], "转发"));//forward
    ITEMS.put(104, new ShareDialog.ShareItem(104, WdShareUtil.shareDialogNewRes[16], "群二维码"));//group_qrcode
    ITEMS.put(105, new ShareDialog.ShareItem(105, WdShareUtil.shareDialogNewRes[17], "推广作品"));
    ITEMS.put(106, new ShareDialog.ShareItem(106, WdShareUtil.shareDialogNewRes[18], "举报"));
    ITEMS.put(107, new ShareDialog.ShareItem(107, WdShareUtil.shareDialogNewRes[19], "首页"));
    ITEMS.put(108, new ShareDialog.ShareItem(108, WdShareUtil.shareDialogNewRes[20], "删除"));
    ITEMS.put(109, new ShareDialog.ShareItem(109, WdShareUtil.shareDialogNewRes[21], "置顶"));
    ITEMS.put(110, new ShareDialog.ShareItem(110, WdShareUtil.shareDialogNewRes[22], "取消置顶"));
  }

  protected ShareDialog.OnShareListener mListener;
  private ChatClickListener chatListener;
  private Context mContext;
  private ShareItemScrollView otherLine;
  private ShareItemScrollView thirdLine;
  private ChatItemScrollView friendLine;
  public boolean sendMsg = false;

  public NewShareDialog(Context context) {
    this(context, null, new ShareDialog.ShareItem[] {
        getShareItem(1),
        getShareItem(2),
        getShareItem(5),
        getShareItem(3),
        getShareItem(4),
        getShareItem(9),
    }, null, null);
  }

  public NewShareDialog(Context context, ShareDialog.ShareItem[] shareItemsArray) {
    this(context, null, shareItemsArray, null, null);
  }

  public NewShareDialog(Context context, ShareDialog.OnShareListener onShareListener) {
    this(context, null, new ShareDialog.ShareItem[] {
        getShareItem(5),
        getShareItem(1),
        getShareItem(2),
        getShareItem(6),
        getShareItem(7),
        getShareItem(899)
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
    this(context, title, shareItemsArray, null, onShareListener, DEFAULT_COUNT);
  }

  public NewShareDialog(Context context, String title, ShareDialog.ShareItem[] shareItemsArray,
      ShareDialog.ShareItem[] shareItems, ShareDialog.OnShareListener onShareListener, int recentCount) {
    super(context, com.fenvolin.weidian.buyer.R.style.wdb_dialog_bottom2top);
    initDialog(context, title, shareItemsArray, shareItems, onShareListener, recentCount);
  }

  /**
   * 设置分享监听
   */
  public void setListener(ShareDialog.OnShareListener listener) {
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
    int shareType = (Integer) v.getTag();

    sendMsg = false;
    //  保存图片、复制链接及类型9不需要判断网络情况
    boolean idSaveItem = (7 == shareType || 6 == shareType || 9 == shareType);
    if (!idSaveItem && !WdShareUtil.isNetworkAvailable(mContext)) {
      WdShareUtil.showToast(mContext, WdShareUtil.noNetworkTip, Toast.LENGTH_SHORT);
      return;
    }
    if (mListener != null) {
      mListener.onShare(shareType);
    }
    dismiss();
  }

  @Override
  public void onChatClick(IMConversation conversation) {
    SDKManager.getInstance().checkInit("Share");
    if (null != conversation && conversation.mParticipant != null) {
      if (chatListener != null) {
        chatListener.onChatClick(conversation);
        sendMsg = true;
      }
      dismiss();
    }
  }

  private void initDialog(Context context, String mTitle, ShareDialog.ShareItem[] shareItems1,
      ShareDialog.ShareItem[] shareItems2, ShareDialog.OnShareListener onShareListener, int recentCount) {
    setCancelable(true);
    setCanceledOnTouchOutside(true);

    boolean showRecent = false;
    boolean showMultiSpaceGroup = false;
    sendMsg = false;

    mContext = context;
    mListener = onShareListener;
    setContentView(R.layout.wdb_share_new_dialog);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.gravity = Gravity.BOTTOM;
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(lp);

    if (WdShareUtil.getDialogBackgroundColor() != 0) {
      getWindow().setBackgroundDrawableResource(WdShareUtil.getDialogBackgroundColor());
    } else {
      getWindow().setBackgroundDrawableResource(R.color.wdb_share_white);
    }

    thirdLine = (ShareItemScrollView) findViewById(R.id.third_app_line);
    otherLine = (ShareItemScrollView) findViewById(R.id.other_line);
    friendLine = (ChatItemScrollView) findViewById(R.id.app_friend);

    View.OnClickListener cancelListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WDMessager.getInstance().post("platform_share_cancel", Integer.MAX_VALUE);
        dismiss();
      }
    };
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

    TextView title = (TextView) findViewById(R.id.title);
    if (TextUtils.isEmpty(mTitle)) {
      title.setText("分享至");
    } else {
      title.setText(mTitle);
    }

    if (shareItems1 != null) {

      List<ShareDialog.ShareItem> shareItems = new ArrayList<>();
      List<ShareDialog.ShareItem> otherLinesItems = new ArrayList<>();

      for (ShareDialog.ShareItem item : shareItems1) {
        if (item == null) {
          continue;
        }
        if (item.shareType == 15) {
          showRecent = true;
          if (item.extension != null && item.extension.containsKey("spaceGroup")) {
            showMultiSpaceGroup = true;// support multi spacegroup
          }
          continue;
        }
        if (item.shareType == 18 || item.shareType == 102 || item.shareType == 6 || item.shareType == 12 || item.shareType == 104
            || item.shareType == 105 || item.shareType == 106 || item.shareType == 107 || item.shareType == 108 || item.shareType == 109
            || item.shareType == 110) {
          otherLinesItems.add(item);

        } else {
          shareItems.add(item);
        }
      }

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

    friendLine.setVisibility(View.GONE);
    if (showRecent) {
      getVDFriend(showMultiSpaceGroup);
    }
  }

  private void getVDFriend(boolean showMultiSpaceGroup) {
    if (!WdLogin.getInstance().isLogin()) {
      return;
    }
    List<IMConversation> conversations = IMConversationManager.getAllConversation();
    int allCount = conversations == null ? 0 : conversations.size();
    conversations = conversations == null ? null : conversationFilter(conversations);

    if (null == conversations || conversations.isEmpty()) {
      return;
    }

    // space group conversation id
    IMConversation spaceGroup = null;
    if (IMConversationManager.hasConversation(7070000000000000000L)) {
      spaceGroup = IMConversationManager.getConversation(7070000000000000000L, 0, false);
    }

    if (spaceGroup != null && showMultiSpaceGroup) {
      conversations.add(0, spaceGroup);
    }

    friendLine.setVisibility(View.VISIBLE);
    friendLine.setShareItems(conversations, this, this, allCount);
  }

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
    IMConversationManager.sort(filteredList);
    return filteredList;
  }
}
