/*
 * Collects items into an ArrayList through chained add calls.
 */
package com.brirebex.smarthome.base.util;

import java.util.ArrayList;
import java.util.List;

public final class ListBuilder<E> {

    List<E> items = new ArrayList<>();

    public final ListBuilder<E> add(E obj) {
        this.items.add(obj);
        return this;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public final List<E> getItems() {
        return items;
    }


}
