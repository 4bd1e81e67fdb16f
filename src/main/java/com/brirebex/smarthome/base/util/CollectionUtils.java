package com.brirebex.smarthome.base.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public final class CollectionUtils {

    /**
     * @param list 集合为null或size()==0
     */
    public static <T> boolean isEmpty(List<T> list) {
        return null == list || list.isEmpty();
    }

    /**
     * @param list 集合不为null及size()!=0
     */
    public static <T> boolean isNotEmpty(List<T> list) {
        return !isEmpty(list);
    }

    /**
     * @param cols 集合为null或size()==0
     */
    public static <K, V> boolean isEmpty(Map<K, V> cols) {
        return (cols == null || cols.size() == 0);
    }


    /**
     * Returns the first element of {@code list} that satisfies {@code
     * Func1}, or null if no such element exists.
     */
    public static <T> T findFirst(List<T> list, Func1<T, Boolean> f) {

        // f must not return null, because its Boolean is unboxed. A null result can also mean the
        // first match was itself a null element.
        if (isNotEmpty(list)) {
            for (T t : list) {
                if (f.call(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list containing all of the elements from {@code list}
     * that satisfy the condition, or null if {@code list} is null or empty.
     */
    public static <T> List<T> filter(List<T> list, Func1<T, Boolean> f) {
        List<T> filterList = null;
        if (isNotEmpty(list)) {
            filterList = new ArrayList<>();
            for (T t : list) {
                if (f.call(t)) {
                    filterList.add(t);
                }
            }
        }
        return filterList;
    }

    /**
     * Returns a new list containing all of the elements from {@code list}
     * that do not satisfy the condition, or null if {@code list} is null or empty.
     */
    public static <T> List<T> reject(List<T> list, Func1<T, Boolean> f) {
        List<T> rejectList = null;

        if (isNotEmpty(list)) {
            rejectList = new ArrayList<>();
            for (T t : list) {
                if (!f.call(t)) {
                    rejectList.add(t);
                }
            }
        }
        return rejectList;
    }

    /**
     * Like reject, but never null: an empty list for a null or empty {@code list}.
     */
    public static <T> List<T> reject2(List<T> list, Func1<T, Boolean> f) {
        List<T> rejectList = reject(list, f);
        return rejectList == null ? new ArrayList<T>() : rejectList;
    }

    @SafeVarargs
    public static <T> List<T> merge(List<T>... lists) {
        // Never returns null. Null or empty lists are skipped and order is kept.
        List<T> newList = new ArrayList<T>();
        for (List<T> list : lists) {
            if (isNotEmpty(list)) {
                newList.addAll(list);
            }
        }
        return newList;
    }

    public static <T> void removeIndices(List<T> list, int... indices) {

        if (isEmpty(list)) {
            return;
        }

        // Elements are collected first so that removals do not shift later indices. Out-of-range
        // indices are ignored.
        List<T> needDel = new ArrayList<T>();
        for (int i : indices) {
            if (i >= 0 && i < list.size()) {

                needDel.add(list.get(i));
            }
        }

        // removeAll deletes by equality, so every copy of a selected element goes: [a, b, a] with
        // index 0 leaves [b].
        list.removeAll(needDel);
    }
}
