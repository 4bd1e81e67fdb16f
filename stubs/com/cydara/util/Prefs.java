package com.cydara.util;

/** Stand-in for the Yoosee cloud account SDK (not available here): Prefs. */
public class Prefs {
}
