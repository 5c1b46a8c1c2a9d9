package com.jalnelix.android.wdb.share.screenshot;

/**
 *
 * 监听截屏事件
 *
 **/
@Deprecated
public interface OnScreenshotListener {

    /**
     *
     * 系统截屏后回调,用于截屏后分享
     *
     * @param screenName 截屏后的图片名字
     *
     **/
     void onShot(String screenName);
}
