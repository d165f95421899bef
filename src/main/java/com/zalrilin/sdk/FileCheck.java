package com.zalrilin.sdk;

/** Type of ZalrilinSDK's _fileCheck field; the activity calls nothing on it. */
public class FileCheck {
}
