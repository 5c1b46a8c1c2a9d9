/*
 * Shows a poster share dialog for the given poster panel bean and turns the user's choice in it
 * into either a panel switch or a share of the chosen poster bitmap. show() builds the dialog,
 * gives it the inner listener, the panel switch listener and the optional header, and then marks
 * the panel as showing. When a poster is shared, the listener maps the action to a share type,
 * passes the bitmap to ShareJump, records a click event and closes the dialog along with its host
 * activity.
 */
package share.panel;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.share.MultiPosterShareDialog;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.SharePosterPanelBean;
import com.jalnelix.android.wdb.share.view.ShareDialog;

import java.util.Map;

public class PosterSharePanel2 extends SharePanel {
    private SharePosterPanelBean panelBean;
    private ShareDO.ShareHeaderBean headerBean;
    private boolean inProgress = false;
    private MultiPosterShareDialog posterDialog;
    private PosterShareListener listener;
    private Context context;

    public PosterSharePanel2(Context context, SharePosterPanelBean bean, ShareDO.ShareHeaderBean headerBean, ShareDO.ShareUserInfo userInfo) {
        initPanel(context,headerBean,bean);
        bindUserInfo(userInfo);
    }

    private void initPanel(Context context, ShareDO.ShareHeaderBean headerBean, SharePosterPanelBean panelBean) {
        this.panelType = panelBean.panelType;
        this.context = context;
        this.panelBean = panelBean;
        this.headerBean = headerBean;
    }

    /**
     * The URL lives in the panel bean's content and setUrl writes it there in place, so getUrl
     * reads back whatever was last set on that bean.
     */
    @Override
    public String getUrl() {
        return panelBean.content.url;
    }

    @Override
    public void setUrl(String url) {
        panelBean.content.url = url;
    }

    /**
     * Must run after initPanel, because the listener is built from the context field that
     * initPanel sets.
     */
    private void bindUserInfo(ShareDO.ShareUserInfo userInfo) {
        listener = new PosterShareListener(context);
        listener.setUserInfo(userInfo);
    }

    @Override
    public void show() {
        // inProgress is set only after show() returns. An exception from newInstance, from the
        // cast to AppCompatActivity or from show leaves the panel reported as not showing.
        try {
            posterDialog = MultiPosterShareDialog.newInstance(panelBean);
            if (posterDialog == null) {
                return;
            }
            posterDialog.setListener(listener);
            posterDialog.setPanelSwitchListener(panelSwitchListener);
            if (headerBean != null && posterDialog != null) {
                posterDialog.setHeaderBean(headerBean);
            }
            posterDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "poster");
            inProgress = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Only a dialog that exists, has its Dialog created and is visible gets dismissed.
            // Otherwise inProgress stays as it was.
            if (posterDialog
                    == null || posterDialog
                    .getDialog()
                    == null || !posterDialog
                    .isVisible()) {
                return;
            }
            posterDialog.dismissAllowingStateLoss();
            inProgress = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowing() {
        return inProgress;
    }

    @Override
    public String getPanelName() {
        return "poster";
    }

    public class PosterShareListener{
        private Context context;
        private ShareDO.ShareUserInfo userInfo;
        private String userId = "";
        private String from = "";

        public PosterShareListener(Context context) {
            this.context = context;
        }

        public void setUserInfo(ShareDO.ShareUserInfo userInfo) {
            this.userInfo = userInfo;
            // userId and from stay empty strings when userInfo or its utInfo is missing.
            if (userInfo != null && userInfo.utInfo != null) {
                this.userId = userInfo.utInfo.id;
                this.from = userInfo.utInfo.from;
            }
        }

        /**
         * MORE and TEXT only switch panels and share nothing. Every other action shares
         * posterBitmap, and posterIndex is used only for tracking.
         */
        public void onPosterAction(int type, int posterIndex, Bitmap posterBitmap) {
            ShareJump.setInvokeType(String.valueOf(invokeType));
            if (type == ShareDialog.SHARE_TYPE_MORE) {
                panelSwitchListener.onSwitch("share");
                return;
            } else if (type == ShareDialog.SHARE_TYPE_TEXT) {
                panelSwitchListener.onSwitch("text");
                return;
            }
            // map the poster dialog's actions 1 and 2 to share types 10 and 11
            int realType = type;
            // Any type other than these two is passed to ShareJump unchanged.
            if (type == ShareDialog.SHARE_TYPE_WEIXIN_FRIEND) {
                realType = ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_IMAGE;
            } else if (type == ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP) {
                realType = ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_IMAGE;
            }


            ShareJump.share(context, posterBitmap, realType, from, null, userId, panelType, getExtras());
            // The click event records which poster was shared, as a string index, together with
            // invokeType.
            Map data = new NullMap();
            data.put("posterType", String.valueOf(posterIndex));
            data.put("invokeType", invokeType);
            WDUT.trackClickEvent("wdb_share_poster", data);
            // After sharing, the dialog is dismissed, the flag is cleared and the host activity is
            // finished, which ends the share page.
            posterDialog.dismissAllowingStateLoss();
            inProgress = false;
            if (posterDialog.getActivity() != null) {
                posterDialog.getActivity().finish();
            }
        }
    }
}
