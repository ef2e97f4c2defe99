// Stand-in for the Adjust SDK, version 4 API: how much the SDK logs.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
