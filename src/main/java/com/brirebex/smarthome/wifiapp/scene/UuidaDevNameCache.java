/*
 * Caches device display names read from an asset JSON file, keyed by the MD5 of a UUIDA constant's
 * name; getDevName returns null until loadDevNames has filled the map or when a name is absent.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.support.v4.util.ArrayMap;

import com.brirebex.smarthome.base.util.AssetJsonLoader;
import com.brirebex.smarthome.base.util.Md5Utils;
import com.brirebex.smarthome.device.uuida.UUIDA;

import java.util.Map;

public final class UuidaDevNameCache {
	private static final Map<String, String> devNames = new ArrayMap<>();
	private static boolean loaded = false;

	public static String getDevName(UUIDA uuida) {
		return devNames.get(Md5Utils.md5(uuida.name()));
	}

	public static void loadDevNames() {
		if(UuidaDevNameCache.loaded) {
			return;
		}

		// loaded is set once loadObject returns, so later calls never reload, and fillCache only
		// copies into an empty map.
		AssetJsonLoader.loadObject("app/uuida2devname.json", ArrayMap.class, (map) -> UuidaDevNameCache.fillCache(map));
		UuidaDevNameCache.loaded = true;
	}

	private static void fillCache(ArrayMap map) {
		if(UuidaDevNameCache.devNames.isEmpty()) {
			UuidaDevNameCache.devNames.putAll(map);
		}
	}
}
