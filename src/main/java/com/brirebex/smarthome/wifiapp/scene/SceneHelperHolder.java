/*
 * Declares a package-private interface for anything that can supply an EditIrSceneHelper.
 */
package com.brirebex.smarthome.wifiapp.scene;

public final class SceneHelperHolder {

    interface HelperProvider {
        EditIrSceneHelper getHelper();
    }

}
