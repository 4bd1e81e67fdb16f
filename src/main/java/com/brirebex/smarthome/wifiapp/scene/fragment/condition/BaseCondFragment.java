/*
 * Shared base for scene list screens: inflates one RecyclerView and wires a RecyclerAdapter whose
 * rows are drawn by convert and whose data comes from listAdapter, with an empty view when there
 * are no rows. Subclasses supply the row layout and empty text and fill listAdapter in
 * setupContent. setupContent runs at the end of onCreateView, after the adapter, decoration and
 * layout manager exist.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.condition;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;

public abstract class BaseCondFragment<T> extends BaseFragment {
	protected  RecyclerAdapter<T> adapter;
	protected  AdapterPresenter<T> listAdapter;
	protected RecyclerView recyclerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_scene_slectcond, container, false);
		this.recyclerView = ButterKnife.findById(view, R.id.recyclerView);
		this.listAdapter = new AdapterPresenter<>();
		// convert receives each holder and item; the default does nothing, so rows stay as
		// inflated unless a subclass overrides it.
		this.adapter = new RecyclerAdapter.Builder<T>().layout(this.getItemLayoutId()).presenter(this.listAdapter).build((holder, item) -> this.convert(holder, item));
		this.adapter.setEmptyViewEnabled(true);
		FragmentActivity activity = this.getActivity();
		this.adapter.setEmptyView(activity, R.layout.include_empty, (emptyView) -> this.bindEmptyView(emptyView));
		this.recyclerView.addItemDecoration(new DividerDecoration.DividerDecorationBuilder(activity).build());
		this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		this.recyclerView.setAdapter(this.adapter);
		this.setupContent();
		return view;
	}

	protected abstract int getItemLayoutId();

	public void convert(CommonViewHolder holder, T item) {
	}

	/**
	 * The empty view's root must be a TextView, since it is cast without a check. Width -1 is
	 * MATCH_PARENT and height is 120dp converted to pixels; a null or empty getEmptyText keeps the
	 * layout's own text.
	 */
	private void bindEmptyView(View view) {
		TextView textView = ((TextView) view);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
		params.width = -1;
		params.height = DensityUtils.dp2px(view.getContext(), 120f);
		textView.setLayoutParams(params);
		String emptyText = this.getEmptyText();
		if (!TextUtils.isEmpty(emptyText)) {
			textView.setText(emptyText);
		}
	}

	protected abstract String getEmptyText();

	protected void setupContent() {
	}
}
