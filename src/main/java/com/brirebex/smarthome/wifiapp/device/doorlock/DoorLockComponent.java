/*
 * Dagger component contract that injects dependencies into a DoorLockFragment.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

public interface DoorLockComponent {
    void inject(DoorLockFragment fragment);
}
