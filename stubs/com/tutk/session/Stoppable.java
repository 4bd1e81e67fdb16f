package com.tutk.session;

/** Stand-in for the TUTK SDK session interface: a worker thread that can be stopped. */
public interface Stoppable {
    void stopThread();
}
