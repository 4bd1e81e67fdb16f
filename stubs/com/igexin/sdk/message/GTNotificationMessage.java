package com.igexin.sdk.message;

/*
 * Stand-in for the GeTui push SDK's notification message (com.igexin.sdk.message).
 */

public class GTNotificationMessage {
}
