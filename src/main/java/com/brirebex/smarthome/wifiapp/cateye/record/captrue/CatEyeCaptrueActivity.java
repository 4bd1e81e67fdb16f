/*
 * Shows the cat-eye snapshot images in a three-column grid and lets the user select and delete
 * them. onCreate wires the views, sizes thumbnails from the screen width, registers on the bus and
 * lists the snapshot files on a background thread. The listing and any deletion both come back as
 * events on the "cateye" bus tag, and their handlers update the adapter. The edit menu item
 * switches the adapter into select mode and shows the bottom bar. resetMenuState and exitEditMode
 * together return the screen to browsing.
 */
package com.brirebex.smarthome.wifiapp.cateye.record.captrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.cateyeplugin.download.ListDividerDecoration;
import com.brirebex.smarthome.cateyeplugin.download.SnapshotFileLister;
import com.brirebex.smarthome.cateyeplugin.event.DeletedSnapshotsEvent;
import com.brirebex.smarthome.cateyeplugin.event.SnapshotListEvent;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.record.SelectableRecordAdapter;
import com.brirebex.smarthome.wifiapp.common.photo.PhotoViewPagerActivity;

import java.io.File;
import java.util.ArrayList;

/** 猫眼设备图片预览窗
 */
public class CatEyeCaptrueActivity extends BaseActivity {

    /**
     * Launches this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CatEyeCaptrueActivity.class);
        context.startActivity(starter);
    }


    /**
     * Grid of thumbnails; the layout manager and recycler view are also passed to the adapter to
     * toggle check views on rows already on screen.
     */
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    CatEyeCaptrueAdapter adapter;

