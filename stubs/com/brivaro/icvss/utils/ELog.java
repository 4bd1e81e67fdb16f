package com.brivaro.icvss.utils;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): ELog. */
public class ELog {
}
