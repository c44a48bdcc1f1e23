/*
 * Stores a VIP flag, two weight values, a height and a comma-joined search history in one private
 * SharedPreferences file. Every write uses commit(), which waits until the value is on disk before
 * returning. The static dbs handle is set by the constructor, so all instances share it, and no
 * method works until at least one instance has been built.
 */
package com.quatador.cloudplay.db;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quatador.cloudplay.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MySharedPreferences {
    private final String PREFS_NAME = "om.just_exe.linksoft.db.dbs";
    private static SharedPreferences dbs;

    public MySharedPreferences() {
        dbs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    public void setIsVip(boolean is_vip) {
        SharedPreferences.Editor editor = dbs.edit();
        editor.putBoolean("isvip", is_vip);
        editor.commit();
    }

    public boolean getIsVip() {
        return dbs.getBoolean("isvip", false);
    }

    public void setCurrentWeight(float currentWeight) {
        SharedPreferences.Editor editor = dbs.edit();
        editor.putFloat("current_weight", currentWeight);
        editor.commit();
    }

    public float getCurrentWeight() {
        return dbs.getFloat("current_weight", 0);
    }

    public void setFutureWeight(float futureWeight) {
        SharedPreferences.Editor editor = dbs.edit();
        // The key is spelled feture_weight in both the setter and the getter; changing the
        // spelling in only one of them makes the stored value unreachable.
        editor.putFloat("feture_weight", futureWeight);
        editor.commit();
    }

    public float getFutureWeight() {
        return dbs.getFloat("feture_weight", 0);
    }

    public void setHeight(int height) {
        SharedPreferences.Editor editor = dbs.edit();
        editor.putInt("height", height);
        editor.commit();
    }

    public String getEditHistory() {
        return dbs.getString("edit_key", "");
    }

    public void setEditHistroy(String last_editkey) {
        dbs.edit().putString("edit_key", last_editkey).commit();
    }

    /**
     * History is stored newest first as entries that each end in a comma, and it holds at most
     * five entries. A repeated input moves to the front, so a,b,c,d,e, plus c gives c,a,b,d,e,
     * while plus f gives f,a,b,c,d, after e is dropped. An input that contains a comma comes back
     * as separate entries on the next read.
     */
    public void saveSearchHistory(String inputText) {
        if (!TextUtils.isEmpty(inputText)) {
            String longhistory = getEditHistory();
            String[] tmpHistory = longhistory.split(",");
            List<String> historyList = new ArrayList<>(Arrays.asList(tmpHistory));
            // An empty store splits into one empty string, so this branch runs even then: saving x
            // writes x,, and the next split drops the trailing empty parts, leaving just x.
            if (historyList.size() > 0) {
                int i;
                for (i = 0; i < historyList.size(); i++) {
                    if (inputText.equals(historyList.get(i))) {
                        historyList.remove(i);
                        break;
                    }
                }
                historyList.add(0, inputText);
                if (historyList.size() > 5) {
                    historyList.remove(historyList.size() - 1);
                }
                StringBuilder sb = new StringBuilder();
                for (i = 0; i < historyList.size(); i++) {
                    sb.append(historyList.get(i) + ",");
                }
                setEditHistroy(sb.toString());
            } else {
                setEditHistroy(inputText + ",");
            }
        }
    }

    public List<String> getSearchList() {
        String longhistory = getEditHistory();
        String[] tmpHistory = longhistory.split(",");
        List<String> historyList = new ArrayList<>(Arrays.asList(tmpHistory));
        // Without this step an empty store would return one blank entry, because splitting an
        // empty string yields a single empty element.
        if (historyList.size() == 1 && historyList.get(0).equals("")) {
            historyList.clear();
        }
        return historyList;
    }
}
