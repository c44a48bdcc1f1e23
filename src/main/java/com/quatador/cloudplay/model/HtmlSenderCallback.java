/*
 * Callback that receives fetched HTML on success, or a failure with no details.
 */
package com.quatador.cloudplay.model;

public interface HtmlSenderCallback {
    void onSuccess(String html);
    void OnFailed();
}
