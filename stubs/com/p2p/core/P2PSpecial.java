package com.p2p.core;

/** Stand-in for the Yoosee/Gwell P2P camera SDK (not available here): P2PSpecial. */
public class P2PSpecial {
}
