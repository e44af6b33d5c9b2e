package com.cyvarel.loginpaysdk.net;

public class ApiHosts {
    // The login and pay server; the host app may point it elsewhere.
    public static String BASE_URL = "https://api.nimbus.example";
}
