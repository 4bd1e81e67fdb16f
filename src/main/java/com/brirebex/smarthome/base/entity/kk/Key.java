/*
 * Plain record of one key: an ID, a key name and the text shown for it, with toString quoting both
 * strings.
 */
package com.brirebex.smarthome.base.entity.kk;

public class Key {

    public int id; //键ID
    public String name; //键KEY
    public String display_name; //显示中文

    @Override
    public String toString() {
        return "Key{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", display_name='" + display_name + '\'' +
                '}';
    }
}
