package com.cydara.entity;

/** Stand-in for the Yoosee cloud account SDK (not available here): third-party login reply (same fields as the login reply). */
public class ThirdPartyLoginResult extends LoginResult {
}
