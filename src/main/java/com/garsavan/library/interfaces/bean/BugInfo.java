package com.garsavan.library.interfaces.bean;

/**
 * A bug report handed to BugReport.report.
 */
public class BugInfo {
}
