package com.cydara.subscriber;

/** Stand-in for the Yoosee cloud account SDK (not available here): ProgressSubscriber. */
public class ProgressSubscriber {
}
