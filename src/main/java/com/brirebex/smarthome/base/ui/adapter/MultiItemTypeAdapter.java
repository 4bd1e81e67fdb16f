/*
 * Adapter whose data rows can use several layouts. A MultiItemTypeSupport maps each data item to a
 * view type in getDataItemViewType, and each view type to a layout id in createDataViewHolder. The
 * nested Builder requires a presenter and a type support, loads the data into the presenter and
 * builds an anonymous subclass on the presenter's list. That subclass's convert lets the presenter
 * bind the holder and then calls the item callback.
 */
package com.brirebex.smarthome.base.ui.adapter;

import android.view.ViewGroup;

import java.util.List;

import rx.functions.Action2;

public abstract class MultiItemTypeAdapter<T> extends RecyclerAdapter<T> {

  private MultiItemTypeSupport<T> multiItemSupport;

  public final void setMultiItemTypeSupport(MultiItemTypeSupport<T> multiItemSupport) {
    this.multiItemSupport = multiItemSupport;
  }

  public MultiItemTypeAdapter(int defaultLayoutId, List<T> items) {
    super(defaultLayoutId, items);
  }

  @Override
  protected final int getDataItemViewType(int position) {
    if (multiItemSupport != null) {
      // The adapter position is turned into a data index. For example, with a header, position 3
      // asks the type support about item 2.
      int dataPosition = position - getHeaderCount();
      if (dataPosition >= 0 && dataPosition < items.size()) {
        return multiItemSupport.getItemViewType(dataPosition, items.get(dataPosition));
      }
    }
    return super.getItemViewType(position);
  }

  @Override
  protected final CommonViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
    if (multiItemSupport == null) {
      return super.createItemViewHolder(parent, viewType);
    }

    // The layout comes from the view type; onItemBindWithPosition runs once per created holder
    // with that type, not on every bind.
    CommonViewHolder holder = createDefaultViewHolder(parent, multiItemSupport.getLayoutId(viewType));

    if (onItemBindWithPosition != null) {
      onItemBindWithPosition.call(holder, viewType);
    }

    return holder;
  }

  public static final class Builder<T> {
    int layoutId;
    List<T> data;
    AdapterPresenter<T> presenter;
    Action2<CommonViewHolder, Integer> onItemBindWithPosition;
    MultiItemTypeSupport<?> typeSupport;

    /**
     * Unchecked: the element type of the list is not verified here.
     */
    @SuppressWarnings("unchecked")
    public final Builder<T> setData(List<?> data) {
      this.data = (List<T>) data;
      return this;
    }

    @SuppressWarnings("unchecked")
    public final Builder<T> setPresenter(AdapterPresenter<?> presenter) {
      this.presenter = (AdapterPresenter<T>) presenter;
      return this;
    }

    public final Builder<T> setAdapterPresenter(AdapterPresenter<?> presenter) {
      return setPresenter(presenter);
    }

    public final Builder<T> setDataPresenter(AdapterPresenter<?> presenter) {
      return setPresenter(presenter);
    }

    public final Builder<T> setOnItemBindWithPosition(Action2<CommonViewHolder, Integer> onItemBindWithPosition) {
      this.onItemBindWithPosition = onItemBindWithPosition;
      return this;
    }

    public final Builder<T> setTypeSupport(MultiItemTypeSupport<?> typeSupport) {
      this.typeSupport = typeSupport;
      return this;
    }

    public final MultiItemTypeAdapter<T> build(Action2<CommonViewHolder, T> onItemBind) {

      if (presenter == null) {
        throw new IllegalArgumentException("presenter can not to null");
      }

      if (typeSupport == null) {
        throw new IllegalArgumentException("mMultiItemTypeSupport can not to null");
      }

      // The data goes into the presenter first, and the adapter is built on presenter.getData(),
      // so both work on whatever list the presenter returns.
      presenter.setData(data);

      MultiItemTypeAdapter<T> adapter = new MultiItemTypeAdapter<T>(layoutId, presenter.getData()) {

        @Override
        public final void convert(CommonViewHolder holder, T item) {
          // The presenter binds first, so onItemBind can override what it set on the holder.
          if (Builder.this.presenter != null) {
            Builder.this.presenter.bindHolder(holder);
          }
          if (onItemBind != null) {
            onItemBind.call(holder, item);
          }
        }
      };

      if (onItemBindWithPosition != null) {
        adapter.onItemBindWithPosition = onItemBindWithPosition;
      }

      adapter.setPresenter(presenter);
      // Unchecked cast of the wildcard type support to the adapter's item type.
      adapter.setMultiItemTypeSupport((MultiItemTypeSupport<T>) typeSupport);

      return adapter;
    }

  }
}
