// Stand-in for LeanCloud's backend SDK: told on the main thread when a query ends.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T> {
    public abstract void done(List<T> avObjects, AVException avException);
}
