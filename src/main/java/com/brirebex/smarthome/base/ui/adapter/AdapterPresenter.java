package com.brirebex.smarthome.base.ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action2;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * The data of a list adapter and its selection. The list object stays the same for the
 * presenter's life (adapters show it by reference); every change notifies the attached adapter.
 * Matchers are (item, key) -> Boolean.
 */
public class AdapterPresenter<T> {

    private final List<T> data = new ArrayList<>();
    private final Set<Integer> selected = new HashSet<>();
    private RecyclerView.Adapter<?> adapter;
    private Action2<Boolean, RecyclerView.ViewHolder> onSelectChange;

    /** Selecting one position clears the others. */
    public boolean singleChoice;
    public boolean multiSelect;
    public boolean multiple;
    public boolean selectable;
    public boolean allSelected;

    public AdapterPresenter() {
    }

    final void attach(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public void notifyChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        if (adapter == null) return;
        try {
            adapter.notifyItemChanged(position);
        } catch (IllegalStateException computingLayout) {
            // asked from a bind while the list lays out: the row is redrawn once the layout is done
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> adapter.notifyItemChanged(position));
        }
    }

    // ---- data

    public List<T> getData() {
        return data;
    }

    public List<T> getItems() {
        return data;
    }

    /** Replaces the contents (null empties it) and clears the selection. */
    public void setData(List<? extends T> items) {
        data.clear();
        selected.clear();
        if (items != null) data.addAll(items);
        notifyChanged();
    }

    public void setItems(List<? extends T> items) {
        setData(items);
    }

    public int size() {
        return data.size();
    }

    public int getCount() {
        return data.size();
    }

    public int getItemCount() {
        return data.size();
    }

    public T get(int position) {
        return data.get(position);
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void add(T item) {
        data.add(item);
        notifyChanged();
    }

    public void addItem(T item) {
        add(item);
    }

    /** Inserts the item at the position. */
    public void add(T item, int position) {
        data.add(position, item);
        selected.clear();
        notifyChanged();
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) data.addAll(items);
        notifyChanged();
    }

    public void addData(Collection<? extends T> items) {
        addAll(items);
    }

    /** Puts the item at the position, or at the end when the list is shorter; a null item is ignored. */
    public void set(int position, T item) {
        if (item == null) return;
        if (position >= data.size()) data.add(item);
        else data.set(position, item);
        notifyChanged();
    }

    public void clear() {
        data.clear();
        selected.clear();
        notifyChanged();
    }

    public boolean remove(Object item) {
        boolean removed = data.remove(item);
        if (removed) {
            selected.clear();
            notifyChanged();
        }
        return removed;
    }

    public T removeItem(int position) {
        T item = data.remove(position);
        selected.clear();
        notifyChanged();
        return item;
    }

    /** True when the list holds the same items, in the same order, as the given one. */
    public boolean isSameAs(List<?> other) {
        return other != null && data.equals(other);
    }

    public <E> List<E> getItemsOfType(Class<E> type) {
        List<E> out = new ArrayList<>();
        for (T item : data) {
            if (type.isInstance(item)) out.add(type.cast(item));
        }
        return out;
    }

    // ---- matching

    private static <T, K> boolean matches(Func2<? super T, K, Boolean> matcher, T item, K key) {
        Boolean b = matcher.call(item, key);
        return b != null && b;
    }

    /** Position of the first match, or -1. */
    public <K> int indexOf(Func2<? super T, K, Boolean> matcher, K key) {
        for (int i = 0; i < data.size(); i++) {
            if (matches(matcher, data.get(i), key)) return i;
        }
        return -1;
    }

    public <K> int findPosition(Func2<? super T, K, Boolean> matcher, K key) {
        return indexOf(matcher, key);
    }

    /** The first match, or null. */
    public <K> T findFirst(Func2<? super T, K, Boolean> matcher, K key) {
        int i = indexOf(matcher, key);
        return i >= 0 ? data.get(i) : null;
    }

    /** Removes every match; true when any went. */
    public <K> boolean remove(Func2<? super T, K, Boolean> matcher, K key) {
        boolean removed = false;
        for (int i = data.size() - 1; i >= 0; i--) {
            if (matches(matcher, data.get(i), key)) {
                data.remove(i);
                removed = true;
            }
        }
        if (removed) {
            selected.clear();
            notifyChanged();
        }
        return removed;
    }

    public <K> boolean removeWhere(Func2<? super T, K, Boolean> matcher, K key) {
        return remove(matcher, key);
    }

    public <K> boolean removeMatching(Func2<? super T, K, Boolean> matcher, K key) {
        return remove(matcher, key);
    }

    /** Puts the item in place of the first match of it, or adds it at the end. */
    @SuppressWarnings("unchecked")
    public <K> void replaceOrAdd(Func2<? super T, K, Boolean> matcher, K item) {
        int i = indexOf(matcher, item);
        if (i >= 0) {
            data.set(i, (T) item);
        } else {
            data.add((T) item);
        }
        notifyChanged();
    }

    public <K> void addOrReplace(Func2<? super T, K, Boolean> matcher, K item) {
        replaceOrAdd(matcher, item);
    }

    /** Replaces each match by what update returns for it. */
    @SuppressWarnings("unchecked")
    public <K> void update(Func2<? super T, K, Boolean> matcher, K key, Func1<Object, Object> update) {
        for (int i = 0; i < data.size(); i++) {
            if (matches(matcher, data.get(i), key)) {
                data.set(i, (T) update.call(data.get(i)));
            }
        }
        notifyChanged();
    }

    // ---- selection

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public boolean isChecked(int position) {
        return isSelected(position);
    }

    /** With singleChoice, selecting a position clears the others. Redraws changed rows. */
    public void setSelected(int position, boolean isSelected) {
        if (isSelected) {
            if (singleChoice) {
                for (Integer old : new ArrayList<>(selected)) {
                    if (old != position) {
                        selected.remove(old);
                        refreshItem(old);
                    }
                }
            }
        }
        // an unchanged row is not redrawn (a bind that sets its check box lands here)
        if (isSelected ? selected.add(position) : selected.remove(position)) refreshItem(position);
    }

    public void setChecked(int position, boolean checked) {
        setSelected(position, checked);
    }

    /** Selects every position and redraws. */
    public void selectAll() {
        for (int i = 0; i < data.size(); i++) selected.add(i);
        notifyChanged();
    }

    /** Unselects every position and redraws. */
    public void clearSelection() {
        selected.clear();
        notifyChanged();
    }

    public List<T> getSelectedItems() {
        List<T> out = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (selected.contains(i)) out.add(data.get(i));
        }
        return out;
    }

    /** Called on every bind with the row's selected state and its holder. */
    public void setOnSelectChangeListener(Action2<Boolean, RecyclerView.ViewHolder> listener) {
        this.onSelectChange = listener;
    }

    public void setOnCheckedChange(Action2<Boolean, RecyclerView.ViewHolder> listener) {
        setOnSelectChangeListener(listener);
    }

    public void setOnSelectionChanged(Action2<Boolean, RecyclerView.ViewHolder> listener) {
        setOnSelectChangeListener(listener);
    }

    public void setOnSelectChanged(Action2<Boolean, RecyclerView.ViewHolder> listener) {
        setOnSelectChangeListener(listener);
    }

    /** Shows the holder's selected state through the listener. */
    public void bindHolder(RecyclerView.ViewHolder holder) {
        if (onSelectChange != null && holder != null) {
            onSelectChange.call(isSelected(holder.getAdapterPosition()), holder);
        }
    }
}
