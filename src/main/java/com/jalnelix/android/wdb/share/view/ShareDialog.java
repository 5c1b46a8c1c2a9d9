/*
 * Shows a bottom-anchored dialog with a grid of share targets and reports the tapped target's
 * integer type to a listener. A static, insertion-ordered table maps each type constant to a
 * ShareItem holding an icon resource and a label. The table is built once, at class load, from
 * either runtime-loaded resource arrays or bundled drawables, depending on the app flavor.
 * Constructors only store the title, items, listener and column cap; the views are built in
 * onCreate, so setJumpUrl only has an effect once the dialog has been created. A tap checks the
 * network, calls the listener and dismisses, while the cancel view posts a cancel message instead
 * of calling the listener.
 */
package com.jalnelix.android.wdb.share.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.share.GridLayout;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.sdkmanager.api.SDKManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @ClassName: ShareDialog
 * @Description: 分享弹窗
 */

public class ShareDialog extends Dialog implements View.OnClickListener {

	/**
	 * These codes are passed to OnShareListener.onShare and used as ITEMS keys. Their values are
	 * not contiguous, and some types share an icon and label, such as SINA and SINA_PASSWORD.
	 */
	public final static int SHARE_TYPE_WEIXIN_FRIEND = 1;
	public final static int SHARE_TYPE_WEIXIN_FRIENDGROUP = 2;
	public final static int SHARE_TYPE_SINA = 5;
	public final static int SHARE_TYPE_QQ = 3;
	public final static int SHARE_TYPE_QQ_ZONE = 4;
	public final static int SHARE_TYPE_COPYURL = 6;
	public final static int SHARE_TYPE_ALBUMS = 7;
	@Deprecated
	public final static int SHARE_TYPE_MINI_PROGRAM = 8;
	@Deprecated
	public final static int SHARE_TYPE_COPYURL_ADD_TITLE = 9;
	public final static int SHARE_TYPE_WEIXIN_FRIEND_IMAGE = 10;
	public final static int SHARE_TYPE_WEIXIN_FRIENDGROUP_IMAGE = 11;
	@Deprecated
	public final static int SHARE_TYPE_QQ_IMAGE = 1499;
	@Deprecated
	public final static int SHARE_TYPE_QQ_ZONE_IMAGE = 1599;
	public final static int SHARE_TYPE_WEIXIN_FRIEND_VIDEO = 13;
	public final static int SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO = 17;
	@Deprecated
	public final static int SHARE_TYPE_QR_CODE = 12;
	public final static int SHARE_TYPE_JALNELIX_FRIEND = 15;
	public final static int SHARE_TYPE_COPY_TEXT = 16;
	public final static int SHARE_TYPE_POSTER = 102;
	public final static int SHARE_TYPE_POSTER_FORWARD = 21;
	public static final int SHARE_TYPE_WEIDIAN_PASSWORD = 18;
	public static final int SHARE_TYPE_SINA_PASSWORD = 19;
	public static final int SHARE_TYPE_FORWARD = 20;
	public static final int SHARE_TYPE_GROUP_QRCODE = 104;
	public static final int SHARE_TYPE_SKIP_POPULAR = 105;
	public static final int SHARE_TYPE_MORE = 101;
	/**
	 * Column cap used when a constructor takes no minCount.
	 */
	private static final int DEFAULT_COUNT = 4;

	@Deprecated
	public final static int SHARE_TYPE_REPORT = 899;

	public final static int SHARE_TYPE_CHAT = 1299;
	public final static int SHARE_TYPE_TEXT = 103;
	public final static int REPORT = 106;
	public final static int GO_HOME = 107;
	public final static int DELETE = 108;
	public final static int USER_TOP = 109;
	public final static int CANCEL_USER_TOP = 110;

	/**
	 * Shared by every dialog. LinkedHashMap keeps insertion order, so getItems iterates in the
	 * order the entries are put below. Types that the current flavor's branch does not put have no
	 * entry, and getShareItem returns null for them.
	 */
	private static final Map<Integer, ShareItem> ITEMS = new LinkedHashMap<Integer, ShareItem>();


