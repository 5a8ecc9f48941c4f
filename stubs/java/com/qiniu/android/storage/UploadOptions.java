/*
 * Stand-in for the cloud storage SDK's UploadOptions (the app passes none).
 */
package com.qiniu.android.storage;

public class UploadOptions {
}
