package com.brirebex.smarthome.base.util.adapter;

/**
 * Same as base.util.decoration.DividerDecoration (its builders are inherited), under the name
 * some callers import.
 */
public class DividerDecoration extends com.brirebex.smarthome.base.util.decoration.DividerDecoration {

    protected DividerDecoration(DividerDecorationBuilder builder) {
        super(builder);
    }
}