	static {
		// The flavor is read once, during class initialization; changing WdShareUtil.appFlavor
		// later does not rebuild the table.
		if (WdShareUtil.appFlavor.equals("wdbuyer")) { //买家版

			// Loads the icon array only when it is unset or has fewer than 10 entries; an array
			// already holding 10 or more entries is kept as it is.
			if (WdShareUtil.shareDialogRes == null
					|| WdShareUtil.shareDialogRes.length < 10) {
				WdShareUtil.shareDialogRes = WdShareUtil.loadIntArray("shareDialogR");
			}

			// Icons are picked by fixed index, so the order of shareDialogRes must match these
			// indices. For example, both Weibo types use index 2 and both copy-link types use
			// index 7.
			ITEMS.put(SHARE_TYPE_SINA, new ShareItem(SHARE_TYPE_SINA,
					WdShareUtil.shareDialogRes[2], "微博"));
			ITEMS.put(SHARE_TYPE_SINA_PASSWORD, new ShareItem(SHARE_TYPE_SINA_PASSWORD,
					WdShareUtil.shareDialogRes[2], "微博"));
			ITEMS.put(SHARE_TYPE_WEIXIN_FRIEND, new ShareItem(SHARE_TYPE_WEIXIN_FRIEND,
					WdShareUtil.shareDialogRes[3], "微信"));
			ITEMS.put(SHARE_TYPE_WEIXIN_FRIENDGROUP, new ShareItem(SHARE_TYPE_WEIXIN_FRIENDGROUP,
					WdShareUtil.shareDialogRes[4], "朋友圈"));
			ITEMS.put(SHARE_TYPE_QQ, new ShareItem(SHARE_TYPE_QQ,
					WdShareUtil.shareDialogRes[5], "QQ"));
			ITEMS.put(SHARE_TYPE_QQ_ZONE, new ShareItem(SHARE_TYPE_QQ_ZONE,
					WdShareUtil.shareDialogRes[6], "QQ空间"));
			ITEMS.put(SHARE_TYPE_COPYURL, new ShareItem(SHARE_TYPE_COPYURL,
					WdShareUtil.shareDialogRes[7], "复制链接"));
			ITEMS.put(SHARE_TYPE_ALBUMS, new ShareItem(SHARE_TYPE_ALBUMS,
					WdShareUtil.shareDialogRes[8], "保存图片"));
			ITEMS.put(SHARE_TYPE_QR_CODE, new ShareItem(SHARE_TYPE_QR_CODE,
					WdShareUtil.shareDialogRes[9], "分享海报"));
			ITEMS.put(SHARE_TYPE_WEIXIN_FRIEND_VIDEO, new ShareItem(SHARE_TYPE_WEIXIN_FRIEND_VIDEO,
					WdShareUtil.shareDialogRes[10], "微信"));
			ITEMS.put(SHARE_TYPE_JALNELIX_FRIEND, new ShareItem(SHARE_TYPE_JALNELIX_FRIEND,
					WdShareUtil.shareDialogRes[11], "微店好友"));
			ITEMS.put(SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO, new ShareItem(SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO,
					WdShareUtil.shareDialogRes[12], "朋友圈"));

			ITEMS.put(SHARE_TYPE_MORE, new ShareItem(SHARE_TYPE_MORE,
					WdShareUtil.shareDialogRes[13], "更多"));
			ITEMS.put(SHARE_TYPE_POSTER, new ShareItem(SHARE_TYPE_POSTER,
					WdShareUtil.shareDialogRes[9], "分享海报"));
			ITEMS.put(SHARE_TYPE_TEXT, new ShareItem(SHARE_TYPE_TEXT,
					WdShareUtil.shareDialogRes[13], "文本分享"));

			ITEMS.put(SHARE_TYPE_COPY_TEXT, new ShareItem(SHARE_TYPE_COPY_TEXT,
					WdShareUtil.shareDialogRes[7], "复制链接"));
			ITEMS.put(SHARE_TYPE_WEIDIAN_PASSWORD, new ShareItem(SHARE_TYPE_WEIDIAN_PASSWORD,
					WdShareUtil.shareDialogRes[14], "分享口令"));
			ITEMS.put(SHARE_TYPE_FORWARD, new ShareItem(SHARE_TYPE_FORWARD,
					WdShareUtil.shareDialogRes[15], "转发"));
			ITEMS.put(SHARE_TYPE_POSTER_FORWARD, new ShareItem(SHARE_TYPE_POSTER_FORWARD,
					WdShareUtil.shareDialogRes[15], "转发"));
			// From here on, icons come from shareDialogNewRes at indices 16 to 22, which this
			// block does not load.
			ITEMS.put(SHARE_TYPE_GROUP_QRCODE, new ShareItem(SHARE_TYPE_GROUP_QRCODE,
					WdShareUtil.shareDialogNewRes[16], "群二维码"));
			ITEMS.put(SHARE_TYPE_SKIP_POPULAR, new ShareItem(SHARE_TYPE_SKIP_POPULAR,
					WdShareUtil.shareDialogNewRes[17], "推广作品"));
			ITEMS.put(REPORT, new ShareItem(REPORT,
					WdShareUtil.shareDialogNewRes[18], "举报"));
			ITEMS.put(GO_HOME, new ShareItem(GO_HOME,
					WdShareUtil.shareDialogNewRes[19], "首页"));
			ITEMS.put(DELETE, new ShareItem(DELETE,
					WdShareUtil.shareDialogNewRes[20], "删除"));
			ITEMS.put(USER_TOP, new ShareItem(USER_TOP,
					WdShareUtil.shareDialogNewRes[21], "置顶"));
			ITEMS.put(CANCEL_USER_TOP, new ShareItem(CANCEL_USER_TOP,
					WdShareUtil.shareDialogNewRes[22], "取消置顶"));
		} else {
			// This branch uses bundled drawables. It adds the deprecated report,
			// copy-URL-with-title and QQ image types and the WeChat image types. It has no entries
			// for the more, poster, text, copy-text, forward, Weidian password or friend types,
			// nor for the action types 104 to 110.
			ITEMS.put(SHARE_TYPE_SINA, new ShareItem(SHARE_TYPE_SINA,
					R.drawable.wdb_share_ic_weibo, "微博"));
			ITEMS.put(SHARE_TYPE_SINA_PASSWORD, new ShareItem(SHARE_TYPE_SINA_PASSWORD,
					R.drawable.wdb_share_ic_weibo, "微博"));
			ITEMS.put(SHARE_TYPE_WEIXIN_FRIEND, new ShareItem(SHARE_TYPE_WEIXIN_FRIEND,
					R.drawable.wdb_share_ic_wechat, "微信"));
			ITEMS.put(SHARE_TYPE_WEIXIN_FRIENDGROUP, new ShareItem(SHARE_TYPE_WEIXIN_FRIENDGROUP,
					R.drawable.wdb_share_ic_wechat_friend, "朋友圈"));
			ITEMS.put(SHARE_TYPE_QQ, new ShareItem(SHARE_TYPE_QQ, R.drawable.wdb_share_ic_qq, "QQ"));
			ITEMS.put(SHARE_TYPE_QQ_ZONE, new ShareItem(SHARE_TYPE_QQ_ZONE,
					R.drawable.wdb_share_ic_qqzone, "QQ空间"));
			ITEMS.put(SHARE_TYPE_COPYURL, new ShareItem(SHARE_TYPE_COPYURL,
					R.drawable.wdb_share_ic_link, "复制链接"));
			ITEMS.put(SHARE_TYPE_ALBUMS, new ShareItem(SHARE_TYPE_ALBUMS,
					R.drawable.wdb_share_ic_save, "保存图片"));
			ITEMS.put(SHARE_TYPE_REPORT, new ShareItem(SHARE_TYPE_REPORT,
					R.drawable.wdb_share_ic_report, "举报"));
			ITEMS.put(SHARE_TYPE_COPYURL_ADD_TITLE, new ShareItem(
					SHARE_TYPE_COPYURL_ADD_TITLE, R.drawable.wdb_share_icon_copyurl_add_title, "复制链接+标题"));
			ITEMS.put(SHARE_TYPE_QR_CODE, new ShareItem(SHARE_TYPE_QR_CODE, R.drawable.wdb_share_ic_save, "分享海报"));
			ITEMS.put(SHARE_TYPE_WEIXIN_FRIEND_IMAGE, new ShareItem(SHARE_TYPE_WEIXIN_FRIEND_IMAGE,
					R.drawable.wdb_share_ic_wechat, "微信"));
			ITEMS.put(SHARE_TYPE_WEIXIN_FRIENDGROUP_IMAGE, new ShareItem(SHARE_TYPE_WEIXIN_FRIENDGROUP_IMAGE,
					R.drawable.wdb_share_ic_wechat_friend, "朋友圈"));
			ITEMS.put(SHARE_TYPE_WEIXIN_FRIEND_VIDEO, new ShareItem(
					SHARE_TYPE_WEIXIN_FRIEND_VIDEO, R.drawable.wdb_share_ic_save,
					"微信视频"));
			ITEMS.put(SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO, new ShareItem(
					SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO,
					R.drawable.wdb_share_ic_save, "朋友圈视频"));
			ITEMS.put(SHARE_TYPE_QQ_IMAGE, new ShareItem(SHARE_TYPE_QQ_IMAGE,
					R.drawable.wdb_share_ic_qq, "QQ图片"));
			ITEMS.put(SHARE_TYPE_QQ_ZONE_IMAGE, new ShareItem(SHARE_TYPE_QQ_ZONE_IMAGE,
					R.drawable.wdb_share_ic_qqzone, "QQ空间图片"));
		}
	}

