package com.p2p.core;

/** Stand-in for the Yoosee/Gwell P2P camera SDK (not available here): GestureDetector. */
public class GestureDetector {
}
