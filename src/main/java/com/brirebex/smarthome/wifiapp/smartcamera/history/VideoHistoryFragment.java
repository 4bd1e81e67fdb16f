/*
 * Lists video files from one folder as a swipe-to-refresh grid of thumbnails, plays a tapped video
 * in an external app and deletes a long-pressed one after confirmation. The folder arrives through
 * the arguments bundle that newInstance fills and onCreate reads. onViewCreated binds the views,
 * and onActivityCreated then builds the adapter, grid spacing, listeners and loader, so it needs
 * those views already found. One cached LoaderCallbacks object receives each scan, replaces the
 * AdapterPresenter's items and refreshes the adapter, and a swipe restarts the same loader id to
 * rescan.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

import java.io.File;
import java.util.List;

/**
 * 视频回放
 */

public final class VideoHistoryFragment extends BaseFragment {

    /**
     * Puts the folder under "filePath", the key that onCreate reads back.
     */
    public static VideoHistoryFragment newInstance(String filePath) {
        Bundle args = new Bundle();
        VideoHistoryFragment fragment = new VideoHistoryFragment();
        args.putString("filePath", filePath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The empty default keeps the path non-null when no arguments were set.
     */
    private String filePath = "";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;

    RecyclerAdapter<MediaItem> adapter;
    /**
     * Presenter holding the items the adapter shows; onLoadFinished fills it and deleteItem
     * removes from it.
     */
    private AdapterPresenter<MediaItem> listAdapter;

    private LoaderManager loaderManager;
    /**
     * Built once by createLoaderCallbacks and reused by initLoader and restartLoader.
     */
    LoaderManager.LoaderCallbacks<List<MediaItem>> loaderCallbacks;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            filePath = args.getString("filePath", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_histoy_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyText = (TextView) view.findViewById(R.id.showEmptyText);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerAdapter.Builder<MediaItem> builder = new RecyclerAdapter.Builder<>();
        listAdapter = new AdapterPresenter<>();
        adapter = builder
                .setData(null)
                .setLayoutId(R.layout.video_history_item)
                .setPresenter(listAdapter)
                .setBinder(this::loadThumbnail);

        FragmentActivity activity = getActivity();
        // The number of whole 165dp cells that fit across the screen sets the column count; for
        // example, 1080px at density 2 gives 330px cells, and 1080 / 330 = 3.27 is floored to 3.
        int photoViewWidth = DensityUtils.dip2px(AppApplication.getInstance(), 165);
        int screenWidth = ScreenUtils.getScreenWidth();

        //每行显示的item数量
        final int columnCount = (int) Math.floor((float) screenWidth / photoViewWidth);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, columnCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // 8dp gaps shared between neighbouring cells.
        final int horizontalSpacing = DensityUtils.dip2px(activity, 8);
        final int verticalSpacing = DensityUtils.dip2px(activity, 8);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % columnCount; // item column
                // With 3 columns and 16px spacing, column 0 gets left 0 and right 16 - 16/3 = 11,
                // column 1 gets left 5 and right 16 - 32/3 = 6, and column 2 gets left 10 and
                // right 0. Each inner gap is 16px and the outer edges get none.
                outRect.left = column * horizontalSpacing / columnCount; // column * (horizontalSpacing/columnCount)
                outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / columnCount;
                // Only rows below the first get a top gap.
                if (position >= columnCount) {
                    outRect.top = verticalSpacing; // item top
                }
            }
        });

        // A swipe rescans the folder; onLoadFinished clears the spinner.
        refreshLayout.setOnRefreshListener(this::restartLoader);

        adapter.setOnItemLongClickListener(this::confirmDelete);

        adapter.setOnItemClickListener(this::openVideo);

        // A fixed-string hash serves as the loader id; restartLoader recomputes the same hash, so
        // both address one loader.
        final int loaderId = "SelectVideo".hashCode();
        loaderManager = getLoaderManager();

