/*
 * Checks URLs and feature tags against the ad-block setting, a comma-separated list read from
 * SettingParameter.
 */
package com.quatador.cloudplay.util;

import android.content.Context;

import com.quatador.cloudplay.db.SettingParameter;

import java.util.Arrays;

/**
 * 后台adBlcok列表（逗号分隔）：广告地址和功能开关
 */
public class ADFilterTool {
    public static boolean hasAd(Context context, String url) {
        for (String adUrl : new SettingParameter().getAdBlock().split(",")) {
            // Empty entries are skipped because splitting an empty setting yields one empty entry,
            // and contains("") is true for every URL.
            if (!adUrl.isEmpty() && url.contains(adUrl)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTagEnable(Context context, String tag) {
        // Unlike hasAd, a tag must equal a whole entry, so "ab" does not match an entry "abc".
        return Arrays.asList(new SettingParameter().getAdBlock().split(",")).contains(tag);
    }
}
