/*
 * Groups three package-visible int counters, count, size and position, each starting at zero.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

public final class SceneCounter {

    int count = 0;

    int size = 0;

    int position = 0;


}
