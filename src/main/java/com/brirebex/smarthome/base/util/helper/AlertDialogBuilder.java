package com.brirebex.smarthome.base.util.helper;

/**
 * Same as base.util2.AlertDialogBuilder, under the name some callers import.
 */
public class AlertDialogBuilder extends com.brirebex.smarthome.base.util2.AlertDialogBuilder {
}
