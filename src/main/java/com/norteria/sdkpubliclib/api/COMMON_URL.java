package com.norteria.sdkpubliclib.api;

/** PAY is a setting: the system property pay.url, else this machine. */
public class COMMON_URL {
    public static String PAY = System.getProperty("pay.url", "http://localhost:8080/pay");
}
