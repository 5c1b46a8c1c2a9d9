package com.jalnelix.android.wdb.share;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.share.bean.response.GetShareUrlResponse;
import com.jalnelix.android.wdb.share.model.PassPhaseResponse;

import java.util.Map;

/**
 * 获取分享链接
 */
public interface ShareUrlApi {


    /**
     * 获取分享短链
     *
     * @param params
     * @param callback
     */
    @ThorApi(scope = "skittles", name = "share.getShortUrl", version = "1.0")
    void getShortUrl(Map<String, String> params, ThorCallback<GetShareUrlResponse> callback);

    /**
     * 获取分享链接
     *
     * @param params
     * @param callback
     */
    @ThorApi(scope = "skittles", name = "share.getUrlNew", version = "1.0")
    void getUrlNew(Map<String, String> params, ThorCallback<GetShareUrlResponse> callback);

    /**
     * 创建 passphase
     * @param params
     * @param callback
     */
    @ThorApi(scope = "growth", name = "growth.passphase.create", version = "1.0")
    void createPassPhase(Map<String,Object> params, ThorCallback<PassPhaseResponse> callback);
}
