/*
 * Decodes URLs, and builds the search address from the first configured CloudBo base.
 */
package com.quatador.cloudplay.util;

import android.content.Context;

import com.quatador.cloudplay.db.SettingParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtil {
    public static String getURLDecoderString(String str) {
        try {
            // Also turns '+' into a space; if decoding fails, the error is logged and "" is
            // returned.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TagUtil.TagError(e.toString());
            return "";
        }
    }

    /**
     * 云播搜索地址：后台CloudBo列表中的第一个，加上关键字
     */
    public static String getYunBoUrl(Context context, String keyword) {
        // Only the part before the first comma is used; a setting with no comma is used whole.
        String yunbo = new SettingParameter().getYunBos().split(",")[0];
        try {
            // The keyword is UTF-8 form-encoded, for example "a b" becomes "a+b"; if encoding
            // fails, it is appended raw.
            return yunbo + URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return yunbo + keyword;
        }
    }
}
