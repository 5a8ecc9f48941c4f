/*
 * Stand-in for the LINE SDK's LineApiResponseCode (the service can't be had): how a login ended.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, SERVER_ERROR
}
