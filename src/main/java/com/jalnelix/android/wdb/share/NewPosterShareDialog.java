/*
 * Bottom-anchored dialog that shows one poster, built from a template chosen by the poster's
 * postType, with a scrollable row of share targets under it. newInstance parses the panel bean
 * into fields, and onCreateView asks the template for its view and fills it with a random slogan.
 * A tap on a target renders the poster to a bitmap and hands it to the callback with the target
 * type and postType. For the default template it also passes the original image url. Dismissal
 * finishes the host activity unless a panel switch listener is set, in which case only the
 * listener is told.
 */
package com.jalnelix.android.wdb.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalnelix.android.wdb.business.common.share.AbsShareView;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.SharePosterPanelBean;
import com.jalnelix.android.wdb.share.model.PosterTemplate;
import com.jalnelix.android.wdb.share.util.PosterTemplateFactory;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.util.ShareSloganPicker;
import com.jalnelix.android.wdb.share.view.PosterTemplateDefaultView;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.jalnelix.android.wdb.share.view.ShareItemScrollView;
import com.jalnelix.android.wdb.share.view.ShareScrollView;

import java.util.ArrayList;
import java.util.List;

import share.panel.PosterSharePanel;

/**
 * 新版分享的菜单
 */
public class NewPosterShareDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout postContainer;
    /**
     * 分享内容
     */
    private ShareDialog.ShareItem[] shareItems;
    private PosterSharePanel.PosterShareHandler callback;
    private ShareScrollView scrollView;
    private ShareItemScrollView shareItemScrollView;
    private ShareDO.ShareHeaderBean headerBean;
    private View bottomView;

    private Bitmap posterBitmap;

    private WDBShareManager.PanelSwitchListener panelSwitchListener;
    /**
     * 分享海报图片的类别
     */
    private int postType;
    /**
     * 海报的JSON数据
     */
    private String posterJson;
    /**
     * 海报二维码的链接
     */
    private String shareUrl;
    /**
     * 海报模板
     */
    private PosterTemplate posterTemplate;

    /**
     * Returns null when no share items can be built or postList is null. Only the first poster
     * entry is read: its postType picks the template, and the whole entry is kept as a JSON string
     * for the template to use.
     */
    public static NewPosterShareDialog newInstance(SharePosterPanelBean panelBean) {
        NewPosterShareDialog dialog = new NewPosterShareDialog();
        ShareDialog.ShareItem[] items = ShareItemFactory.getPosterShareItems(panelBean, true);
        if (items == null) return null;
        dialog.shareItems = items;
        if (panelBean.content.postList == null) {
            return null;
        }
//        解析字段
        dialog.postType = panelBean.content.postList.getJSONObject(0).getInteger("postType");
        dialog.posterTemplate = PosterTemplateFactory.getTemplateById(dialog.postType);
        dialog.posterJson = panelBean.content.postList.getString(0);
        dialog.shareUrl = panelBean.content.url;
        return dialog;
    }

    public void setCallback(PosterSharePanel.PosterShareHandler callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.wdb_share_poster_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wdb_share_poster_dialog_new, container, false);
        postContainer = rootView.findViewById(R.id.post_container);
        scrollView = rootView.findViewById(R.id.scroll_view);
        shareItemScrollView = rootView.findViewById(R.id.third_app_line);
        bottomView = rootView.findViewById(R.id.bottom_view);
//      模板分发处理逻辑
        if (posterTemplate != null) {
//          根据模块类型处理容器元素
            updatePostContainer(posterTemplate.needScrollUp());
//          模板初始化
            View posterView = posterTemplate.getView(getContext(), posterJson, shareUrl);
//          处理附加文本内容
            fillExtraText(posterView);
//          添加到模板
            postContainer.addView(posterView, 0);
        }


        if (shareItems != null) {
            List<ShareDialog.ShareItem> itemList = new ArrayList<>();
            for (ShareDialog.ShareItem model : shareItems) {
                if (model != null) {
                    itemList.add(model);
                }
            }
            // The row is hidden when every share item is null.
            if (!itemList.isEmpty()) {
                shareItemScrollView.setVisibility(View.VISIBLE);
                shareItemScrollView.setShareItems(itemList, this);
            } else {
                shareItemScrollView.setVisibility(View.GONE);
            }
        }

        rootView.findViewById(R.id.cancel_view).setOnClickListener(this);
        return rootView;
    }

    private void fillExtraText(View posterView) {
//        需要判断下文字ID是否一致，不然不处理
        View extraView = posterView.findViewById(R.id.extra_txt);
        // The slogan is set only if the template's view contains a TextView with the extra_txt id.
        if (extraView instanceof TextView) {
            ((TextView) extraView).setText(ShareSloganPicker.randomSlogan());
        }
    }

    /**
     * Templates that do not scroll up get an empty container. The others keep only the last
     * inflated child, because children are removed from the head until one remains.
     */
    private void updatePostContainer(boolean needScrollUp) {
        if (!needScrollUp) {
            postContainer.removeAllViewsInLayout();
            return;
        }
//        需留存一个元素
        while (postContainer.getChildCount() > 1) {
//            从头部删除元素
            postContainer.removeViewAt(0);
        }
    }

    public void setHeaderBean(ShareDO.ShareHeaderBean headerBean) {
        this.headerBean = headerBean;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_view) {
            dismiss();
            finishActivity();
            return;
        }
        // Anything other than cancel is taken to be a share item whose tag is an Integer share
        // type.
        int type = (int) v.getTag();
        if (callback != null) {
            View posterView = postContainer.findViewWithTag("poster");
            if (posterView instanceof AbsShareView) {
                posterBitmap = ((AbsShareView) posterView).getPosterFixedView();
                // Only PosterTemplateDefaultView supplies an original image url; other posters
                // send an empty string.
                String originImageUrl = posterView instanceof PosterTemplateDefaultView ? ((PosterTemplateDefaultView) posterView).getOriginImageUrl() : "";
                callback.share(type, postType, posterBitmap, originImageUrl);
            }
        }
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void setPanelSwitchListener(WDBShareManager.PanelSwitchListener panelSwitchListener) {
        this.panelSwitchListener = panelSwitchListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // With no panel switch listener, dismissal also finishes the host activity. With a
        // listener, only the listener is told, so the back key then closes just the dialog.
        if (panelSwitchListener == null) {
            finishActivity();
            return;
        }
        panelSwitchListener.onPanelDismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back goes through dismiss, so onDismiss runs. Any exception from dismiss is
                    // ignored, and the key is still consumed.
                    try {
                        dismiss();
                    } catch (Throwable e) {
                        // 忽略关闭dialog异常
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void finishActivity() {
        // getActivity() returns null once the fragment is detached, hence the check before
        // finishing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
