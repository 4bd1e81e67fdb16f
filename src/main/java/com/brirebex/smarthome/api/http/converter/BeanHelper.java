/*
 * Turns an object's instance fields into a string map by reflection. getFields gathers the class's
 * fields and then its superclasses' fields. convertBeanToMap filters those fields, picks a key for
 * each (the field name, or what the optional function returns) and stores the value's toString,
 * with a null value becoming an empty string.
 */
package com.brirebex.smarthome.api.http.converter;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.FieldMarker;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public class BeanHelper {

    private BeanHelper() {

    }

    /**
     * javabean转map
     */
    public static Map<String, String> convertBeanToMap(Object bean) {
        return convertBeanToMap(bean, null);
    }


    /**
     * Returns the class's own fields followed by its superclass's. Recursion stops when
     * getGenericSuperclass is not a Class: null above Object, or a ParameterizedType for a generic
     * superclass, so that superclass and everything above it are not collected.
     */
    private static List<Field> getFields(final Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        Collections.addAll(fields, clazz.getDeclaredFields());
        Type superClazz = clazz.getGenericSuperclass();
        if (superClazz instanceof Class<?>) {
            List<Field> superFields = getFields((Class<?>) superClazz);
            if (!CollectionUtils.isEmpty(superFields)) {
                fields.addAll(superFields);
            }
        }
        return fields;
    }

    /**
     * javabean转map 将java对象的Field作为map的key, Field对应属性的toString()作为值 可以通过fieldNameConvertor在获取key时做自定义逻辑
     */
    public static Map<String, String> convertBeanToMap(Object bean, Func1<Field, String> fieldNameConvertor) {
        // A null bean gives null rather than an empty map.
        if (bean == null) {
            return null;
        }

        Class<?> clazz = bean.getClass();
        List<Field> fields = getFields(clazz);

        Map<String, String> resultMap = new HashMap<>();
        for (Field field : fields) {
            try {
                // Required for reading private fields; it is switched back at the end of the try
                // only when no exception occurs.
                field.setAccessible(true);
                int modifier = field.getModifiers();


                if (Modifier.isStatic(modifier)
                        || Modifier.isFinal(modifier)) {
                    continue;
                }

                if (Modifier.isTransient(modifier)
                        || Modifier.isNative(modifier)) {
                    continue;
                }

                //Field属性 带FieldMarker 注释的 不做转换
                if (field.getAnnotation(FieldMarker.class) != null) {
                    continue;
                }

                String fieldName = field.getName();
                // Keys are not checked for duplicates. Superclass fields come after the
                // subclass's, so a parent field with the same name wins, as does the later of two
                // fields the function maps to one key.
                if (fieldNameConvertor != null) {
                    fieldName = fieldNameConvertor.call(field);
                }
                Object value = field.get(bean);
                if (value == null) {
                    resultMap.put(fieldName, "");
                } else {
                    // Each non-null element is written to the same key, so only the last stays: a
                    // list "a", null, "b" gives "b", and an empty or all-null list adds no entry.
                    if (value instanceof Iterable<?>) {
                        for (Object o : (Iterable<?>) value) {
                            if (o != null) {
                                resultMap.put(fieldName, o.toString());
                            }
                        }
                    } else if (value.getClass().isArray()) {
                        int length = Array.getLength(value);
                        for (int i = 0; i < length; i++) {
                            Object o = Array.get(value, i);
                            if (o != null) {
                                resultMap.put(fieldName, o.toString());
                            }
                        }
                    } else {
                        resultMap.put(fieldName, value.toString());
                    }
                }
                field.setAccessible(false);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return resultMap;
    }
}
