/*
 * Declares no members of its own and carries only what it inherits.
 */
package com.brirebex.smarthome.base.entity.http;


public class DeviceSoftversionIssueResponse extends BaseResponse {
}
