// Stand-in for the Umeng analytics SDK (not served by any registry): a plain no-op with only the members the app calls.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
