/*
 * Carries the DoorLockRemoteOpenEvent it was built from, unchanged, as its only data.
 */
package com.brirebex.smarthome.base.event;

public class DoorLockRemoteOpenTimeoutEvent {



    public DoorLockRemoteOpenEvent doorLockRemoteOpenEvent;

    public DoorLockRemoteOpenTimeoutEvent(DoorLockRemoteOpenEvent doorLockRemoteOpenEvent) {
        this.doorLockRemoteOpenEvent = doorLockRemoteOpenEvent;
    }


}
