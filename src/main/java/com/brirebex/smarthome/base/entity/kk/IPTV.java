/*
 * Pairs a brand ID with the IDs of its remotes.
 */
package com.brirebex.smarthome.base.entity.kk;

public class IPTV {

    public int brand_id; //品牌ID
    public int[] remote_ids;//遥控器ID列表
}
