package share.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareTextPanelBean;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class TextSharePanel extends SharePanel {
    private ShareDialog dialog;

    public TextSharePanel(Context context, ShareTextPanelBean bean, ShareDO.ShareHeaderBean headerBean, ShareDO.ShareUserInfo userInfo) {
        panelType = bean.panelType;

        if (tryDirectShare(context, bean, userInfo)) {
            directShare = true;
        }

        initHeader(context,headerBean,bean);
        bindListeners(context,bean, userInfo);
    }

    private boolean tryDirectShare(Context context, ShareTextPanelBean bean, ShareDO.ShareUserInfo userInfo) {
        if (bean == null || bean.content == null) {
            return false;
        }
        String directScene = bean.content.directScene;
        if (TextUtils.isEmpty(directScene)) {
            return false;
        }
        String[] split = directScene.split("_");
        if (split.length > 1) {
            return false;
        }
        try {
            int shareType = Integer.valueOf(split[0]);
            TextShareListener listener = new TextShareListener(context, bean.content);
            listener.setUserInfo(userInfo);
            listener.onShare(shareType);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    private void initHeader(final Context context, final ShareDO.ShareHeaderBean headerBean, final ShareTextPanelBean panelBean) {
        ShareDialog.ShareItem[] shareItems = ShareItemFactory.getTextShareItems(panelBean, false);
        if (shareItems == null) {
            return;
        }
        dialog = new ShareDialog(context, shareItems,null, 4);
        dialog.create();
        if (headerBean != null) {
            try {
                if (dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
                    View headerView = dialog.getWindow().getDecorView().findViewById(R.id.cps_share_view);
                    headerView.setVisibility(View.VISIBLE);
                    WdImageView imageView = dialog.getWindow().getDecorView().findViewById(R.id.cps_share_top_iv);
                    imageView.load(headerBean.img);
                    final TextView shareTitleTv = dialog.getWindow().getDecorView().findViewById(R.id.cps_share_title_tv);
                    String desc = headerBean.desc;
                    String linkTitle = headerBean.linkTitle;
                    if (TextUtils.isEmpty(desc)) {
                        desc = "好友通过你分享的页面成功购买，你将获得";
                    }
                    if (TextUtils.isEmpty(linkTitle)) {
                        linkTitle = "现金奖励 >";
                    }
                    // the \u0001 character separates lines; the first character after each separator is dropped
                    if (desc.contains(String.format("%c", 1))) {
                        String[] descSplit = desc.split(String.format("%c", 1));
                        if (descSplit.length > 1) {
                            StringBuilder descB = new StringBuilder();
                            descB.append(descSplit[0]);
                            for (int i = 1; i < descSplit.length; i ++) {
                                if (descSplit[i].length() == 1) {
                                    descB.append("\n");
                                } else if (descSplit[i].length() > 1) {
                                    descB.append("\n" + descSplit[i].substring(1));
                                }
                            }
                            desc = descB.toString();
                        }
                    }
                    SpannableStringBuilder text = new SpannableStringBuilder();
                    text.append(desc).append(" ").append(linkTitle);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#f2ab33")), desc.length() + 1, desc.length() + 1 + linkTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shareTitleTv.setText(text);
                    headerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HybridClient.request(v.getContext(), headerBean.link);
                        }
                    });

                    TextView linkTv = dialog.getWindow().getDecorView().findViewById(R.id.cps_share_link_tv);
                    linkTv.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindListeners(Context context, ShareTextPanelBean panelBean, ShareDO.ShareUserInfo userInfo) {
        if (dialog == null) {
            return;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                panelSwitchListener.onPanelDismiss();
            }
        });
        TextShareListener listener = new TextShareListener(context, panelBean.content);
        listener.setUserInfo(userInfo);
        dialog.setListener(listener);
    }

    @Override
    public void show() {
        if (dialog != null) {
            dialog.show();
        } else {
            // nothing to show: the page closes as when the panel is dismissed
            panelSwitchListener.onPanelDismiss();
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getPanelName() {
        return "text";
    }

    public class TextShareListener implements ShareDialog.OnShareListener {
        private Context context;
        private ShareTextPanelBean.TextPanel content;
        private ShareDO.ShareUserInfo userInfo;
        private String userId = "";
        private String from = "";

        public TextShareListener(Context context, ShareTextPanelBean.TextPanel content) {
            this.context = context;
            this.content = content;
        }

        public void setUserInfo(ShareDO.ShareUserInfo userInfo) {
            this.userInfo = userInfo;
            if (userInfo != null && userInfo.utInfo != null) {
                this.userId = userInfo.utInfo.id;
                this.from = userInfo.utInfo.from;
            }
        }

        @Override
        public void onShare(int type) {
            ShareJump.setInvokeType(String.valueOf(invokeType));

            // these share types switch to the poster panel
            if (type == ShareDialog.SHARE_TYPE_QR_CODE || type == ShareDialog.SHARE_TYPE_POSTER || type == ShareDialog.SHARE_TYPE_GROUP_QRCODE){
                panelSwitchListener.onSwitch("poster");
            } else if (type == ShareDialog.SHARE_TYPE_MORE) {
                panelSwitchListener.onSwitch("share");
            } else {
                ShareJump.share(context, content.text, type, from, userId, panelType, getExtras());
            }
        }
    }
}
