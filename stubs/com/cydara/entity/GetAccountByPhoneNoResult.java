package com.cydara.entity;

/** Stand-in for the Yoosee cloud account SDK (not available here): reply of one account API call. */
public class GetAccountByPhoneNoResult extends HttpResult {
}
