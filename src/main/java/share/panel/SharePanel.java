/*
 * Base for share panels: holds the state each panel and its handlers read, which is the invoke
 * type, panel type, switch listener, direct-share flag, page key and an extras map. It declares
 * the URL, show, dismiss, visibility and name methods each panel implements.
 */
package share.panel;

import com.jalnelix.android.wdb.share.WDBShareManager;

import java.util.HashMap;

public abstract class SharePanel {
    protected int invokeType;
    protected int panelType;
    protected WDBShareManager.PanelSwitchListener panelSwitchListener;
    /**
     * Set by a subclass when its constructor has already shared to a channel.
     */
    protected boolean directShare = false;
    protected String pageKey;
    /**
     * May be null; the subclasses check before reading keys.
     */
    private HashMap<String, Object> extras;

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getPageKey(){
        return pageKey;
    }

    public void setPanelSwitchListener(WDBShareManager.PanelSwitchListener panelSwitchListener) {
        this.panelSwitchListener = panelSwitchListener;
    }

    public boolean isDirectShare() {
        return directShare;
    }

    public abstract void setUrl(String url);

    public abstract String getUrl();

    public abstract void show();

    public abstract void dismiss();

    public abstract boolean isShowing();

    public abstract String getPanelName();
}