	/**
	 * Replaces any listener given at construction. It works before or after show, because onClick
	 * reads mListener at tap time.
	 */
	public void setListener(OnShareListener listener){
		SDKManager.getInstance().checkInit("Share");
		mListener = listener;
	}

	protected OnShareListener mListener;

	private Context mContext;
	private GridLayout gridLayout;
	private ShareItem[] items;
	private String title;
	private int minCount;
	private LinearLayout cpsShareView;
	private Animation anim;

	/**
	 * The default targets are WeChat friend, Moments, Weibo, QQ, QQ Zone and copy URL with title.
	 * In the wdbuyer flavor the last has no table entry, so it arrives as null and initView skips
	 * it, leaving five.
	 */
	public ShareDialog(Context context) {
		this(context, null, new ShareItem[] { getShareItem(SHARE_TYPE_WEIXIN_FRIEND), getShareItem(SHARE_TYPE_WEIXIN_FRIENDGROUP),
				getShareItem(SHARE_TYPE_SINA), getShareItem(SHARE_TYPE_QQ), getShareItem(SHARE_TYPE_QQ_ZONE), getShareItem(SHARE_TYPE_COPYURL_ADD_TITLE) }, null, null);
	}

	public ShareDialog(Context context, ShareItem[] items) {
		this(context, null, items, null, null);
	}

