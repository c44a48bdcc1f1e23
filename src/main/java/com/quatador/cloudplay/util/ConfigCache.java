/*
 * Caches fetched text as files in a folder on external storage, one file per URL. setUrlCache
 * writes the content under a file name built by getCacheDecodeString, and getUrlCache reads it
 * back only while the file is at most two minutes old. getCacheTime reports the file's timestamp,
 * and getUrlCache also writes that timestamp into the static fileLastModifiedTime, which all
 * callers share. The two clear methods delete the plain files in one folder and leave subfolders
 * in place.
 */
package com.quatador.cloudplay.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 控制缓存时间和缓存文件
 */
public class ConfigCache {
    /**
     * getUrlCache writes this whenever a cache file exists, even when the file then proves stale
     * and null is returned.
     */
    public static String fileLastModifiedTime = "";
    public static final String defaultInstallDir = "/YUNBO_CL/cache";
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory() + defaultInstallDir;
    public static final String CACHE_DIR = SDCARD_ROOT + "/data";
    /**
     * 2 * 60 * 1000 gives 120000 milliseconds, which is two minutes.
     */
    public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 2 * 60 * 1000;

    /**
     * 清除缓存
     */
    public static boolean clearCache() {

        // Only an exception makes this false; a missing folder counts as success, and the result
        // of each single delete call is ignored.
        boolean isSuccess = false;
        try {
            File dir = new File(CACHE_DIR);
            if (!dir.exists() || !dir.isDirectory()) {
                isSuccess = true;
            } else {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 清除webview缓存
     */
    public static void clearWebViewCache(String DIR) {

        try {
            File dir = new File(DIR);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUrlCache(String url) {
        String response = null;

        if (url == null) {
            return response;
        }

        File cachefile = new File(CACHE_DIR + "/" + getCacheDecodeString(url));
        if (cachefile.exists() && cachefile.isFile()) {
            fileLastModifiedTime = Utility.formatDate(cachefile.lastModified());

            // 如果设置为0，则表示永远都不过期。
            if (CONFIG_CACHE_MOBILE_TIMEOUT != 0) {
                // A negative age means the file's time is ahead of the system clock, and that
                // counts as a miss. For example, a file written 90 seconds ago has an age of
                // 90000, which is under 120000, so it is read.
                long expiredTime = System.currentTimeMillis() - cachefile.lastModified();
                if (expiredTime < 0) {
                    return response;
                }

                if (expiredTime > CONFIG_CACHE_MOBILE_TIMEOUT) {
                    return response;
                }
            }

            try {
                // A read error leaves response null, so callers cannot tell it apart from a cache
                // miss.
                response = FileUtils.readTextFile(cachefile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    public static String getCacheTime(String url) {
        String t = null;

        if (url == null) {
            return t;
        }

        File cachefile = new File(CACHE_DIR + "/" + getCacheDecodeString(url));
        if (cachefile.exists() && cachefile.isFile()) {
            t = Utility.formatDate(cachefile.lastModified());
        }
        return t;
    }

    public static void setUrlCache(String content, String url) {
        File savedir = new File(CACHE_DIR);
        if (!savedir.exists()) {
            // The folder tree is created first so the write below has somewhere to go.
            savedir.mkdirs();
        }

        File cachefile = new File(CACHE_DIR + "/" + getCacheDecodeString(url));
        try {
            FileUtils.writeTextFile(cachefile, content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getCacheDecodeString(String input) {
        if (input == null) {
            return null;
        }

        return input.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
    }
}
