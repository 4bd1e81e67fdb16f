package com.brivaro.icvss.core.impl;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): MessageTask. */
public class MessageTask {
}
