/*
 * Keeps app settings in the app's default SharedPreferences: a VIP flag, a counter, ad-block text,
 * an expiry string and the yunbos address. getIsVip returns true whenever the IS_FREE_TAG switch
 * is enabled through ADFilterTool, and it reads the stored flag only when the switch is off. Each
 * write uses commit(), and the static dbs handle is set by the constructor.
 */
package com.quatador.cloudplay.db;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quatador.cloudplay.MyApplication;
import com.quatador.cloudplay.util.ADFilterTool;
import com.quatador.cloudplay.util.Config;

public class SettingParameter {
    private final String PREFS_NAME = "com.bluefly.linksoft.db.dbs";
    private static SharedPreferences dbs;

    public SettingParameter() {
        // This is the default preferences file, not the file MySharedPreferences opens, so the
        // isvip value here is separate from the one stored there.
        dbs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext());
    }

    public void setIsVip(boolean is_vip) {
        SharedPreferences.Editor editor = dbs.edit();
        editor.putBoolean("isvip", is_vip);
        editor.commit();
    }

    public boolean getIsVip() {
        if (ADFilterTool.isTagEnable(MyApplication.getInstance().getAppContext(), Config.IS_FREE_TAG))
            return true;
        return dbs.getBoolean("isvip", false);
    }

    public void setTimes(int times) {
        SharedPreferences.Editor editor = dbs.edit();
        editor.putInt("times", times);
        editor.commit();
    }

    public int getTimes() {
        return dbs.getInt("times", 0);
    }

    public void setAdBlock(String str) {
        SharedPreferences.Editor editor = dbs.edit();
        editor.putString("adBlock", str);
        editor.commit();
    }

    public String getAdBlock() {
        return dbs.getString("adBlock", "");
    }

    public void setExpiredate(String str) {
        SharedPreferences.Editor editor = dbs.edit();
        editor.putString("expiredate", str);
        editor.commit();
    }

    public String getExpiredate() {
        return dbs.getString("expiredate", "");
    }


    public void setYunBos(String str) {
        SharedPreferences.Editor editor = dbs.edit();
        editor.putString("yunbos", str);
        editor.commit();
    }

    public String getYunBos() {
        // Returns Config.YUN_PARSE_URL until something has been stored under yunbos.
        return dbs.getString("yunbos", Config.YUN_PARSE_URL);
    }

}
