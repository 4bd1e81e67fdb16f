package com.cydara.util;

/** Stand-in for the Yoosee cloud account SDK (not available here): Md5. */
public class Md5 {
}
