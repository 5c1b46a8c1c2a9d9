/*
 * Shows a poster share dialog for a SharePosterPanelBean, or shares a poster at once when the bean
 * names a direct scene. A single PosterShareHandler made in the constructor gets the user info and
 * serves both the direct share and the dialog's callback. It maps channels to image variants,
 * calls ShareJump with a URL or bitmap, tracks the click, and closes the dialog and its activity.
 * Constructor order matters: fields are set first because the handler needs the context, and the
 * handler must exist before the direct share uses it.
 */
package share.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.share.NewPosterShareDialog;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.SharePosterPanelBean;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterBean;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterDefault;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.ShareDialog;

import java.util.Map;

public class PosterSharePanel extends SharePanel {

    private NewPosterShareDialog dialog;
    private Context context;
    private SharePosterPanelBean panelBean;
    private PosterShareHandler shareHandler;
    /**
     * Set true after the dialog is shown and false after dismiss closes it; isShowing reports this
     * flag rather than asking the dialog.
     */
    private boolean showing = false;
    private ShareDO.ShareHeaderBean headerBean;

    public PosterSharePanel(Context context, SharePosterPanelBean posterPanelBean, ShareDO.ShareHeaderBean headerBean, ShareDO.ShareUserInfo shareUserInfo) {
        initFields(context, headerBean, posterPanelBean);
        bindUserInfo(shareUserInfo);
        if (tryDirectShare(posterPanelBean)) {
            directShare = true;
        }
    }

    private void initFields(Context context, ShareDO.ShareHeaderBean headerBean, SharePosterPanelBean posterPanelBean) {
        this.panelType = posterPanelBean.panelType;
        this.context = context;
        this.panelBean = posterPanelBean;
        this.headerBean = headerBean;
    }

    @Override
    public String getUrl() {
        // Reads and writes the URL on the bean itself, so a URL set before show reaches the dialog
        // built from panelBean.
        return panelBean.content.url;
    }

    @Override
    public void setUrl(String url) {
        panelBean.content.url = url;
    }

    private void bindUserInfo(ShareDO.ShareUserInfo userInfo) {
        shareHandler = new PosterShareHandler(context);
        shareHandler.setUserInfo(userInfo);
    }

    /**
     * Only the first SharePosterDefault in the parsed post list is shared, and true is returned
     * right after. An empty directScene, or a list with no default poster, returns false.
     * directScene must parse as an int, since Integer.parseInt reads it. A base64 image is decoded
     * to a bitmap; any other image string is used as a URL.
     */
    private boolean tryDirectShare(SharePosterPanelBean posterPanelBean) {
        if (TextUtils.isEmpty(posterPanelBean.content.directScene)) {
            return false;
        }

        for (SharePosterBean posterBean : ShareItemFactory.parsePosters(posterPanelBean.content.postList)) {
            if (posterBean instanceof SharePosterDefault) {
                String shareTypeString = posterPanelBean.content.directScene;
                String img = ((SharePosterDefault) posterBean).content.img;
                boolean downloadOriginImage = ((SharePosterDefault) posterBean).content.downloadOriginImage == 1;
                if (WdShareUtil.isBase64ImageData(img)) {
                    shareHandler.share(Integer.parseInt(shareTypeString), posterBean.postType, WdShareUtil.decodeBase64Image(img), null);
                } else {
                    String imgUrl = img;
                    // When downloadOriginImage is 1, originDownload=1 is appended as an extra
                    // query parameter, keeping any existing ones.
                    if (downloadOriginImage) {
                        Uri uri = Uri.parse(img);
                        Uri changedUri = uri.buildUpon().appendQueryParameter("originDownload", "1").build();
                        imgUrl = changedUri.toString();
                    }
                    shareHandler.share(Integer.parseInt(shareTypeString), posterBean.postType, null, imgUrl);
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public void show() {
        try {
            // A new dialog is built from panelBean on each show; a null result leaves showing
            // false.
            dialog = NewPosterShareDialog.newInstance(panelBean);
            if (dialog == null) {
                return;
            }
            dialog.setCallback(shareHandler);
            dialog.setPanelSwitchListener(panelSwitchListener);
            if (headerBean != null && dialog != null) {
                dialog.setHeaderBean(headerBean);
            }
            // The context must be an AppCompatActivity; a failed cast or any other exception is
            // printed and showing stays false.
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "poster");
            showing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Only a dialog that is attached and visible is dismissed. dismissAllowingStateLoss
            // avoids the exception a fragment commit raises after state has been saved.
            if (dialog != null && dialog.getDialog() != null && dialog.isVisible()) {
                dialog.dismissAllowingStateLoss();
                showing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public String getPanelName() {
        return "poster";
    }

    public class PosterShareHandler {
        private Context context;
        private ShareDO.ShareUserInfo userInfo;
        private String utId = "";
        private String utFrom = "";

        public PosterShareHandler(Context context) {
            this.context = context;
        }

        public void setUserInfo(ShareDO.ShareUserInfo userInfo) {
            this.userInfo = userInfo;
            if (userInfo != null && userInfo.utInfo != null) {
                utId = userInfo.utInfo.id;
                utFrom = userInfo.utInfo.from;
            }
        }

        public void share(int shareType, int postType, Bitmap bitmap, String imageUrl) {
            ShareJump.setInvokeType(String.valueOf(invokeType));
            // MORE and TEXT switch panels instead of sharing, but only when a switch listener is
            // set; without one they fall through to ShareJump. The WEIXIN_FRIEND and
            // WEIXIN_FRIENDGROUP types become their image variants because a poster is an image.
            if (shareType == ShareDialog.SHARE_TYPE_MORE && panelSwitchListener != null) {
                panelSwitchListener.onSwitch("share");
                return;
            }
            if (shareType == ShareDialog.SHARE_TYPE_TEXT && panelSwitchListener != null) {
                panelSwitchListener.onSwitch("text");
                return;
            }
            if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIEND) {
                shareType = ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_IMAGE;
            } else if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP) {
                shareType = ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_IMAGE;
            }
            // A non-empty imageUrl is preferred over the bitmap.
            if (!TextUtils.isEmpty(imageUrl)) {
                ShareJump.share(context, imageUrl, shareType, utFrom, null, utId,panelType,getExtras());
            } else {
                ShareJump.share(context, bitmap, shareType, utFrom, null, utId,panelType,getExtras());
            }
            Map<String, Object> params = new NullMap();
            params.put("posterType", postType);
            params.put("invokeType", invokeType);
            WDUT.trackClickEvent("wdb_share_poster", params);
            // In a direct share from the constructor no dialog has been shown, so the method ends
            // after tracking. Otherwise the dialog and its hosting activity are closed.
            if (dialog == null) {
                return;
            }
            dialog.dismissAllowingStateLoss();
            if (dialog.getActivity() != null) {
                dialog.getActivity().finish();
            }
        }
    }
}
