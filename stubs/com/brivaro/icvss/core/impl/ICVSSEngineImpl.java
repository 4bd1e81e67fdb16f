package com.brivaro.icvss.core.impl;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): ICVSSEngineImpl. */
public class ICVSSEngineImpl {
}
