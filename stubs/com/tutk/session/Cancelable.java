package com.tutk.session;

/** Stand-in for the TUTK SDK session interface: a worker that can be cancelled. */
public interface Cancelable {
    void cancel();
}
