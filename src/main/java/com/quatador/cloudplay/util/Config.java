/*
 * Holds constants shared across the app: site and search addresses, page type codes, names of
 * remote on/off tags, ad placement IDs and sample media. Every member is public static final, and
 * no method changes any of them. Search constants end in an open query parameter, so a caller
 * appends the keyword after them.
 */
package com.quatador.cloudplay.util;

public class Config {
    public static final String BASE_URL = "http://www.yunbtv.com/";
    public static final String BASE_URL_SEARCH = "http://www.yunbtv.com/search.php";
    public static final String BASE_URL2 = "http://m.30ts.com/";
    public static final String MOV_BASE_URL = "http://m.520boxtv.com/";
    /**
     * Both search prefixes end at the equals sign, and the keyword is appended straight after it;
     * nothing here encodes that keyword.
     */
    public static final String YUNBTV_SEARCH = "http://www.yunbtv.com/search.php?searchword=";
    public static final String YUNBTV_SEARCH2 = "http://m.30ts.com/search.html?wd=";

    public static final String FULL_TAG2 = "MacPlayer";

    public static final String GOUDAI_BASE_URL = "http://www.goudaitv.com";
    public static final String GOUDAI_SEARCH_KEY = "http://www.goudaitv.com/index.php?m=vod-search&wd=";
    public static final String GOUDAI_SEARCH = "http://www.goudaitv.com/search.html";
    public static final String MOV_SEARCH = "http://m.520boxtv.com/search.php?name=";
    /**
     * SettingParameter.getYunBos falls back to this prefix when no yunbos value is stored.
     */
    public static final String YUN_PARSE_URL = "https://www.baidu.com/s?wd=";
    /**
     * The android_asset file scheme points into the app's bundled assets, so these three pages
     * load from the package itself rather than over the network.
     */
    public static final String HTML_GUIDE = "file:///android_asset/guide.html";
    public static final String HTML_DAOHANG = "file:///android_asset/123.html";
    public static final String HTML_DUTY = "file:///android_asset/duty.html";

    public static final String FULL_TAG = "var playn=";
    public static final String Play_Content_FULL_TAG = "play_content";
    public static final String Play_Name_FULL_TAG = "play_name";

    /**
     * The page type codes fall in separate ranges, 10 to 15, 20 on its own, and 50 to 54, so no
     * two codes share a value and each one can serve as a distinct switch case.
     */
    public static final int TYPE_FIRSTPAGE = 10;
    public static final int TYPE_SEAECH = 11;
    public static final int TYPE_MOV = 12;
    public static final int TYPE_DIANSHIJU = 13;
    public static final int TYPE_ZONGYI = 14;
    public static final int TYPE_FULI = 15;

    public static final int TYPE_SEAECH2 = 50;
    public static final int TYPE_FIRSTPAGE2 = 51;
    public static final int TYPE_MOV2 = 52;
    public static final int TYPE_DIANSHIJU2 = 53;
    public static final int TYPE_DONGMAN2 = 54;

    public static final int TYPE_PINDAO = 20;

    public static final String AVCLOUD_ID = "YOUR_AVCLOUD_APP_ID";
    public static final String AVCLOUD_KEY = "YOUR_AVCLOUD_APP_KEY";

    public static final String IS_SHOW_HAOPING_TAG = "is_show_haoping_tag";
    public static final String IS_YB_ENABLE_TAG = "is_yb_enable_tag";
    public static final String IS_SHOW_SEARCH_TAG = "IS_SHOW_SEARCH_TAG";
    /**
     * SettingParameter.getIsVip passes this tag to ADFilterTool.isTagEnable, and when the tag is
     * enabled every user counts as VIP. The tag text contains 3.9, as BuildConfig.VERSION_NAME
     * does, but the two are separate literals, so changing the version name leaves this key
     * unchanged.
     */
    public static final String IS_FREE_TAG = "is_free_3.9_tag";
    public static final String ALL_IS_BANQUAN_ENABLE_TAG = "all_is_banquan_enable_tag";
    public static final String IS_BANQUAN_ENABLE_TAG = "_is_banquan_enable_tag";
    public static final String IS_HIDDEN_FL = "is_hidden_fl";
    public static final String IS_FL_UNABLE_TAG = "is_fl_unable_tag";
    public static final String IS_HIDDEN_JIEXI = "is_hidden_jiexi";

    public static final String IS_CHANGE_QIMENG = "is_change_qimeng";
    public static final String IS_CHANGE_JIANXIA = "is_change_jianxia";
    public static final String IS_CHANGE_GOUDAI = "is_change_goudai";


    /**
     * The hashes parameter is left open at the end, so the info hash text is appended directly
     * after it.
     */
    public static final String PARSE_API = "http://api.97admin.com/api/hash_info?hashes=";
    public static final String GET_IP_API = "http://pv.sohu.com/cityjson?ie=utf-8";
    /**
     * final fixes only the array reference; the eight title strings stay writable, so an edit by
     * any caller is seen by every reader.
     */
    public static final String[] CLOUD_TAG = new String[]{"盗梦空间", "复仇者联盟", "重返地球", "贫民窟的百万富翁", "幸福来敲门",
                                                     "生活大爆炸", "我的名字叫可汗", "美国队长"};
    public static final String GDTAPPId = "YOUR_GDT_APP_ID";
    public static final String GDTBannerPosID = "YOUR_GDT_BANNER_POS_ID";
    public static final String GDTBannerPosID2 = "YOUR_GDT_BANNER_POS_ID_2";
    public static final String GDT_NativeExpressPosID = "YOUR_GDT_NATIVE_EXPRESS_POS_ID";
    public static final String GDT_InterteristalPosID = "YOUR_GDT_INTERSTITIAL_POS_ID";
    public static final String GDT_NEICHAPINGID = "YOUR_GDT_NEICHAPING_ID";
    public static final String GDT_WelcomeID = "YOUR_GDT_WELCOME_ID";

    public static final String adBannerPlaceId = "YOUR_AD_BANNER_PLACE_ID";
    public static final String adInterPlaceId = "YOUR_AD_INTER_PLACE_ID";
    public static final String adWelcomePlaceId = "YOUR_AD_WELCOME_PLACE_ID";

    public static final String bigBannerPlaceId = "YOUR_BIG_BANNER_PLACE_ID";

    public static final String baiduModId = "YOUR_BAIDU_MOD_ID";

    public static final String DEMO_VIDEO = "http://mv.eastday.com/vyule/20170620/20170620210608075590442_1_06400360.mp4";
    /**
     * Both magnet URIs carry their info hash in the xt field after urn:btih:, one written in
     * upper-case hex and the other in lower-case.
     */
    public static final String MAG_DEMO = "magnet:?xt=urn:btih:EF57AC6F844225EB78DAFFB7329241BC2AC0E23E";
    public static final String DEMO_MAGNET = "magnet:?xt=urn:btih:2fc766ce94328ca1ddac29cc5ffe7169a3c79b06";

    /**
     * A relative path with no scheme or host, so it has no meaning until it is joined to a base
     * address.
     */
    public static final String GGS_URL = "ggs/float-bottom-gg.js";
}
