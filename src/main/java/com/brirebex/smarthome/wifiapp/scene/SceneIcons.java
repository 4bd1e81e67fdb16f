/*
 * Keeps a static list of seven preset scene icons, filled once in the static initializer. Each
 * icon pairs a server-relative image path with a display title. getIcons hands out the shared list
 * itself, so any change a caller makes to it is seen by every later caller.
 */
package com.brirebex.smarthome.wifiapp.scene;

import java.util.ArrayList;
import java.util.List;

public final class SceneIcons {
    private static List<SceneIcon> icons = new ArrayList<>();

    static {
        icons.add(new SceneIcon("/userupload/20170110/scene_icon_leavehome.png", "离家模式"));
        icons.add(new SceneIcon("/userupload/20170110/scene_icon_home.png", "回家模式"));
        icons.add(new SceneIcon("/userupload/20170110/scene_icon_game.png", "娱乐模式"));
        icons.add(new SceneIcon("/userupload/20170110/scene_icon_movice.png", "影音模式"));
        icons.add(new SceneIcon("/userupload/20170110/scene_icon_meet.png", "会客模式"));
        icons.add(new SceneIcon("/userupload/20170110/scene_icon_sleep.png", "睡眠模式"));
        icons.add(new SceneIcon("/userupload/20170110/scene_icon_custom.png", "自定义模式"));
    }

    public static List<SceneIcon> getIcons() {
        return icons;
    }

    /**
     * Returns the seventh icon added, index 6, which is the custom-mode entry. Returns null when
     * the list is null or holds fewer than six entries.
     */
    public static SceneIcon getCustomIcon() {
        if (icons != null && icons.size() >= 6) {
            return icons.get(6);
        }
        return null;
    }

    public static final class SceneIcon {
        public String iconUrl;
        public String title;

        public SceneIcon(String iconUrl, String title) {
            this.iconUrl = iconUrl;
            this.title = title;
        }
    }
}
