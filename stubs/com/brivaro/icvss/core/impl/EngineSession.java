package com.brivaro.icvss.core.impl;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): EngineSession. */
public class EngineSession {
}
