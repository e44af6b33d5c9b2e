package com.cyvarel.loginpaysdk.core;

public class AuthConfig {
    // Set by the host app before it calls AuthorizeWeb.authorize.
    public static class ClientSettings {
        public static String appId;
        public static String appKey;
        public static String redirectUrl;
        public static String scope;
    }
}
