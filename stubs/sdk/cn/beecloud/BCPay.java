// Stand-in for the BeeCloud payment SDK (billing, not served by any registry). No payment is ever taken:
// every request answers unpaid ("FAIL") unless a test's own call to setNextResult has said otherwise for the
// next request. Each request is recorded (title, amount in fen) so a test can read it.
package cn.beecloud;

import android.content.Context;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {
    private static final BCPay INSTANCE = new BCPay();
    private static String nextResult = "FAIL";

    public static String lastTitle;
    public static Integer lastFen;

    public static String initWechatPay(Context context, String wechatAppId) {
        return null;
    }

    public static boolean isWXAppInstalledAndSupported() {
        return true;
    }

    public static boolean isWXPaySupported() {
        return true;
    }

    public static BCPay getInstance(Context context) {
        return INSTANCE;
    }

    /** For tests only: the answer of the next payment request ("SUCCESS", "CANCEL" or "FAIL"). */
    public static void setNextResult(String result) {
        nextResult = result;
    }

    public void reqWXPaymentAsync(String title, Integer fen, String billNum, Map<String, String> optional, BCCallback callback) {
        pay(title, fen, billNum, callback);
    }

    public void reqAliPaymentAsync(String title, Integer fen, String billNum, Map<String, String> optional, BCCallback callback) {
        pay(title, fen, billNum, callback);
    }

    private void pay(String title, Integer fen, String billNum, BCCallback callback) {
        lastTitle = title;
        lastFen = fen;
        String result = nextResult;
        nextResult = "FAIL";
        callback.done(new BCPayResult(result));
    }
}
