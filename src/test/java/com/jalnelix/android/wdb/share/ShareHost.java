package com.jalnelix.android.wdb.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.view.ShareView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: plays the host app (start-up, sign-in, routes) and reads what the module shows. */
public final class ShareHost {

    private ShareHost() {
    }

    /** The host's start-up: Share$Init.initSDK on the running Application. */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        Share$Init.initSDK(app);
        return app;
    }

    /** What the host's login page stores for a signed-in user. */
    public static void signIn(String userJson) {
        RuntimeEnvironment.getApplication().getSharedPreferences("wdlogin", Context.MODE_PRIVATE)
                .edit().putString("userInfo", userJson).commit();
    }

    /** Opens the share panel the way the host's pages do and starts the activity the route asks for. */
    public static Activity openPanel(String shareDOJson) throws Exception {
        // a new app process: jumpToSharePanel ignores a second jump within 100 ms of the last one
        Field stamp = WDBShareManager.class.getDeclaredField("launchTimeStamp");
        stamp.setAccessible(true);
        // The null target works only because the field is static. Zero puts the last launch long
        // in the past, so every call counts as a first jump.
        stamp.setLong(null, 0L);
        WDBShareManager.jumpToSharePanel(RuntimeEnvironment.getApplication(), JSON.parseObject(shareDOJson, ShareDO.class));
        return startNext();
    }

    /** Starts the next activity that was asked for, as the system does, when it is one of this module. */
    public static Activity startNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This takes the intent off the started-activities queue. When it is not built here, a
        // later getNextStartedActivity in the test will not see it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Only activities of this package are built, such as the panel. Intents to other apps or
        // unresolved ones give null.
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start and resume. The idle then runs work the activity posted, such
        // as showing its dialog.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper until the condition holds (background image and network work), at most 5 s. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The deadline is 5 s in nanoseconds. Running out does not fail, so the caller has to
        // assert the condition itself.
        long end = System.nanoTime() + 5_000_000_000L;
        ShadowLooper.idleMainLooper();
        while (!done.call() && System.nanoTime() < end) {
            // Idling alone only runs posted main-thread work. The sleep gives background threads
            // time to post theirs.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The Weibo app, as far as the Weibo SDK looks for it (its identity service). */
    public static void installWeibo() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.SdkService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(weibo);
        IntentFilter filter = new IntentFilter("com.sina.weibo.action.sdkidentity");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(weibo, filter);
    }

    /** Weibo's SSO part loads a native library and signs in a visitor over the network: neither exists here. */
    @Implements(className = "com.weibo.ssosdk.WeiboSsoSdk", isInAndroidSdk = false)
    public static class WeiboSsoOffline {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected void visitorLogin(com.weibo.ssosdk.VisitorLoginListener listener) {
        }
    }

    /** A red PNG of the given size, written into the cache folder. */
    public static File png(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The latest toast: the module's own toast view, or a plain one. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast made from plain text has no custom view, so it falls back to the shadow's
        // recorded text.
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.wording);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one. Returning null lets tests assert that nothing
        // is showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The share items a view shows, in order. */
    public static List<ShareView> items(View view) {
        List<ShareView> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    public static List<Integer> itemTypes(View view) {
        List<Integer> types = new ArrayList<>();
        for (ShareView item : items(view)) {
            // Every item's tag must be an Integer share type, or the cast throws.
            types.add((Integer) item.getTag());
        }
        return types;
    }

    public static ShareView item(View view, int shareType) {
        for (ShareView item : items(view)) {
            // Comparing through Integer.equals keeps a null tag from unboxing into an exception.
            if (Integer.valueOf(shareType).equals(item.getTag())) {
                return item;
            }
        }
        return null;
    }

    public static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first clip item is read. String.valueOf turns null text into "null".
        return clipboard.hasPrimaryClip() ? String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()) : null;
    }

    private static void collect(View view, List<ShareView> found) {
        // Recursion stops at a ShareView, so ShareViews nested inside one are not collected. Order
        // follows the depth-first child order.
        if (view instanceof ShareView) {
            found.add((ShareView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
