/*
 * Provides init and report hooks that do nothing.
 */
package com.garsavan.library.interfaces;

import com.garsavan.library.interfaces.bean.BugInfo;

public class BugReport {
    public void init(){}
    public void report(BugInfo mInfo){}
}
