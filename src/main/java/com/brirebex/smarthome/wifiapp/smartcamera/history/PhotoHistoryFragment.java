/*
 * Shows image files from one folder as a swipe-to-refresh grid, opens a tapped photo in an
 * external viewer and deletes a long-pressed one after confirmation. The folder path arrives
 * through the arguments bundle that newInstance fills and onCreate reads. onViewCreated finds the
 * views and onActivityCreated builds the adapter, grid, listeners and loader, so that order
 * matters. A single cached LoaderCallbacks instance feeds each finished scan into the shared
 * AdapterPresenter, and a swipe or a completed media scan restarts the same loader id. The media
 * scanner connection opened in onActivityCreated is closed in onDestroy.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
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
 * 照片回放
 */

public final class PhotoHistoryFragment extends BaseFragment {

    /**
     * Stores the folder under the "filePath" key so it survives fragment recreation through the
     * arguments bundle; onCreate reads it back with the same key.
     */
    public static PhotoHistoryFragment newInstance(String filePath) {
        Bundle args = new Bundle();
        PhotoHistoryFragment fragment = new PhotoHistoryFragment();
        args.putString("filePath", filePath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts empty so a fragment built without arguments still hands a non-null path to the
     * loader.
     */
    private String filePath = "";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;

    /**
     * listAdapter is the presenter given to the builder and holds the items that onLoadFinished
     * fills and deleteItem shrinks; adapter renders them.
     */
    RecyclerAdapter<MediaItem> adapter;
    AdapterPresenter<MediaItem> listAdapter;

    LoaderManager loaderManager;
    /**
     * Created lazily by createLoaderCallbacks and then reused, so initLoader and every
     * restartLoader pass the same object.
     */
    LoaderManager.LoaderCallbacks<List<MediaItem>> loaderCallbacks;
    private MediaScannerConnection scanConnection;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to empty when the key is absent.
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
        // Target cell width is 165dp converted to pixels; the column count below is how many whole
        // cells fit across the screen.
        int photoViewWidth = DensityUtils.dip2px(AppApplication.getInstance(), 165);
        int screenWidth = ScreenUtils.getScreenWidth();

        //每行显示的item数量
        final int columnCount = (int) Math.floor((float) screenWidth / photoViewWidth);

        // For example, a 1080px wide screen at density 3 gives 495px cells, and 1080 / 495 = 2.18
        // is floored to 2 columns.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columnCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // 8dp gaps; the decoration splits the horizontal gap so that edge columns get no outer
        // margin and every inner gap is the full spacing.
        final int horizontalSpacing = DensityUtils.dip2px(activity, 8);
        final int verticalSpacing = DensityUtils.dip2px(activity, 8);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % columnCount; // item column
                // With 2 columns and 24px spacing, column 0 gets left 0 and right 24 - 24/2 = 12,
                // and column 1 gets left 24/2 = 12 and right 24 - 48/2 = 0. The space between them
                // is 12 + 12 = 24 and the outer edges get none.
                outRect.left = column * horizontalSpacing / columnCount; // column * (horizontalSpacing/columnCount)
                outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / columnCount;
                // Only rows after the first get a top gap, so the grid starts flush with the top.
                if (position >= columnCount) {
                    outRect.top = verticalSpacing; // item top
                }
            }
        });

        // A tap opens the file in another app; a long press asks before deleting.
        adapter.setOnItemClickListener(this::openImage);

        adapter.setOnItemLongClickListener(this::confirmDelete);

        // Pull-to-refresh rescans the folder; the spinner is stopped in onLoadFinished.
        refreshLayout.setOnRefreshListener(this::restartLoader);

        // The id comes from a fixed string, so restartLoader elsewhere recomputes the same hash
        // and addresses this same loader.
        final int loaderId = "SelectCapture".hashCode();
        loaderManager = getLoaderManager();

        // initLoader reuses an existing loader with this id, such as one kept across a
        // configuration change, instead of starting a new scan.
        loaderManager.initLoader(loaderId, null, createLoaderCallbacks());

        // When the scanner reports a finished scan, the loader with the same id is restarted so
        // the grid reflects the folder's current contents.
        scanConnection = new MediaScannerConnection(getActivity(), new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {

            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                int loaderId = "SelectCapture".hashCode();
                loaderManager.restartLoader(loaderId, null, createLoaderCallbacks());
            }
        });
        // Binding to the scanner happens asynchronously; onDestroy disconnects only a live
        // connection.
        scanConnection.connect();
    }

    LoaderManager.LoaderCallbacks<List<MediaItem>> createLoaderCallbacks() {
        if (loaderCallbacks == null) {
            loaderCallbacks = new LoaderManager.LoaderCallbacks<List<MediaItem>>() {
                @Override
                public Loader<List<MediaItem>> onCreateLoader(int id, Bundle args) {
                    // Type 1 is the image code MediaItem documents; the two extensions and the
                    // single excluded name are the only filters set here.
                    MediaFileLoader loader = new MediaFileLoader(getActivity(), filePath, 1, new String[]{".jpg", ".png"});
                    loader.setExcludes(new String[]{"camera_preview.jpg"});
                    return loader;
                }

                @Override
                public void onLoadFinished(Loader<List<MediaItem>> loader, List<MediaItem> data) {
                    List<MediaItem> mediaItems = data;

                    // Clears the spinner whether the load came from a swipe, the scanner or
                    // initLoader.
                    if (refreshLayout != null) {
                        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                    }

                    // Replaces the whole list with the new result rather than merging into it.
                    listAdapter.clear();
                    listAdapter.setItems(mediaItems);

                    // A null result counts as zero items, so the "no photos" text shows.
                    int size = mediaItems == null ? 0 : mediaItems.size();
                    if (size > 0) {
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setText("没有照片");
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

    /**
     * Binder called per cell: type 1 loads the image file itself, type 2 loads its thumbnail from
     * secondaryPath; a null item, an empty path or, for videos, an empty thumbnail path skips
     * loading.
     */
    private void loadThumbnail(com.brirebex.smarthome.base.ui.adapter.CommonViewHolder viewHolder, MediaItem item) {
        if (item == null) return;
        int type = item.type;
        String path = item.filePath;
        if (TextUtils.isEmpty(path)) return;

        if (type == 1) {
            Glide.with(this)
                    .fromFile()
                    .load(new File(path))
                    .centerCrop()
                    .into((ImageView) viewHolder.findView(R.id.img));

        } else if (type == 2) {
            String thumbnailPath = item.secondaryPath;
            if (TextUtils.isEmpty(thumbnailPath)) return;
            Glide.with(this)
                    .fromFile()
                    .load(new File(thumbnailPath))
                    .centerCrop()
                    .into((ImageView) viewHolder.findView(R.id.img));

        }
    }

    private void openImage(ViewGroup parent, View holder, MediaItem item, Integer absoluteAdapterPosition) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Wraps the file as a content URI through FileProvider under the fixed authority, and the
        // read-grant flag lets the receiving app open it.
        Uri data = FileProvider.getUriForFile(getActivity(), "com.zhlc.smarthome.provider", new File(item.filePath));
        intent.setDataAndType(data, "image/*");
        // Starts only when some app can handle the intent, so a device with no image viewer does
        // nothing instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private Boolean confirmDelete(ViewGroup parent, View view, MediaItem item, Integer position) {
        // The boxed position is unboxed into a local that the dialog's lambda captures, so
        // confirmation uses the index from long-press time.
        int index = position;
        new AlertDialog.Builder(getActivity())
                .setTitle("提示：")
                .setMessage("确定要删除吗？")
                .setPositiveButton("确定", (dialog, which) -> deleteItem(index, dialog, which))
                .setNegativeButton("取消", null)
                .show();
        // Returns true whether or not the user later confirms.
        return true;
    }

    private void deleteItem(int position, DialogInterface dialog, int which) {
        boolean result = false;
        // Looks the item up again by index in the presenter's list.
        MediaItem item = listAdapter.getItems().get(position);
        File file = new File(item.filePath);
        // A missing path or a directory leaves the list untouched; the row is removed only after
        // the file is actually deleted.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                result = true;
            }
        }
        if (result) {
            listAdapter.removeItem(position);
            // Full refresh after removal so later rows are rebound at their shifted positions.
            adapter.notifyDataSetChanged();
        }
    }

    private void restartLoader() {
        int loaderId = "SelectCapture".hashCode();
        loaderManager.restartLoader(loaderId, null, createLoaderCallbacks());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects only if the connection opened in onActivityCreated is currently up.
        if (scanConnection != null && scanConnection.isConnected()) {
            scanConnection.disconnect();
        }
    }
}
