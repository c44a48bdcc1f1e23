/*
 * Callback type for reporting a tagged JavaScript function call.
 */
package com.quatador.cloudplay.util;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