	/**
	 * Default targets here include album and report. In the wdbuyer flavor report (899) has no
	 * entry, so it is null and gets skipped.
	 */
	public ShareDialog(Context context, OnShareListener listener) {
		this(context, null, new ShareItem[] { getShareItem(SHARE_TYPE_SINA), getShareItem(SHARE_TYPE_WEIXIN_FRIEND),
				getShareItem(SHARE_TYPE_WEIXIN_FRIENDGROUP), getShareItem(SHARE_TYPE_COPYURL), getShareItem(SHARE_TYPE_ALBUMS), getShareItem(SHARE_TYPE_REPORT) }, null, listener);
	}

	public ShareDialog(Context context, ShareItem[] items, OnShareListener listener) {
		this(context, null, items, null, listener);
	}

	public ShareDialog(Context context, ShareItem[] items,
					   OnShareListener listener, int minCount) {
		this(context, null, items, null, listener, minCount);
	}

	public ShareDialog(Context context, String title, ShareItem[] items,
					   OnShareListener listener) {
		this(context, title, items, null, listener);
	}

	/**
	 * Delegates with DEFAULT_COUNT as the column cap.
	 */
	public ShareDialog(Context context, String title, ShareItem[] items,
					   ShareItem[] extralItems, OnShareListener listener) {
		this(context, title, items, null, listener, DEFAULT_COUNT);
	}

	/**
	 * Every constructor ends here; it sets only fields, and the views are built later in onCreate.
	 */
	public ShareDialog(Context context, String title, ShareItem[] items,
					   ShareItem[] extraItems, OnShareListener listener, int minCount) {
		super(context, com.fenvolin.weidian.buyer.R.style.wdb_dialog_bottom2top);
		initDialog(context, title, items, extraItems, listener, minCount);
	}

