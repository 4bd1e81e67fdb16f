/*
 * Holds no fields or methods, so an instance conveys nothing beyond its type.
 */
package com.brirebex.smarthome.base.event;

public class KKDeivceAddSuccessEvent {

}
