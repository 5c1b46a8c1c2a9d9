/*
 * Drives the share plug-in under Robolectric the way a host app would. It reads a ShareDO JSON
 * file and passes it to WDBShareManager.jumpToSharePanel, then builds each activity that call
 * asked for. It finds the dialog that activity shows and walks its view tree for ShareView items,
 * printing each item's name and tag. When share.click names a tag, it clicks that item, keeps
 * building follow-up activities of this module until none are left, and prints the clipboard and
 * the latest toast. Robolectric only records start requests, so startNext must run after every
 * step that may start an activity.
 */
package com.jalnelix.android.wdb.share.example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.view.ShareView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the share panel for a ShareDO JSON file as the host app does, prints what it shows and,
 * when asked, clicks one share item and prints what followed.
 * Run: mvn -q test -Dtest=ExampleRun -Dshare.json=example/link_panel.json [-Dshare.click=6]
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The path defaults to example/link_panel.json relative to the working directory, and the
        // bytes are decoded as UTF-8 so non-ASCII copy reads correctly.
        String json = new String(Files.readAllBytes(new File(System.getProperty("share.json", "example/link_panel.json")).toPath()),
                StandardCharsets.UTF_8);
        WDBShareManager.jumpToSharePanel(app, JSON.parseObject(json, ShareDO.class));
        // jumpToSharePanel only records the intent; startNext builds the activity, and returns
        // null when nothing was started or the target lies outside this package.
        Activity panel = startNext(app);
        if (panel == null || panel.isFinishing()) {
            System.out.println("The share panel closed: nothing to show.");
            return;
        }
        Object shown = shown(panel);
        // With no dialog found, root is null, shareViews returns an empty list and no items are
        // printed.
        View root = shown instanceof Dialog ? ((Dialog) shown).getWindow().getDecorView()
                : shown instanceof DialogFragment ? ((DialogFragment) shown).getDialog().getWindow().getDecorView() : null;
        System.out.println("Panel shown: " + (shown == null ? "none" : shown.getClass().getSimpleName()));
        View clicked = null;
        // The empty default means list the items only, with no click.
        String click = System.getProperty("share.click", "");
        for (ShareView item : shareViews(root, new java.util.ArrayList<ShareView>())) {
            TextView name = item.findViewById(R.id.name);
            System.out.println("  share item: " + name.getText() + " (type " + item.getTag() + ")");
            // The tag is compared as a string, so -Dshare.click=6 matches a tag of Integer 6 or
            // String "6"; if several items carry the same tag, the last one found is clicked.
            if (click.equals(String.valueOf(item.getTag()))) {
                clicked = item;
            }
        }
        if (click.isEmpty()) {
            return;
        }
        if (clicked == null) {
            System.out.println("No share item of type " + click);
            return;
        }
        System.out.println("Click: type " + click);
        clicked.performClick();
        // Idling the main looper lets posted click work run before the started activities are
        // collected.
        ShadowLooper.idleMainLooper();
        // A started activity may start another one, so this repeats until startNext returns null:
        // no request is left, or the next one resolves outside this package.
        for (Activity next = startNext(app); next != null; next = startNext(app)) {
            ShadowLooper.idleMainLooper();
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            System.out.println("Clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            // A custom toast layout is read through R.id.wording; otherwise the text Robolectric
            // recorded for the latest toast is printed.
            View wording = toast.getView() == null ? null : toast.getView().findViewById(R.id.wording);
            System.out.println("Toast: " + (wording instanceof TextView ? ((TextView) wording).getText() : ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Starts the next activity that was asked for, as the system would, when it is one of this module. */
    private Activity startNext(Application app) throws Exception {
        // Each call takes the oldest recorded start request, so one call consumes one intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        System.out.println("Started: " + intent + " data=" + intent.getData() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Intents for other packages are printed but never built, because Robolectric can only run
        // activity classes it can load here.
        if (info == null || info.activityInfo == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start and resume so the activity's dialog is shown before the
        // looper is idled.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The panel's dialog: a DialogFragment of the activity (password panel) or the latest dialog. */
    private static Object shown(Activity activity) {
        if (activity instanceof FragmentActivity) {
            for (androidx.fragment.app.Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    return f;
                }
            }
        }
        // The fallback is the latest dialog Robolectric saw, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Depth-first collection into the given list, which is also returned; it does not look inside
     * a ShareView for further ShareViews.
     */
    private static java.util.List<ShareView> shareViews(View view, java.util.List<ShareView> found) {
        if (view instanceof ShareView) {
            found.add((ShareView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shareViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
