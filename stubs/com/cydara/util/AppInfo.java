package com.cydara.util;

/** Stand-in for the Yoosee cloud account SDK (not available here): AppInfo. */
public class AppInfo {
}
