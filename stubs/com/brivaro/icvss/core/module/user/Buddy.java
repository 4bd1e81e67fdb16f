package com.brivaro.icvss.core.module.user;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): Buddy. */
public class Buddy {
}
