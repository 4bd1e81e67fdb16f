package com.brivaro.icvss.api;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): ICVSSUserInstance. */
public class ICVSSUserInstance {
}
