// Stand-in for the BeeCloud payment SDK (billing, not served by any registry): keeps no keys, does nothing.
package cn.beecloud;

public class BeeCloud {
    public static void setAppIdAndSecret(String appId, String appSecret) {
    }
}
