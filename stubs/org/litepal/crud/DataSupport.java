// Stand-in for LitePal's DataSupport, which no registry here serves: an empty base class, since nothing
// calls its members.
package org.litepal.crud;

public class DataSupport {
}
