/*
 * Holds one code table per infrared device type and translates between a key code and its position
 * in both directions. The TV, set-top box and projector tables are lists, so the position is the
 * list index. The air conditioner table is a map from code to position, and the reverse lookup
 * searches it by value. The network set-top box shares the set-top box list, and callers reach the
 * tables only through getInstance.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol;

import com.brirebex.smarthome.base.util.MapBuilder;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class IrKeyTable {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static IrKeyTable instance = null;
    /**
     * Each list steps by 2 from its first code, so index = (code - first) / 2. For example, 0xa00b
     * in the projector list gives (0xa00b - 0xa001) / 2 = 5.
     */
    private List<Integer> tvCodes = Arrays.asList(0x2001, 0x2003, 0x2005, 0x2007,
            0x2009, 0x200b, 0x200d, 0x200f, 0x2011, 0x2013, 0x2015, 0x2017, 0x2019, 0x201b,
            0x201d, 0x201f, 0x2021, 0x2023, 0x2025, 0x2027, 0x2029, 0x202b, 0x202d, 0x202f,
            0x2031);
    private List<Integer> stbCodes = Arrays.asList(0x4001, 0x4003, 0x4005, 0x4007,
            0x4009, 0x400b, 0x400d, 0x400f, 0x4011, 0x4013, 0x4015, 0x4017,
            0x4019, 0x401b, 0x401d, 0x401f, 0x4021, 0x4023, 0x4025, 0x4027,
            0x4029, 0x402b, 0x402d);
    private List<Integer> projectorCodes = Arrays.asList(0xa001, 0xa003, 0xa005, 0xa007,
            0xa009, 0xa00b, 0xa00d, 0xa00f, 0xa011, 0xa013, 0xa015, 0xa017,
            0xa019, 0xa01b, 0xa01d, 0xa01f, 0xa021, 0xa023, 0xa025, 0xa027,
            0xa029, 0xa02b);
    // air conditioner keys, mapped to their index
    private Map<Integer, Integer> airIndexByCode = new MapBuilder<Integer, Integer>()
            .put(0xc001, 0)
            .put(0xc002, 1)
            .put(0xc003, 2)
            .put(0xc004, 3)
            .put(0xc005, 4)
            .put(0xc006, 5)
            .put(0xc007, 6)
            .map;

    // the network set-top box uses stbCodes

    private IrKeyTable() {
    }

    /**
     * Builds the single table lazily. The lists and the map are filled once, in the field
     * initialisers, and no method here modifies them.
     */
    public static IrKeyTable getInstance() {
        if (null == instance) {
            instance = new IrKeyTable();
        }
        return instance;
    }

    /**
     * Returns the position of key in the table chosen by irType. List-backed types give -1 for a
     * code that is not listed, for example 0x2002 for the TV, since only odd codes appear there.
     * An unknown irType also gives -1.
     */
    public final int toIndex(int irType, int key) {
        switch (irType) {
            case IrDeviceType.TYPE_TV:
                return tvCodes.indexOf(key);
            case IrDeviceType.TYPE_AIR:
                return airIndexByCode.get(key);
            case IrDeviceType.TYPE_STB:
            case IrDeviceType.TYPE_NET_STB:
                return stbCodes.indexOf(key);
            case IrDeviceType.TYPE_PROJECTOR:
                return projectorCodes.indexOf(key);
            default:
                return -1;
        }
    }

    /**
     * For list-backed types the index must be in range: 0..24 for the TV, 0..22 for the set-top
     * boxes, 0..21 for the projector. List.get throws outside that range.
     */
    public final int toCode(int irType, int index) {
        switch (irType) {
            case IrDeviceType.TYPE_TV:
                return tvCodes.get(index);
            case IrDeviceType.TYPE_AIR:
                // The map is keyed by code, so finding a code from a position means scanning every
                // entry for a matching value. For example, index 3 yields 0xc004, and no match
                // falls through to -1.
                for (Map.Entry<Integer, Integer> entry : airIndexByCode.entrySet()) {
                    final int key = entry.getKey();
                    if (entry.getValue() == index) {
                        return key;
                    }
                }
                return -1;
            case IrDeviceType.TYPE_STB:
            case IrDeviceType.TYPE_NET_STB:
                return stbCodes.get(index);
            case IrDeviceType.TYPE_PROJECTOR:
                return projectorCodes.get(index);
            default:
                return -1;
        }
    }

}