    /**
     * Bottom bar holding the select-all and delete controls; it is visible only while in edit
     * mode.
     */
    View bottomView;
    View selectAllView;
    TextView selectAllTv;
    TextView deleteTv;
    View deleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cateye_activity_device_captrue);

        // bottomView must be looked up before resetMenuState, which hides it; at this point no
        // options menu exists yet, so only the bar is hidden.
        bottomView = findViewById(R.id.bottomView);
        resetMenuState();

        selectAllView = findViewById(R.id.selectAllView);
        selectAllTv = (TextView) findViewById(R.id.selectAllTv);
        deleteTv = (TextView) findViewById(R.id.deleteTv);
        // Seeds selectAllTv's tag with false, because the click handler below unboxes that tag and
        // would fail on a missing one.
        setSelectAllState(false);

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                // The tag holds the current select-all state, so a click toggles it: true clears
                // the selection, false selects every item.
                final boolean selectAll = (boolean) selectAllTv.getTag();

                if (selectAll) {
                    setSelectAllState(false);
                    adapter.unselectAll();
                    adapter.showUnselectedCheckViews(gridLayoutManager, recyclerView);
                } else {
                    setSelectAllState(true);
                    adapter.selectAll();
                    adapter.showAllCheckViews(gridLayoutManager, recyclerView);
                }
            }
        });


        deleteView = findViewById(R.id.deleteView);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                // When everything is selected, the dialog is shown without first checking the key
                // list; otherwise an empty selection returns without any dialog.
                if (adapter.isAllSelected()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CatEyeCaptrueActivity.this);
                    builder.setMessage("是否删除图片");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (adapter == null) {
                                return;
                            }
                            // Keys are read again when the user confirms and before the select
                            // mode is left, so they reflect the selection at that moment.
                            final String[] keys = adapter.getSelectedKeys();
                            resetMenuState();
                            exitEditMode();
                            if (keys == null || keys.length == 0) {
                                return;
                            }
                            // Files are deleted off the main thread; only those that File.delete
                            // reports as removed are passed on, and an empty result is sent as
                            // null, which the handler shows as a failure.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<File> files = new ArrayList<>();
                                    for (String key : keys) {
                                        File file = new File(key);
                                        boolean delete = file.delete();
                                        Log.e("delete", key + " : " + delete);
                                        if (delete) {
                                            files.add(file);
                                        }
                                    }
                                    RxBusHelper.post("cateye", new DeletedSnapshotsEvent(files.isEmpty() ? null : files));
                                }
                            }).start();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }

                // Partial selection: nothing selected means nothing to confirm.
                final String[] keys = adapter.getSelectedKeys();
                if (keys == null || keys.length == 0) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(CatEyeCaptrueActivity.this);
                builder.setMessage("是否删除选择的图片");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (adapter == null) {
                            return;
                        }
                        // Same confirm path as the select-all branch: snapshot the keys, leave
                        // edit mode, then delete on a worker thread and post the outcome on the
                        // "cateye" tag.
                        final String[] keys = adapter.getSelectedKeys();
                        resetMenuState();
                        exitEditMode();
                        if (keys == null || keys.length == 0) {
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<File> files = new ArrayList<>();
                                for (String key : keys) {
                                    File file = new File(key);
                                    boolean delete = file.delete();
                                    Log.e("delete", key + " : " + delete);
                                    if (delete) {
                                        files.add(file);
                                    }
                                }
                                RxBusHelper.post("cateye", new DeletedSnapshotsEvent(files.isEmpty() ? null : files));
                            }
                        }).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three columns; the thumbnail width below divides the screen width by the same 3.
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new CatEyeCaptrueAdapter();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Thumbnail width is a third of the screen width in pixels, e.g. 1080 px gives 360.
        adapter.notifySelectionChanged(width / 3);

        // Tapping an item outside selection opens the photo viewer with just that one file's
        // absolute path.
        adapter.setItemClickListener(new SelectableRecordAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                File file = (File) item;
                ArrayList<String> photoPaths = new ArrayList<>(1);
                photoPaths.add(file.getAbsolutePath());
                PhotoViewPagerActivity.start(CatEyeCaptrueActivity.this, photoPaths);
            }
        });
        adapter.setSelectionListener(new SelectableRecordAdapter.SelectionListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                // Delete label shows the count when there is a selection, e.g. 3 gives "删除(3)",
                // and plain "删除" at zero.
                if (deleteTv != null) {
                    if (count > 0) {
                        deleteTv.setText("删除(" + count + ")");
                    } else {
                        deleteTv.setText("删除");
                    }
                }
            }

            @Override
            public void onAllSelectedChanged(boolean allSelected) {
                // Keeps the select-all icon and tag in step when the user selects or deselects
                // every item one by one.
                setSelectAllState(allSelected);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new ListDividerDecoration(this));

        // Both result events arrive on the "cateye" tag: registered before the listing starts, so
        // its result is not posted before anyone listens. onDestroy removes the registration.
        RxBusHelper.register(this);

        // The application context is used on the listing thread so the thread holds no reference
        // to this activity.
        final Context applicationContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<File> files = SnapshotFileLister.listSnapshots(applicationContext);
                RxBusHelper.post("cateye", new SnapshotListEvent(files));
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further bus events reach this activity once it
        // is being torn down.
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe(tags = {
            @Tag("cateye")
    })
    public void onEvent(DeletedSnapshotsEvent evt) {
        // Null files means no file was deleted; a list, even one shorter than the selection,
        // counts as success.
        if (evt.files == null) {
            showToast("删除失败");
            return;
        }
        showToast("删除成功");

        if (adapter == null) {
            return;
        }
        // Removes the deleted files from the adapter and redraws only when something was removed.
        boolean modify = adapter.removeItems(evt.files);
        if (modify) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(tags = {
            @Tag("cateye")
    })
    public void onEvent(SnapshotListEvent evt) {

        if (adapter == null) {
            return;
        }
        adapter.clearItems();
        resetMenuState();
        adapter.setItemsRaw(evt.files);
        adapter.notifyDataSetChanged();
    }


    /**
     * Kept from onCreateOptionsMenu so the edit and finish items can be swapped later; it is null
     * until the menu is created.
     */
    private Menu optionsMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cateye_menu_device_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Edit mode starts only when there are items: the item at index 1 is shown, the one at
        // index 0 hidden, the bar shown and unchecked boxes drawn.
        if (id == R.id.action_edit) {
            if (adapter == null) {
                return true;
            }
            if (!adapter.isEmpty()) {
                if (optionsMenu != null) {
                    showEditMenuItem(optionsMenu, 1);
                    hiddenEditMenuItem(optionsMenu, 0);
                }
                bottomView.setVisibility(View.VISIBLE);
                adapter.enterSelectMode();
                adapter.showUnselectedCheckViews(gridLayoutManager, recyclerView);
            }
            return true;
        } else if (id == R.id.action_finish) {
            resetMenuState();
            exitEditMode();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Browsing menu state: item 0 shown, item 1 hidden, bottom bar gone.
     */
    final void resetMenuState() {
        if (optionsMenu != null) {
            showEditMenuItem(optionsMenu, 0);
            hiddenEditMenuItem(optionsMenu, 1);
        }
        bottomView.setVisibility(View.GONE);
    }

    /**
     * Leaves select mode in the adapter and hides the check boxes on visible rows.
     */
    final void exitEditMode() {
        if (adapter == null) {
            return;
        }
        adapter.exitSelectMode();
        adapter.hideCheckViews(gridLayoutManager, recyclerView);
    }


    /**
     * The tag stores the state read by the select-all click handler, and the icon shows it;
     * nothing happens before selectAllTv is found.
     */
    private void setSelectAllState(boolean selectAll) {
        if (selectAllTv == null) {
            return;
        }
        if (selectAll) {
            selectAllTv.setTag(true);
            selectAllTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cateye_selectall_red, 0, 0, 0);
        } else {
            selectAllTv.setTag(false);
            selectAllTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cateye_unselectall_red, 0, 0, 0);
        }
    }
}
