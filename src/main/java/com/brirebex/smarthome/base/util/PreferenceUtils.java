/*
 * Stores and reads single values in the app-private SharedPreferences file share_data, choosing
 * the typed accessor from the runtime type of the value or default. put writes through
 * ApplyCompat, which calls apply by reflection when the Editor has it and otherwise falls back to
 * commit. get checks types in the same order as put, but returns null for defaults of other types.
 */
package com.brirebex.smarthome.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * 一般数据文件存储
 *
 */
public final class PreferenceUtils {


    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "share_data";


    /**
     * 保存数据到手机里面
     */
    public static void put(Context context, String key, Object object) {

        // Each call takes a fresh editor, so every put is a separate write.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The first matching type wins. Other types, such as Double, are stored as their toString
        // text. A null object writes nothing, but apply still runs.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Set) {
            editor.putStringSet(key, (Set<String>) object);
        } else if (object != null) {
            editor.putString(key, object.toString());
        }
        ApplyCompat.apply(editor);
    }

    /**
     * 获取保存在手机里面的数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // The default's type picks the getter, so a default of a different type from the stored
        // value throws ClassCastException. For example, put(ctx, "k", 5) followed by get(ctx, "k",
        // "x") fails.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Set) {
            return sp.getStringSet(key, (Set<String>) defaultObject);
        } else {
            // A null default, or one of an unlisted type such as Double, yields null, even when
            // put has stored that key as text.
            return null;
        }
    }

    /**
     * 通过反射调用apply,找不到时使用commit
     */
    private static final class ApplyCompat {


        /**
         * Resolved once, when ApplyCompat is first used, and shared by every later call. A null
         * value means the Editor has no apply method.
         */
        private static final Method APPLY_METHOD;

        static {
            APPLY_METHOD = findApplyMethod();
        }

        private static Method findApplyMethod() {
            try {
                final Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (APPLY_METHOD != null) {
                    // apply updates memory at once and writes to disk in the background. Any
                    // reflection exception here falls through to commit.
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {

            } catch (IllegalAccessException ignored) {

            } catch (InvocationTargetException ignored) {

            }
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

}
