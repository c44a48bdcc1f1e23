/*
 * Checks the local stores: the order and limit of search history, the expiring page cache, and
 * creation of the database table.
 */
package com.quatador.cloudplay;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatador.cloudplay.db.MySharedPreferences;
import com.quatador.cloudplay.util.ConfigCache;
import com.quatador.cloudplay.util.SqlDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void searchHistoryKeepsFiveNewestWithoutRepeats() {
        MySharedPreferences prefs = new MySharedPreferences();
        assertTrue(prefs.getSearchList().isEmpty());
        // An empty keyword must not be stored.
        prefs.saveSearchHistory("");
        assertTrue(prefs.getSearchList().isEmpty());
        for (String keyword : new String[]{"a", "b", "c", "d", "e", "f", "c"}) {
            prefs.saveSearchHistory(keyword);
        }
        // Saving a to f keeps f, e, d, c, b and drops a; saving c again moves it to the front
        // instead of adding a copy, giving c, f, e, d, b.
        assertEquals(Arrays.asList("c", "f", "e", "d", "b"), prefs.getSearchList());
    }

    @Test
    public void urlCacheReadsBackUntilItExpires() {
        String url = "http://www.yunbtv.com/category/1.html?page=2";
        ConfigCache.setUrlCache("<html>电影</html>", url);
        assertEquals("<html>电影</html>", ConfigCache.getUrlCache(url));
        // The cache file is named from the URL by getCacheDecodeString, under CACHE_DIR.
        File cached = new File(ConfigCache.CACHE_DIR + "/" + ConfigCache.getCacheDecodeString(url));
        // Backdating the file past the mobile timeout by one second makes the entry stale, so the
        // next read must return null.
        cached.setLastModified(System.currentTimeMillis() - ConfigCache.CONFIG_CACHE_MOBILE_TIMEOUT - 1000);
        assertNull(ConfigCache.getUrlCache(url));
    }

    @Test
    public void dbHelperCreatesMagnetoTable() {
        // Opening a writable database runs the helper's creation step on the first open.
        SQLiteDatabase db = new SqlDbHelper(RuntimeEnvironment.getApplication(), "magneto.db", null, 1)
                .getWritableDatabase();
        // sqlite_master lists every table, so exactly one row means magneto exists.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?",
                new String[]{"magneto"});
        assertEquals(1, cursor.getCount());
        cursor.close();
        db.close();
        // The helper is expected to show this toast after creating the table.
        assertEquals("数据库创建成功", ShadowToast.getTextOfLatestToast());
    }
}
