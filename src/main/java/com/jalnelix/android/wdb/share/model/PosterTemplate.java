package com.jalnelix.android.wdb.share.model;

import android.content.Context;
import android.view.View;

/**
 * T is the template data that getData parses from posterJson; getView builds the poster and its QR
 * code for qrUrl.
 */
public abstract class PosterTemplate<T> {

    /**
     * 海报是否需要上下滑动展示
     *
     * @return
     */
    public abstract boolean needScrollUp();

    /**
     * get template view
     *
     * @param context context
     * @param posterJson 海报的JSON数据
     * @param qrUrl 二维码的链接
     * @return view
     */
    public abstract View getView(Context context, String posterJson, String qrUrl);


    /**
     * 海报模板数据切换成template data
     */
    public abstract T getData(String posterJson);


}
