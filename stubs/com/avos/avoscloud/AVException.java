// Stand-in for LeanCloud's backend SDK: the error a save or query reports.
package com.avos.avoscloud;

public class AVException extends Exception {
    public AVException(String message) {
        super(message);
    }
}
