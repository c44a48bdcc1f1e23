/*
 * Turns page HTML into lists and builds a page URL for a key.
 */
package com.quatador.cloudplay.html;

import java.util.ArrayList;

public interface HtmlParser {
    ArrayList getFileFromSource(String htmlSource);
    ArrayList parseSource(String htmlSource);

    String getUrl(String key, int wanted_page);
}
