/*
 * Shows a share dialog built around a pass phrase. When none is set, show() asks the server to
 * create one from the "passPhase" entry of the extras, copies the result to the clipboard, stores
 * it and then opens the dialog. The inProgress flag covers the whole sequence, from the request
 * until the dialog is dismissed, and it is what isShowing reports. The inner listener takes the
 * user's choice in the dialog: it either asks panelSwitchListener to switch panels, or shares the
 * pass phrase and closes the dialog together with its host activity.
 */
package share.panel;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.ShareUrlApi;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareTextPanelBean;
import com.jalnelix.android.wdb.share.model.PassPhaseResponse;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.view.PasswordShareDialog2;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.jalnelix.login.WdLogin;

import java.util.HashMap;
import java.util.Map;

public class PasswordSharePanel extends SharePanel {

    private ShareDialog.ShareItem[] shareItems;
    private ShareTextPanelBean panelBean;
    /**
     * Set when show() starts. It is cleared on a failed request, on a redirect to login, when
     * opening the dialog throws, or on dismiss. While it is set, a second show() does nothing, so
     * a request already in flight is not repeated.
     */
    private boolean inProgress = false;
    private PasswordShareListener listener;
    private PasswordShareDialog2 passwordDialog;
    /**
     * Empty or null means the server must be asked for one on show(). Once it has loaded, later
     * show() calls open the dialog directly with the same value.
     */
    private String passPhrase;
    private Context context;

    /**
     * Only stores the inputs and builds the listener. Nothing is requested or shown until show()
     * is called.
     */
    public PasswordSharePanel(Context context, ShareTextPanelBean bean, ShareDO.ShareUserInfo userInfo) {
        initPanel(context, bean);
        bindUserInfo(context, bean, userInfo);
    }

    private void initPanel(Context context, ShareTextPanelBean panelBean) {
        panelType = panelBean.panelType;
        this.context = context;
        this.panelBean = panelBean;
        shareItems = ShareItemFactory.getTextShareItems(panelBean, true);
        if (shareItems == null) {
            return;
        }
    }

    public String getPassPhrase() {
        return passPhrase;
    }

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    private void bindUserInfo(Context context, ShareTextPanelBean panelBean, ShareDO.ShareUserInfo userInfo) {
        listener = new PasswordShareListener(context, panelBean.content);
        listener.setUserInfo(userInfo);

    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void show() {
        if (inProgress) {
            return;
        }
        inProgress = true;
        // A missing pass phrase takes the network path, which reaches showPasswordDialog only on
        // success. An existing pass phrase opens the dialog right away.
        if (TextUtils.isEmpty(passPhrase)) {
            copyPassPhrase();
        } else {
            showPasswordDialog();
        }
    }

    private void showPasswordDialog(){
        try {
            passwordDialog = PasswordShareDialog2.newInstance(panelBean);
            if (passwordDialog == null) {
                return;
            }
            passwordDialog.setListener(listener);
            passwordDialog.setContentStr(passPhrase);
            passwordDialog.setSwitchListener(panelSwitchListener);
            // The context is cast to AppCompatActivity to reach its fragment manager. A context of
            // another type throws ClassCastException, and the catch below turns that into a
            // cleared inProgress.
            passwordDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "password");
        } catch (Exception e) {
            inProgress = false;
            e.printStackTrace();
        }
    }

    private void copyPassPhrase() {
        HashMap extras = getExtras();
        // Without a "passPhase" map in the extras no request can be built, so this counts as a
        // failure and ends the panel through onCopyFailed.
        if (extras == null || extras.get("passPhase") == null ) {
            onCopyFailed();
            return;
        }

        Map passPhraseRequest = (Map) extras.get("passPhase");
        if (WdLogin.getInstance().isLogin()) {
            ThorManager.getInstance().getService(ShareUrlApi.class).createPassPhase(passPhraseRequest, new ThorCallback<PassPhaseResponse>() {
                @Override
                public void onSuccess(ThorStatus status, PassPhaseResponse data) {
                    onPassPhraseLoaded(data);
                }

                @Override
                public void onFailure(ThorException exception) {
                    onCopyFailed();
                }
            });
        } else {
            // A logged-out user is sent to the login page and the flag is cleared, so calling
            // show() again after login can retry the request.
            WdLogin.getInstance().jumpToLoginPage(context);
            inProgress = false;
        }
    }

    private void onPassPhraseLoaded(PassPhaseResponse response) {
        if (response == null) {
            onCopyFailed();
        } else {
            // The clipboard copy happens before the dialog opens, so the pass phrase is already
            // copied even if the dialog then fails to open.
            WdShare.getInstance().shareToClipboard(context,response.passPhase);
            setPassPhrase(response.passPhase);
            showPasswordDialog();
        }
    }

    private void onCopyFailed() {
        // A failure is broadcast with the password share type and shown as a toast. The flag is
        // then cleared and the switch listener is told the panel is gone.
        WDMessager.getInstance().post("platform_share_fail", ShareDialog.SHARE_TYPE_WEIDIAN_PASSWORD);
        ToastManager.appDefaultToast(context, "口令复制失败，请稍后重试");
        inProgress = false;
        if (panelSwitchListener != null) {
            panelSwitchListener.onPanelDismiss();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Only a dialog that exists, has its Dialog created and is visible gets dismissed. In
            // every other case inProgress is left unchanged.
            if (passwordDialog
                    == null || passwordDialog
                    .getDialog()
                    == null || !passwordDialog
                    .isVisible()) {
                return;
            }
            passwordDialog.dismissAllowingStateLoss();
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
        return "password";
    }

    private void closeDialog() {

        // Dismisses the dialog and finishes the activity it is attached to, which closes the whole
        // share page once a share has been handed off.
        passwordDialog.dismissAllowingStateLoss();
        if (passwordDialog.getActivity() != null) {
            passwordDialog.getActivity().finish();
        }
    }


    public class PasswordShareListener implements ShareDialog.OnShareListener{
        private Context context;
        private ShareTextPanelBean.TextPanel content;
        private ShareDO.ShareUserInfo userInfo;
        private String userId = "";
        private String from = "";

        public PasswordShareListener(Context context, ShareTextPanelBean.TextPanel content) {
            this.context = context;
            this.content = content;
        }

        /**
         * userId and from stay empty strings unless both userInfo and its utInfo are present.
         */
        public void setUserInfo(ShareDO.ShareUserInfo userInfo) {
            this.userInfo = userInfo;
            if (userInfo != null && userInfo.utInfo != null) {
                this.userId = userInfo.utInfo.id;
                this.from = userInfo.utInfo.from;
            }
        }

        @Override
        public void onShare(int type) {
            // invokeType is recorded with ShareJump before any branch, so both switching and
            // sharing see it.
            ShareJump.setInvokeType(String.valueOf(invokeType));

            // these share types switch to the poster panel
            if (type == ShareDialog.SHARE_TYPE_QR_CODE || type == ShareDialog.SHARE_TYPE_POSTER || type == ShareDialog.SHARE_TYPE_GROUP_QRCODE){
                panelSwitchListener.onSwitch("poster");
            } else if (type == ShareDialog.SHARE_TYPE_MORE) {
                panelSwitchListener.onSwitch("share");
            } else {
                // Shares the stored pass phrase rather than the panel's content text, attributed
                // with the from and userId taken from the user's tracking info.
                ShareJump.share(context, getPassPhrase(),type, from, userId, panelType, getExtras());
                closeDialog();
            }
        }

    }
}
