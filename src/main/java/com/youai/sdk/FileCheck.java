package com.youai.sdk;

/**
 * File check of the SDK's pages; LorrevioSDK only declares a field of it.
 */
public class FileCheck {
}
