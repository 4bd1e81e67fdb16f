package com.cydara.entity;

/** Stand-in for the Yoosee cloud account SDK (not available here): MallUrlResult. */
public class MallUrlResult {
}
