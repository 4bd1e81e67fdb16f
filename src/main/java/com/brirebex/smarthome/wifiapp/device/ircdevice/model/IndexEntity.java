/*
 * Value object for an indexed list entry, holding a name, a first name and a type flag. equals and
 * hashCode use only name and firstName, treating null as an empty string, so equal entries always
 * share a hash code. Sorting compares firstName alone, ignoring case.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.model;

public class IndexEntity implements Comparable<IndexEntity> {
    public static final int TYPE_DEFAULT = 0x0;
    public static final int TYPE_INDEX = 0x1;

    private int type = TYPE_DEFAULT;
    private String name;
    private String firstName;

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getFirstName() {
        return firstName;
    }
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public int hashCode() {
        int seed = 31;
        // The hash is 31 plus both string hashes, so a null field hashes the same as an empty one.
        return seed + getString(name).hashCode() + getString(firstName).hashCode();
    }

    private String getString(String src) {
        return src == null ? "" : src;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof IndexEntity) {
            IndexEntity entity = (IndexEntity) obj;
            return getString(name).equals(getString(entity.getName()))
                    && getString(firstName).equals(getString(entity.getFirstName()));
        }
        return false;
    }

    @Override
    public String toString() {
        return "IndexEntity{" +
                "name='" + name + '\'' +
                ", firstName='" + firstName + '\'' +
                '}';
    }

    @Override
    public int compareTo(IndexEntity another) {
        // A null firstName on this object is replaced by an empty string as a side effect. Name
        // and type play no part, so entries with different names can compare as 0.
        String otherFirstName = another.getFirstName();
        if (otherFirstName == null) {
            otherFirstName = "";
        }
        if (firstName == null) {
            setFirstName("");
        }
        return getFirstName().compareToIgnoreCase(otherFirstName);
    }
}
