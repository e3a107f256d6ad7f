package com.norteria.kipaynow;

/** The host app's callback for doPay: code 0 paid, 1 failed, 2 cancelled, 3 unknown, 4 other. */
public interface IPNReceivePayResult {
    void onIpaynowTransResult(int code, String msg);
}
