/*
 * Bottom-anchored dialog that shows a swipeable pager of share posters, an optional reward banner
 * and a grid of share targets. newInstance builds it from a panel bean. setHeaderBean must run
 * before the view is created for the banner to show, while the two listeners are only read later,
 * on click and on dismiss. Tapping a target renders the poster on the current page to a bitmap and
 * passes it to the listener, together with the target type and page index. Cancel, the back key
 * and the banner link all finish the host activity.
 */
package com.jalnelix.android.wdb.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.common.share.AbsShareView;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.SharePosterPanelBean;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterBean;
import com.jalnelix.android.wdb.share.slide.ShareSlideCardHandler;
import com.jalnelix.android.wdb.share.slide.SlideCardViewPager;
import com.jalnelix.android.wdb.share.template.PosterTemplateDefaultShareView;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.jalnelix.android.wdb.share.view.ShareView;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.List;
import java.util.Map;

import share.panel.PosterSharePanel2;

public class MultiPosterShareDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout cpsShareView;
    private GridLayout gridLayout;
    private SlideCardViewPager viewPager;
    private TextView slideNumText;
    private TextView titleText;
    private WdImageView topImage;

    private List<SharePosterBean> posterList;
    private String url;
    private ShareDialog.ShareItem[] shareItems;
    private ShareDO.ShareHeaderBean headerBean;

    private Bitmap bitmap;

    private PosterSharePanel2.PosterShareListener listener;
    private WDBShareManager.PanelSwitchListener panelSwitchListener;

    /**
     * Returns null when no share items can be built or the poster list is empty, so callers must
     * check before showing it. Data is assigned directly to fields, not through fragment
     * arguments.
     */
    public static MultiPosterShareDialog newInstance(SharePosterPanelBean panelBean) {
        MultiPosterShareDialog dialog = new MultiPosterShareDialog();
        ShareDialog.ShareItem[] items = ShareItemFactory.getPosterShareItems(panelBean, false);
        if (items == null) return null;
        dialog.shareItems = items;
        dialog.posterList = ShareItemFactory.parsePosters(panelBean.content.postList);
        dialog.url = panelBean.content.url;
        if (dialog.posterList == null || dialog.posterList.size() == 0) {
            return null;
        }
        return dialog;
    }

    public void setListener(PosterSharePanel2.PosterShareListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.wdb_share_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wdb_share_poster_share_dialog, container, false);
        viewPager = rootView.findViewById(R.id.slide_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateSlideNum(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager gets the poster list and a card handler built with the share url, both set in
        // newInstance.
        viewPager.setup(getChildFragmentManager(), new ShareSlideCardHandler(url), posterList);
        slideNumText = rootView.findViewById(R.id.slide_num);
        // The "n/total" counter shows only when there are at least two posters, and it starts at
        // page 1.
        if (posterList == null || posterList.size() == 0 || posterList.size() == 1) {
            slideNumText.setVisibility(View.GONE);
        } else {
            slideNumText.setVisibility(View.VISIBLE);
            updateSlideNum(1);
        }
        cpsShareView = rootView.findViewById(R.id.cps_share_view);
        topImage = rootView.findViewById(R.id.cps_share_top_iv);
        titleText = rootView.findViewById(R.id.cps_share_title_tv);
        // The banner appears only if the layout has the CPS view and setHeaderBean was called
        // before this point.
        if (cpsShareView != null && headerBean != null) {
//          显示CPS控件
            cpsShareView.setVisibility(View.VISIBLE);
//          加载图片接口
            topImage.load(headerBean.img);
//          处理文案
            String content = headerBean.desc;
            String cpsTitle = headerBean.linkTitle;
            if (TextUtils.isEmpty(content)) {
                content = "好友通过你分享的页面成功购买，你将获得";
            }
            if (TextUtils.isEmpty(cpsTitle)) {
                cpsTitle = "现金奖励 >";
            }
//          对换行进行强制转义
            if (content.contains(String.format("%c", 1))) {
                String[] contentArr = content.split(String.format("%c", 1));
                if (contentArr.length > 1) {
                    StringBuilder contentBuilder = new StringBuilder();
                    contentBuilder.append(contentArr[0]);
                    for (int i = 1; i < contentArr.length; i++) {
                        if (contentArr[i].length() == 1) {
                            contentBuilder.append("\n");
                        } else if (contentArr[i].length() > 1) {
                            contentBuilder.append("\n" + contentArr[i].substring(1));
                        }
                    }
                    content = contentBuilder.toString();
                }
            }
            // The text is the content, a space, then the title. The colour span starts at
            // content.length() + 1 to skip the space and covers only the title.
            SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
            titleBuilder.append(content).append(" ").append(cpsTitle);
            titleBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f2ab33")),
                    content.length() + 1, content.length() + 1 + cpsTitle.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(titleBuilder);
//          点击cps事件
            cpsShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a link the click does nothing. Otherwise it logs a click event
                    // carrying the url, opens the link through HybridClient, then finishes the
                    // host activity.
                    if (headerBean != null && !TextUtils.isEmpty(headerBean.link)) {
                        Map extParams = new NullMap();
                        extParams.put("url", headerBean.link);
                        WDUT.commitClickEvent("wdb_share_h5", extParams);
                        HybridClient.request(v.getContext(), headerBean.link);
//                      关闭页面
                        getActivity().finish();
                    }
                }
            });
        }

        gridLayout = rootView.findViewById(R.id.gridLayout);
        int count = 0;
        if (shareItems != null) {
            // Null items are skipped. Each view's tag is its share type, which onClick reads back
            // as an Integer.
            for (ShareDialog.ShareItem model : shareItems) {
                if (model != null) {
                    ShareView itemView = new ShareView(getActivity());
                    itemView.setShareInfo(model.iconResId, model.name);
                    itemView.setTag(model.shareType);
                    itemView.setOnClickListener(this);
                    gridLayout.addView(itemView);
                    count++;
                }
            }
        }
        // At most four columns; fewer items give one column each, so 3 items give 3 columns. With
        // no items this is 0, which GridLayout measures and lays out as one column.
        int columns = Math.min(4, count);
        gridLayout.setColumns(columns);
        final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.wdb_share_sm_push_bottom_in_view);
        // The grid stays hidden and, 50 ms later, is made visible with a slide-in animation, so it
        // is not seen before the animation starts.
        gridLayout.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gridLayout.startAnimation(anim);
                gridLayout.setVisibility(View.VISIBLE);
            }
        }, 50);

        rootView.findViewById(R.id.cancel_view).setOnClickListener(this);
        return rootView;
    }

    /**
     * 更新顶部导航
     */
    private void updateSlideNum(int position) {
        int size = posterList.size();
        SpannableStringBuilder str = new SpannableStringBuilder();
        str.append(String.valueOf(position)).append("/").append(String.valueOf(size));
        str.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan(10, true), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        slideNumText.setText(str);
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
        // Window setup runs here, once the dialog has a window to configure.
        setupWindow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_view) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // Any other clicked view is a share item, so its tag holds the share type set in
        // onCreateView.
        int type = (Integer) v.getTag();
        if (listener != null) {
            // The pager child at the current index is taken as the shown card, and the view inside
            // it tagged "poster" supplies the bitmap.
            int index = viewPager.getCurrentIndex();
            View itemView = viewPager.getChildAt(index);
            View posterView = itemView.findViewWithTag("poster");
            if (posterView instanceof AbsShareView) {
                // The default template renders through getFixedView and other AbsShareView posters
                // through getPosterFixedView. A poster view that is not an AbsShareView sends
                // nothing.
                if (posterView instanceof PosterTemplateDefaultShareView) {
                    bitmap = ((AbsShareView) posterView).getFixedView();
                } else {
                    bitmap = ((AbsShareView) posterView).getPosterFixedView();
                }
                listener.onPosterAction(type, index, bitmap);
            }
        }
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        // Bottom gravity with a full-width, full-height layout makes the dialog cover the screen
        // from the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void setPanelSwitchListener(WDBShareManager.PanelSwitchListener panelSwitchListener) {
        this.panelSwitchListener = panelSwitchListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // This only notifies the listener when one was set; unlike cancel and back, dismissal does
        // not finish the activity here.
        if (panelSwitchListener == null) {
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
                // Back finishes the host activity and returns true, which consumes the key so the
                // dialog's own back handling does not run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }
}
