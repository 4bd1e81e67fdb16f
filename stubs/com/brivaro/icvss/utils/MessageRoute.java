package com.brivaro.icvss.utils;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): MessageRoute. */
public class MessageRoute {
}
