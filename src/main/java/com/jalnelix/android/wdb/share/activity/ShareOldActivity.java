/*
 * Reads a JSON string from the "params" intent extra, copies its fields into this activity through
 * parse, and shows a ShareDialog whose items come from the requested scene codes. The item the
 * user picks reaches doShare through mShareListener, which sends the share to Weibo, copies the
 * link, saves the image to the album, or passes it to ShareJump.share. The activity finishes when
 * params are missing or malformed, once a share has been handed off, and whenever the dialog is
 * dismissed. Lifecycle, theme and activity-start calls are also passed to a PluginPresenter and to
 * ActivityStore.
 */
package com.jalnelix.android.wdb.share.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.compat.BaseApplication;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareOldActivity extends DefaultActivity implements IForbidPage {

    /**
     * Created during construction, so it already exists when the framework later calls
     * attachBaseContext, which needs it to build the plugin context.
     */
    PluginPresenter mPluginPresenter = new PluginPresenter(this);

    public String title;
    public String content;
    public String link;
    public String imgUrl;
    public String content_ext;

    public int type = DEF_TYPE;
    private String mini_path;
    private String mini_id;
    private boolean mini_withShareTicket = false;
    /**
     * Set from "moments_mode" in parse, and 0 when that key is absent: 4 swaps both WeChat items
     * for their video variants and turns on ShareJump's video flag, and 3 is the only value that
     * keeps mini_path for the share call.
     */
    private int moments_mode = 0;
    public static final int DEF_TYPE = 0;
    /**
     * Rebuilt by every parse call; when it ends up empty, share falls back to the default set of
     * five items.
     */
    private List<Integer> scene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // With no intent or an empty "params" extra, the activity closes at once and shows
        // nothing.
        if (null != getIntent() && !TextUtils.isEmpty(getIntent().getStringExtra("params"))) {
            final String jsonStr = getIntent().getStringExtra("params");
            try {
                final JSONObject object = new JSONObject(jsonStr);
                share(this, object);
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON closes the activity instead of showing an empty dialog.
                finish();
            }
        } else {
            finish();
        }
    }

    public void share(final Context context, final JSONObject object) {
        Context c = context;
        // An Application context is swapped for the top activity when it is a BaseApplication; any
        // context that is still not an Activity makes this return before parsing, without showing
        // a dialog.
        if (c instanceof Application) {
            if (c instanceof BaseApplication) {
                c = ((BaseApplication) c).getTopicActivity();
            }
        }
        if (!(c instanceof Activity)) {
            return;
        }

        final Context activityContext = c;
        // The listener captures the resolved activity context, so doShare shares from that
        // activity rather than from the context that was passed in.
        mShareListener = new ShareDialog.OnShareListener() {
            @Override
            public void onShare(int type) {
                doShare(activityContext, type);
            }
        };

        // parse fails only when link, title, content and image URL are all empty.
        if (!parse(object)) {
            finish();
            return;
        }

        List<ShareDialog.ShareItem> shareItems = new ArrayList<ShareDialog.ShareItem>();

        // map the requested scene codes to dialog share items
        if (scene != null && scene.size() > 0) {

            // Each known code adds one item in the order given, so duplicate codes add duplicate
            // items and unknown codes are skipped. For example, a WEIXIN_FRIEND, a QQ and an
            // unknown code with moments_mode 4 give [WEIXIN_FRIEND_VIDEO, QQ]; a list made only of
            // unknown codes gives a dialog with no items.
            for (int i = 0; i < scene.size(); i++) {
                if (scene.get(i) == ShareDialog.SHARE_TYPE_WEIXIN_FRIEND) {
                    if (moments_mode == 4) {
                        shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_VIDEO));
                    } else {
                        shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND));
                    }
                } else if (scene.get(i) == ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP) {
                    if (moments_mode == 4) {
                        shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO));
                    } else {
                        shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP));
                    }

                } else if (scene.get(i) == ShareDialog.SHARE_TYPE_QQ) {
                    shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_QQ));
                } else if (scene.get(i) == ShareDialog.SHARE_TYPE_QQ_ZONE) {
                    shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_QQ_ZONE));
                } else if (scene.get(i) == ShareDialog.SHARE_TYPE_SINA) {

                    shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_SINA));
                } else if (scene.get(i) == ShareDialog.SHARE_TYPE_COPYURL) {

                    shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_COPYURL));
                } else if (scene.get(i) == ShareDialog.SHARE_TYPE_ALBUMS) {

                    shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_ALBUMS));
                } else if (scene.get(i) == ShareDialog.SHARE_TYPE_SINA_PASSWORD) {
                    shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_SINA_PASSWORD));
                }
            }
        } else {
            // No scene list gives WeChat friend and group (or their video variants in mode 4),
            // then QQ, QQ Zone and Sina.
            if (moments_mode == 4) {
                shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_VIDEO));
                shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO));

            } else {
                shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND));
                shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP));
            }
            shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_QQ));
            shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_QQ_ZONE));
            shareItems.add(ShareDialog.getShareItem(ShareDialog.SHARE_TYPE_SINA));

        }

        ShareDialog.ShareItem[] items = new ShareDialog.ShareItem[shareItems.size()];
        items = shareItems.toArray(items);

        ShareDialog dialog = new ShareDialog(c, items, mShareListener, 4);
        dialog.create();
        dialog.setJumpUrl(link);
        dialog.show();
        // The dismiss listener finishes the activity, so closing the dialog without picking an
        // item also ends it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    public ShareDialog.OnShareListener mShareListener;

    /**
     * Called from mShareListener with the item type the user picked. Every branch finishes the
     * activity; the album branch waits for the download callback to do so.
     */
    private void doShare(Context context, int type) {
        // The replacement is written to the content field itself. Because parse turns an empty
        // content_ext into " ", which trims to empty, a missing content_ext leaves content as it
        // was.
        if (type == ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP) {
            // 微信分享图 的文案改为跟微信分享好友的内容一致
            if (!TextUtils.isEmpty(content_ext) && !TextUtils.isEmpty(content_ext.trim())) {
                this.content = content_ext.trim();
            }
        }

        if (moments_mode == 4) {
            ShareJump.setVideo(true);
        }

        if (moments_mode != 3) {
            mini_path = "";
        }


        if (type == ShareDialog.SHARE_TYPE_SINA || type == ShareDialog.SHARE_TYPE_SINA_PASSWORD) {
            // Both Weibo types, including the password variant, take the Weibo path, and only the
            // picked type tells them apart.
            ShareJump.shareCallWeibo(context, title, content, imgUrl, link, type, null, null, null);
            finish();
        } else if (type == ShareDialog.SHARE_TYPE_COPYURL) {
            WdShare.getInstance().shareToCopyUrl(context, "", link);
            finish();
        } else if (type == ShareDialog.SHARE_TYPE_ALBUMS) {
            // finish runs in ShareEnd.end, so the activity stays open until the image save reports
            // back.
            WdShareUtil.downloadAndSaveImage(context, imgUrl, "acmeshop", null, title, new ShareEnd() {
                @Override
                public void end() {
                    finish();
                }
            });
        } else {
            // Any other type, such as WeChat, QQ or QQ Zone, goes through the general share call,
            // with link passed both as the share link and as a later argument.
            ShareJump.share(context, title, content, imgUrl, link, type, "h5", "", link, null, null,
                    mini_path, mini_id, mini_withShareTicket);
            finish();
        }
    }

    public boolean parse(JSONObject object) {

        // optString gives "" for missing keys, optBoolean gives false and optInt gives 0, so
        // parsing these fields never throws.
        title = object.optString("title");
        content = object.optString("content");
        content_ext = object.optString("content_ext");
        link = object.optString("cmd");
        imgUrl = object.optString("url");
        mini_path = object.optString("mini_path");
        mini_id = object.optString("mini_id");
        mini_withShareTicket = object.optBoolean("mini_withShareTicket");

        type = object.optInt("type");
        moments_mode = object.optInt("moments_mode");

        // getJSONArray throws when "scene" is missing or is not an array, and the empty catch then
        // leaves scene empty. An element that is not an Integer throws a ClassCastException, which
        // keeps only the codes read before it.
        try {
            scene = new ArrayList<>();
            JSONArray jsonArray = object.getJSONArray("scene");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    int temp = (Integer) jsonArray.get(i);
                    scene.add(temp);
                }
            }

        } catch (Exception e) {

        }


        // Blank fields are replaced with a single space only after this check. For example,
        // {"url":"x"} passes and ends with title, content, link and content_ext each set to " ",
        // while imgUrl keeps "x".
        if (paramsError(title, content, link, imgUrl)) {
            return false;
        }
        if (TextUtils.isEmpty(title)) {
            title = " ";
        }
        if (TextUtils.isEmpty(content)) {
            content = " ";
        }
        if (TextUtils.isEmpty(link)) {
            link = " ";
        }
        if (TextUtils.isEmpty(content_ext)) {
            content_ext = " ";
        }
        return true;
    }

    /**
     * True only when all four values are empty; any one non-empty field is enough to share.
     */
    private boolean paramsError(String title, String content,
                                String link, String imgUrl) {
        return TextUtils.isEmpty(link) && TextUtils.isEmpty(title)
                && TextUtils.isEmpty(content) && TextUtils.isEmpty(imgUrl);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        //每个插件的 activity 都需要重新获取对应 bundle 生成的 context,并且 attach 上去，以便做包隔离
        super.attachBaseContext(mPluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, which happens on every exit path of this activity.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPluginPresenter.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mPluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A result of 0 means the presenter has no mapped theme, so the theme that was asked for
        // is applied unchanged.
        int transId = mPluginPresenter.getTheme(resid);
        if (transId == 0) {
            transId = resid;
        }
        super.setTheme(transId);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    /**
     * Hands the intent to the presenter and starts it, but makes no ActivityStore call, unlike the
     * two-argument overload.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