	/**
	 * jumpUrl must be non-null. The CPS bar is shown only when the URL contains "cps_share" and
	 * the dialog has already been created. Before onCreate, cpsShareView is null, so the call does
	 * nothing, and initView hides the bar anyway. Nothing here hides the bar again for other URLs.
	 */
	public void setJumpUrl(String jumpUrl){
		SDKManager.getInstance().checkInit("Share");
		if(jumpUrl.contains("cps_share")){
			if(cpsShareView != null){
				cpsShareView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only records the arguments. items may be null or contain null entries; initView handles
	 * both.
	 */
	private void initDialog(Context context, String title, ShareItem[] items,
							ShareItem[] extraItems, OnShareListener listener, int minCount) {
		this.mContext = context;
		this.mListener = listener;
		this.items = items;
		this.title = title;
		this.minCount = minCount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wdb_share_dialog);
		initView();
	}

	private void initView() {
		// The back key and outside taps dismiss without calling the listener or posting the cancel
		// message.
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		// Hidden by default; setJumpUrl reveals it after creation.
		cpsShareView = findViewById(R.id.cps_share_view);
		cpsShareView.setVisibility(View.GONE);

		findViewById(R.id.cps_share_link_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WdShare.getInstance().topJumpHandler();
			}
		});
		// Pins the window to the bottom of the screen at full width.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);

		// A nonzero value from getDialogBackgroundColor is used as a resource id for the window
		// background; zero falls back to white.
		if (WdShareUtil.getDialogBackgroundColor() != 0) {
			getWindow().setBackgroundDrawableResource(
					WdShareUtil.getDialogBackgroundColor());
		} else {
			getWindow().setBackgroundDrawableResource(
					R.color.wdb_share_white);
		}

		gridLayout = findViewById(R.id.gridLayout);
		View cancelView = findViewById(R.id.cancel_view);

		if (cancelView != null) {
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posts a cancel event carrying Integer.MAX_VALUE through the messager, then
					// dismisses. The share listener is not called on this path.
					WDMessager.getInstance().post("platform_share_cancel",
							Integer.MAX_VALUE);
					ShareDialog.this.dismiss();
				}
			});
		}

		TextView tv = findViewById(R.id.dialog_title);
		// A null or empty title hides the title view.
		if (TextUtils.isEmpty(title)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(title);
			tv.setVisibility(View.VISIBLE);
		}

		// Counts only non-null items. Each view's tag holds its share type as an Integer, which
		// onClick reads back.
		int validItemCount = 0;
		if (items != null) {
			for (ShareItem item : items) {
				if (item != null) {
					ShareView shareView = new ShareView(getContext());
					shareView.setShareInfo(item.iconResId, item.name);
					shareView.setTag(item.shareType);
					shareView.setOnClickListener(this);
					gridLayout.addView(shareView);
					validItemCount++;
				}
			}
		}

		//列数不超过实际条目数
		int column = Math.min(minCount, validItemCount);
		// For example, minCount 4 gives 4 columns with six items, 2 columns with two items, and 0
		// columns when there are no non-null items.
		gridLayout.setColumns(column);

		// In the wdbuyer flavor the grid starts invisible. 100 ms later it is made visible while
		// the slide-in animation starts. The Handler posts to the looper of the thread running
		// onCreate.
		if (WdShareUtil.appFlavor.equals("wdbuyer")){
			anim = AnimationUtils.loadAnimation(getContext(), R.anim.wdb_share_sm_push_bottom_in_view);
			gridLayout.setVisibility(View.INVISIBLE);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					gridLayout.startAnimation(anim);
					gridLayout.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
	}

	/**
	 * Returns null for types missing from the current flavor's table. The returned item is the
	 * shared instance, so changing its fields affects every dialog.
	 */
	public static ShareItem getShareItem(int shareType) {
		SDKManager.getInstance().checkInit("Share");
		return ITEMS.get(shareType);
	}

	/**
	 * Returns the shared map itself; changes made through it alter what getShareItem returns
	 * everywhere.
	 */
	public static Map<Integer, ShareItem> getItems() {
		SDKManager.getInstance().checkInit("Share");
		return ITEMS;
	}

	@Override
	public void onClick(View view) {
		SDKManager.getInstance().checkInit("Share");
		// The tag is the Integer set in initView; a view without a tag would fail when unboxed.
		int shareType = (Integer) view.getTag();
		//相册和复制链接不需要网络
		if (shareType != SHARE_TYPE_ALBUMS && shareType != SHARE_TYPE_COPYURL  && shareType != SHARE_TYPE_COPYURL_ADD_TITLE
				&& !WdShareUtil.isNetworkAvailable(mContext)) {
			// Offline taps on any other type show a toast and return without calling the listener,
			// leaving the dialog open.
			WdShareUtil.showToast(mContext, WdShareUtil.noNetworkTip,
					Toast.LENGTH_SHORT);
			return;
		}
		// The listener runs before dismiss; with a null listener the dialog still dismisses.
		if (mListener != null) {
			mListener.onShare(shareType);
		}

		this.dismiss();
	}

	/**
	 * Receives the type constant taken from the tapped view's tag.
	 */
	public interface OnShareListener {
		public void onShare(int shareType);
	}

	/**
	 * Serializable holder of a share type, an icon resource id and a label, used both as a table
	 * entry and as a caller-supplied item.
	 */
	public static class ShareItem implements Serializable {

		public int shareType;
		public int iconResId;
		public String name;
		public HashMap<String, String> extension;

		/**
		 * Leaves extension null.
		 */
		public ShareItem(int shareType, int iconResId, String name) {
			super();
			this.shareType = shareType;
			this.iconResId = iconResId;
			this.name = name;
		}

	}

}
