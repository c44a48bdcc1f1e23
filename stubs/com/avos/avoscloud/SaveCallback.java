// Stand-in for LeanCloud's backend SDK: told on the main thread when a save ends.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
