package com.brivaro.icvss.core.module.user;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): the user module of the engine. */
public class UserManager {
}
