// Stand-in for the sign-in library's user record (com.jalnelix.login.model.response), stored as JSON.
package com.jalnelix.login.model.response;

public class LoginResponse {
    public String userId;
    public Info info;

    public static class Info {
        public String nickName;
        public String headImgUrl;
        public String wxNickName;
        public String wxHeadImgUrl;
        public String qqNickName;
        public String qqHeadImgUrl;
    }
}
