package com.cydara.subscriber;

/** Stand-in for the Yoosee cloud account SDK (not available here): ResultChecker. */
public class ResultChecker {
}
