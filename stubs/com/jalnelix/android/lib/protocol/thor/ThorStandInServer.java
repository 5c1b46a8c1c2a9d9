// Stand-in for the remote server behind the Thor network API: computes each api's answer (JSON) from
// the call's parameters. A code derived from a key (SHA-256 in base 62) names it; the codes given out
// are kept, so the same key always gets the same code and two keys never share one.
package com.jalnelix.android.lib.protocol.thor;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class ThorStandInServer {
    static final String SHORT_URL_BASE = "https://s.app.example/";
    static final String SIGN_PARAM = "share_sign";
    private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private final Map<String, String> links = new HashMap<>();
    private final Map<String, String> phrases = new HashMap<>();

    String handle(String api, Map<String, Object> params) throws ThorException {
        JSONObject answer = new JSONObject();
        if ("share.getShortUrl".equals(api)) {
            answer.put("success", true);
            answer.put("shareUrl", SHORT_URL_BASE + code(links, required(params, "url"), 8));
        } else if ("share.getUrlNew".equals(api)) {
            String url = required(params, "shareUrl");
            answer.put("success", true);
            answer.put("shareUrl", Uri.parse(url).buildUpon().appendQueryParameter(SIGN_PARAM, code(links, url, 8)).build().toString());
        } else if ("growth.passphase.create".equals(api)) {
            if (params == null || params.isEmpty()) {
                throw new ThorException("missing parameter: params");
            }
            String request = JSON.toJSONString(params, SerializerFeature.MapSortField);
            answer.put("passPhase", "\uffe5" + code(phrases, request, 11) + "\uffe5");
        } else {
            throw new ThorException("unknown api: " + api);
        }
        return answer.toJSONString();
    }

    private static String required(Map<String, Object> params, String name) throws ThorException {
        Object value = params == null ? null : params.get(name);
        if (value == null || value.toString().trim().isEmpty()) {
            throw new ThorException("missing parameter: " + name);
        }
        return value.toString();
    }

    private synchronized String code(Map<String, String> given, String key, int length) {
        for (int attempt = 0; ; attempt++) {
            String code = digest(attempt == 0 ? key : key + "#" + attempt, length);
            String owner = given.get(code);
            if (owner == null) {
                given.put(code, key);
            }
            if (owner == null || owner.equals(key)) {
                return code;
            }
        }
    }

    private static String digest(String key, int length) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(Charset.forName("UTF-8")));
            StringBuilder code = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                code.append(DIGITS.charAt((hash[i] & 0xff) % DIGITS.length()));
            }
            return code.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