        // initLoader keeps an existing loader with this id, such as one surviving a configuration
        // change, instead of starting another scan.
        loaderManager.initLoader(loaderId, null, createLoaderCallbacks());
    }

    /** 创建加载器 */
    private LoaderManager.LoaderCallbacks<List<MediaItem>> createLoaderCallbacks() {
        if (loaderCallbacks == null) {
            loaderCallbacks = new LoaderManager.LoaderCallbacks<List<MediaItem>>() {
                @Override
                public Loader<List<MediaItem>> onCreateLoader(int id, Bundle args) {
                    // Type 2 is the video code MediaItem documents; only .avi and .mp4 are passed
                    // as extensions.
                    return new MediaFileLoader(getActivity(), filePath, 2,  new String[]{".avi", ".mp4"});
                }

                @Override
                public void onLoadFinished(Loader<List<MediaItem>> loader, List<MediaItem> data) {
                    List<MediaItem> mediaItems = data;

                    // Stops the spinner however the load was triggered.
                    if (refreshLayout != null) {
                        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                    }

                    listAdapter.clear();
                    listAdapter.setItems(mediaItems);
                    // Rebinds all cells to the new list.
                    adapter.notifyDataSetChanged();

                    // A null result counts as empty and shows the "no videos" text.
                    int size = mediaItems == null ? 0 : mediaItems.size();
                    if (size > 0) {
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setText("没有视频");
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoaderReset(Loader<List<MediaItem>> loader) {
                }
            };
        }

        return loaderCallbacks;
    }

    private void restartLoader() {
        int loaderId = "SelectVideo".hashCode();
        loaderManager.restartLoader(loaderId, null, createLoaderCallbacks());
    }

    private Boolean confirmDelete(ViewGroup parent, View view, MediaItem item, Integer position) {
        // Unboxed into a local for the dialog lambda, so confirmation uses the index from
        // long-press time.
        int index = position;
        new AlertDialog.Builder(getActivity())
                .setTitle("提示：")
                .setMessage("确定要删除吗？")
                .setPositiveButton("确定", (dialog, which) -> deleteItem(index, dialog, which))
                .setNegativeButton("取消", null)
                .show();
        // Returns true regardless of the dialog outcome.
        return true;
    }

    private void openVideo(ViewGroup parent, View view, MediaItem item, Integer position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Exposes the file as a content URI through FileProvider under the fixed authority; the
        // read grant lets the player open it.
        Uri data = FileProvider.getUriForFile(getActivity(), "com.zhlc.smarthome.provider", new File(item.filePath));
        intent.setDataAndType(data, "video/*");
        // Starts only if some app can handle video, so no ActivityNotFoundException is thrown.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Per-cell binder: images load from filePath and videos from secondaryPath, both
     * center-cropped with a fallback drawable on load failure; a null item, an empty path or an
     * empty video thumbnail path skips loading.
     */
    private void loadThumbnail(com.brirebex.smarthome.base.ui.adapter.CommonViewHolder viewHolder, MediaItem item) {
        if (item == null) return;
        int type = item.type;
        String path = item.filePath;
        if (TextUtils.isEmpty(path)) return;

        ImageView imgView = viewHolder.findView(R.id.img);

        if (type == 1) { //图片文件
            Glide.with(this)
                    .fromFile()
                    .load(new File(path))
                    .centerCrop()
                    .error(R.drawable.event_list_fail_pic)
                    .into(imgView);

        } else if (type == 2) { //视频缩略文件
            String thumbnailPath = item.secondaryPath;
            if (TextUtils.isEmpty(thumbnailPath)) return;
            Glide.with(this)
                    .fromFile()
                    .load(new File(thumbnailPath))
                    .centerCrop()
                    .error(R.drawable.event_list_fail_pic)
                    .into(imgView);
        }
    }

    private void deleteItem(int position, DialogInterface dialog, int which) {
        boolean result = false;
        // Fetches the item again by index from the presenter's list.
        MediaItem item = listAdapter.getItems().get(position);
        File file = new File(item.filePath);
        // Only a regular file that is deleted successfully leaves the list. A missing path or a
        // directory shows a toast, and a failed delete keeps the row with no message.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                result = true;
            }
        } else {
            showShortToast("文件不存在！");
        }

        if (result) {
            listAdapter.removeItem(position);
            // Full rebind so later rows show at their shifted positions.
            adapter.notifyDataSetChanged();
        }
    }
}
