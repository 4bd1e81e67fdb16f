package com.cydara.util;

/** Stand-in for the Yoosee cloud account SDK (not available here): Sha256. */
public class Sha256 {
}
