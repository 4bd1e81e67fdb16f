/*
 * Shows the alarm records of one peephole-camera device as a paged, selectable list, and lets the
 * user delete records or open each record's pictures, zip archive or video. Start-up takes the
 * device nid and user name from the intent; if the client for that user is not logged in, login
 * leads through LoginEvent and GetDeviceListEvent to the device object, and only then does
 * loadRecords ask for the newest ten records. Every reply comes back as an event-bus event, so the
 * client (catEyeManager) and the device gate almost all work through isReady(). The edit mode
 * spans the menu, the bottom bar and the adapter's select mode, and every query or delete leaves
 * it first. Downloads share one tracked task and one progress dialog; each callback acts only
 * while it belongs to the tracked task.
 */
package com.brirebex.smarthome.wifiapp.cateye.record.alarm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.ui.widget.ListDividerDecoration;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.cateyeplugin.ICVSSUserClient;
import com.brirebex.smarthome.cateyeplugin.download.FileDownloadTask;
import com.brirebex.smarthome.cateyeplugin.download.ZipDownloadTask;
import com.brirebex.smarthome.cateyeplugin.event.DelAlarmMessageEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetAlarmMessageListEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceListEvent;
import com.brirebex.smarthome.cateyeplugin.event.LoginEvent;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroAlarmMessage;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.record.SelectableRecordAdapter;
import com.brirebex.smarthome.wifiapp.common.photo.PhotoViewPagerActivity;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Each screen is bound to one device nid and one user name, both required, and to the device
 * object, which either comes from the intent or is looked up later by matching its name against
 * the nid.
 */
public class CatEyeAlarmRecordActivity extends BaseActivity {

    private static final String EXTRA_KEY_DEVICE_NID = "nid";
    private static final String EXTRA_KEY_USER_NAME = "uname";
    private static final String EXTRA_KEY_DEVICE = "BrivaroDevice";

    /**
     * Returns null instead of an Intent when the nid or the user name is empty. The device is
     * optional: without it, onCreate fetches the device list after login to find it.
     */
    public static Intent newIntent(Context context, String deviceNid, String userName, BrivaroDevice device) {
        if (TextUtils.isEmpty(deviceNid) || TextUtils.isEmpty(userName))
            return null;
        Intent intent = new Intent(context, CatEyeAlarmRecordActivity.class);
        intent.putExtra(EXTRA_KEY_DEVICE_NID, deviceNid);
        intent.putExtra(EXTRA_KEY_USER_NAME, userName);
        if (device != null) {
            intent.putExtra(EXTRA_KEY_DEVICE, device);
        }
        return intent;
    }

    /**
     * Hands newIntent's result straight to startActivity, so callers must pass a non-empty nid and
     * user name.
     */
    public static void start(Context context, String deviceNid, String userName, BrivaroDevice device) {
        context.startActivity(newIntent(context, deviceNid, userName, device));
    }

    /**
     * Builds the value for the base activity's hook by joining the UUIDA.ATARW3A1 prefix to the
     * device nid. When no nid has been read yet it returns null.
     */
    @Override
    public String needCheckVaildAccessUUID() {
        if (TextUtils.isEmpty(deviceNid))
            return null;
        return UUIDA.ATARW3A1.prefix + deviceNid;
    }

    /**
     * Both come from the intent extras in onCreate. userName must also equal the client's
     * logged-in user, or the screen finishes on LoginEvent or GetDeviceListEvent.
     */
    String userName;
    String deviceNid;

    /**
     * Null until it arrives through the intent or through GetDeviceListEvent. Every request needs
     * its deviceId, so isReady() checks it.
     */
    BrivaroDevice device;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    AlarmRecordAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Turns true only after a non-empty page arrives, and turns false again as soon as the scroll
     * listener asks for the next page. This stops one scroll stop from sending the same page
     * request twice.
     */
    boolean hasMore;
    boolean refreshing;

    View bottomView;

    //全选/取消全选
    View selectAllView;
    //删除
    View deleteView;

    //显示全选/取消全选
    TextView selectAllText;
    TextView deleteText;

    /**
     * Obtained per user name in onCreate and shared by every request; replies come back as
     * event-bus events tagged "cateye", not as return values.
     */
    ICVSSUserClient catEyeManager;

    /**
     * Holds the blocking dialog shown during login and the device lookup. GetDeviceListEvent
     * closes it once the device is found; a failed login also closes it.
     */
    private ProgressDialog loadingDialog;
    private Menu menu;

    /**
     * Shared by all three kinds of download. The task that most recently ran onStart is stored in
     * downloadTask; callbacks from any other task leave the dialog alone.
     */
    ProgressDialog downloadDialog;
    AsyncTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Becomes true only when both the nid and the user name are present. The user name is read
        // only after the nid has been checked.
        boolean canStart = false;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                deviceNid = extras.getString(EXTRA_KEY_DEVICE_NID);
                if (!TextUtils.isEmpty(deviceNid)) {
                    userName = extras.getString(EXTRA_KEY_USER_NAME);
                    device = extras.getParcelable(EXTRA_KEY_DEVICE);
                    if (!TextUtils.isEmpty(userName)) {
                        canStart = true;
                    }
                }
            }
        }

        // Returns before setContentView, so none of the views or listeners below exist on this
        // path.
        if (!canStart) {
            finish();
            return;
        }

        setContentView(R.layout.cateye_activity_device_record);

        bottomView = findViewById(R.id.bottomView);

        // The options menu does not exist yet at this point, so this call only hides the bottom
        // edit bar.
        exitEditMode();

        selectAllView = findViewById(R.id.selectAllView);
        selectAllText = (TextView) findViewById(R.id.selectAllTv);
        deleteText = (TextView) findViewById(R.id.deleteTv);
        // Also stores the Boolean tag that the click handler below unboxes. Without this first
        // call the tag would be null and the cast would throw.
        setSelectAllChecked(false);
        selectAllView.setOnClickListener(v -> {
            if (adapter == null) return;
            // The tag mirrors the icon shown by setSelectAllChecked, so a tap flips between
            // select-all and select-none, and the check views follow the adapter's new state.
            final boolean isAllChecked = (boolean) selectAllText.getTag();
            if (isAllChecked) {
                setSelectAllChecked(false);
                adapter.unselectAll();
                adapter.showUnselectedCheckViews(layoutManager, recyclerView);
            } else {
                setSelectAllChecked(true);
                adapter.selectAll();
                adapter.showAllCheckViews(layoutManager, recyclerView);
            }
        });

        deleteView = findViewById(R.id.deleteView);
        // Two confirmations are possible: a full selection deletes all of the device's records,
        // and a partial one deletes only the selected keys. Nothing happens before the device is
        // known.
        deleteView.setOnClickListener(v -> {
            final BrivaroDevice device = CatEyeAlarmRecordActivity.this.device;
            if (device == null) return;
            final AlarmRecordAdapter adapter = CatEyeAlarmRecordActivity.this.adapter;
            if (adapter == null) return;
            final boolean isAllSelected = adapter.isAllSelected();
            if (isAllSelected) {
                if (!isReady()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(CatEyeAlarmRecordActivity.this);
                builder.setMessage("是否删除全部报警记录");
                builder.setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // Checked again inside the dialog, because the client or the device may change
                    // while the dialog is open.
                    if (!isReady()) return;
                    if (CatEyeAlarmRecordActivity.this.adapter == null) return;
                    //直接取消编辑状态,清空当前view状态
                    exitEditMode();
                    // Leaves select mode before the request is sent. DelAlarmMessageEvent then
                    // reloads the list on success; on failure the list stays as it was.
                    resetAdapter();
                    // A full delete sends null keys with mode 2. The partial branch below sends
                    // the chosen keys with mode 0.
                    catEyeManager.deleteAlarmMessage(CatEyeAlarmRecordActivity.this.device.deviceId, null, 2);
                });
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.create().show();
            } else {
                // The keys are read when the delete button is tapped, so the confirm lambda
                // deletes exactly the records that were selected at that moment.
                final String[] keys = adapter.getSelectedKeys();
                if (keys == null || keys.length == 0) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(CatEyeAlarmRecordActivity.this);
                builder.setMessage("是否删除选择的报警记录");
                builder.setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    if (!isReady()) return;
                    if (CatEyeAlarmRecordActivity.this.adapter == null) return;
                    //直接取消编辑状态,清空当前view状态
                    exitEditMode();
                    resetAdapter();
                    catEyeManager.deleteAlarmMessage(CatEyeAlarmRecordActivity.this.device.deviceId, keys, 0);
                });
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter asks this callback for each row's thumbnail URL. A null alarm gives null,
        // and so does a record whose first picture cannot be turned into a URL (see
        // getFirstImageUrl).
        adapter = new AlarmRecordAdapter(alarm -> {
            if (alarm == null) return null;
            return getFirstImageUrl(alarm.pictureIds);
        });
        // Chooses the viewer from the extension of the record's first file id: zip downloads and
        // extracts images, jpg opens full-size files, mp4 downloads and plays a video. A record
        // with no file ids, or with any other extension, falls back to the picture thumbnails.
        adapter.setItemClickListener(alarm -> {
            //预览
            if (!isReady()) return;
            List<String> fileIds = alarm.fileIds;
            if (fileIds == null || fileIds.isEmpty()) {
                showRemoteImages(alarm.pictureIds);
                return;
            }

            final String fileId = fileIds.get(0);
            Log.e("showImgUrls", "fid:" + fileId);

            // As the expression is grouped, an id that ends in ".ZIP" enters this branch even when
            // the emptiness check fails.
            if (!TextUtils.isEmpty(fileId) && fileId.endsWith(".zip") || fileId.endsWith(".ZIP")) {
                //zip 先判断本地有没有下载并解压
                ArrayList<String> existsList = ZipDownloadTask.listExtractedImages(CatEyeAlarmRecordActivity.this, fileId);
                // An archive that was extracted earlier opens straight from local storage, with no
                // network request and no prompt.
                if (existsList != null && !existsList.isEmpty()) {
                    PhotoViewPagerActivity.start(CatEyeAlarmRecordActivity.this, existsList);
                    return;
                }

                // When the client gives no URL for the archive, the record's thumbnails are shown
                // in its place.
                URL imgUrl = catEyeManager.getAlarmFileUrl(fileId, device.deviceId);
                if (imgUrl == null) {
                    showRemoteImages(alarm.pictureIds);
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(CatEyeAlarmRecordActivity.this);
                builder.setMessage("是否下载Zip文件查看多个报警图片?");
                builder.setPositiveButton("下载查看", (dialog, which) -> {
                    dialog.dismiss();
                    // This anonymous task reports download bytes, then extracted file counts, and
                    // finally the extracted image paths. Each callback keeps its own counters so
                    // that the later status updates can show the last known numbers.
                    new ZipDownloadTask(CatEyeAlarmRecordActivity.this, imgUrl.toString(), fileId) {
                        int zipTotal;
                        int zipDownloaded;
                        int unzipTotal;
                        int unzipDone;

                        @Override
                        public void onStart() {
                            // Registers this task as the current one, so that progress callbacks
                            // from older tasks no longer touch the shared dialog.
                            downloadTask = this;
                            // Closes any dialog left from an earlier download before a new one is
                            // built for this task.
                            if (downloadDialog != null && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                                downloadDialog = null;
                            }
                            if (downloadTask instanceof ZipDownloadTask) {
                                ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                downloadDialog = new ProgressDialog(CatEyeAlarmRecordActivity.this);
                                downloadDialog.setTitle("下载Zip文件");
                                downloadDialog.setMessage(zipDownloadTask.fileName);
                                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                // Cancelling the dialog (for example with Back) cancels the task,
                                // and the task's onCancelled then clears the dialog.
                                downloadDialog.setOnCancelListener(dialog1 -> zipDownloadTask.cancel(true));
                                downloadDialog.show();
                            } else if (downloadTask instanceof FileDownloadTask) {
                                FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                downloadDialog = new ProgressDialog(CatEyeAlarmRecordActivity.this);
                                downloadDialog.setTitle("下载Mp4文件");
                                downloadDialog.setMessage(mp4DownloadTask.fileName);
                                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                downloadDialog.setOnCancelListener(dialog1 -> mp4DownloadTask.cancel(true));
                                downloadDialog.show();
                            }
                        }

                        @Override
                        public void onTotalSize(int totalByte) {
                            zipTotal = totalByte;
                            // Counters update even when this task is no longer the current one;
                            // only the dialog update is skipped.
                            if (downloadTask == this) {
                                // A missing or hidden dialog means the user has left the download,
                                // so the task cancels itself and does not update anything.
                                if (downloadDialog == null || !downloadDialog.isShowing()) {
                                    cancel(true);
                                    return;
                                }
                                if (downloadTask instanceof ZipDownloadTask) {
                                    ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                    downloadDialog.setTitle("下载Zip文件");
                                    downloadDialog.setMessage(zipDownloadTask.fileName);
                                    downloadDialog.setProgress(0);
                                    // The dialog's maximum is the byte count: a 2,048,000-byte
                                    // archive sets the maximum to 2048000, and onDownloadProgress
                                    // then fills it.
                                    downloadDialog.setMax(totalByte);
                                } else if (downloadTask instanceof FileDownloadTask) {
                                    FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                    downloadDialog.setTitle("下载Zip文件");
                                    downloadDialog.setMessage(mp4DownloadTask.fileName);
                                    downloadDialog.setProgress(0);
                                    downloadDialog.setMax(totalByte);
                                }
                            }
                        }

                        @Override
                        public void onDownloadProgress(int downloadedBytes) {
                            zipDownloaded = downloadedBytes;
                            if (downloadTask == this) {
                                if (downloadDialog == null || !downloadDialog.isShowing()) {
                                    cancel(true);
                                    return;
                                }
                                if (downloadTask instanceof ZipDownloadTask) {
                                    ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                    downloadDialog.setTitle("下载Zip文件");
                                    downloadDialog.setMessage(zipDownloadTask.fileName);
                                    downloadDialog.setProgress(downloadedBytes);
                                    // Sets the maximum again from zipTotal, the size received in
                                    // onTotalSize, next to the current byte count.
                                    downloadDialog.setMax(zipTotal);
                                } else if (downloadTask instanceof FileDownloadTask) {
                                    FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                    downloadDialog.setTitle("下载Zip文件");
                                    downloadDialog.setMessage(mp4DownloadTask.fileName);
                                    downloadDialog.setProgress(downloadedBytes);
                                    downloadDialog.setMax(zipTotal);
                                }
                            }
                        }

                        @Override
                        public void onDownloadComplete() {
                            // Completion only updates the title and leaves the dialog open,
                            // because extraction comes next; onResult closes it.
                            if (downloadTask == this) {
                                if (downloadDialog == null || !downloadDialog.isShowing()) {
                                    cancel(true);
                                    return;
                                }
                                if (downloadTask instanceof ZipDownloadTask) {
                                    ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                    downloadDialog.setTitle("完成下载Zip文件");
                                    downloadDialog.setMessage(zipDownloadTask.fileName);
                                    downloadDialog.setProgress(zipDownloaded);
                                    downloadDialog.setMax(zipTotal);
                                } else if (downloadTask instanceof FileDownloadTask) {
                                    FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                    downloadDialog.setTitle("完成下载Zip文件");
                                    downloadDialog.setMessage(mp4DownloadTask.fileName);
                                    downloadDialog.setProgress(zipDownloaded);
                                    downloadDialog.setMax(zipTotal);
                                }
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                            if (downloadTask == this) {
                                if (downloadDialog == null || !downloadDialog.isShowing()) {
                                    cancel(true);
                                    return;
                                }
                                if (downloadTask instanceof ZipDownloadTask) {
                                    ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                    downloadDialog.setTitle("下载Zip文件失败");
                                    downloadDialog.setMessage(zipDownloadTask.fileName);
                                    downloadDialog.setProgress(zipDownloaded);
                                    downloadDialog.setMax(zipTotal);
                                } else if (downloadTask instanceof FileDownloadTask) {
                                    FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                    downloadDialog.setTitle("下载Zip文件失败");
                                    downloadDialog.setMessage(mp4DownloadTask.fileName);
                                    downloadDialog.setProgress(zipDownloaded);
                                    downloadDialog.setMax(zipTotal);
                                }
                            }
                        }

                        @Override
                        public void onExtractTotal(int fileCount) {
                            // Stores the number of entries to extract; onExtractProgress uses it
                            // as the dialog's maximum.
                            unzipTotal = fileCount;
                            if (downloadTask == this) {
                                if (downloadDialog == null || !downloadDialog.isShowing()) {
                                    cancel(true);
                                    return;
                                }
                                if (downloadTask instanceof ZipDownloadTask) {
                                    ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                    downloadDialog.setTitle("解压Zip文件");
                                    downloadDialog.setMessage(zipDownloadTask.fileName);
                                    downloadDialog.setProgress(0);
                                    downloadDialog.setMax(zipTotal);
                                } else if (downloadTask instanceof FileDownloadTask) {
                                    FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                    downloadDialog.setTitle("解压Zip文件");
                                    downloadDialog.setMessage(mp4DownloadTask.fileName);
                                    downloadDialog.setProgress(0);
                                    downloadDialog.setMax(zipTotal);
                                }
                            }
                        }

                        @Override
                        public void onExtractProgress(int extractedCount) {
                            unzipDone = extractedCount;
                            if (downloadTask == this) {
                                if (downloadDialog == null || !downloadDialog.isShowing()) {
                                    cancel(true);
                                    return;
                                }
                                if (downloadTask instanceof ZipDownloadTask) {
                                    ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                    downloadDialog.setTitle("解压Zip文件");
                                    downloadDialog.setMessage(zipDownloadTask.fileName);
                                    downloadDialog.setProgress(extractedCount);
                                    // With 12 entries, the fifth extracted one shows progress 5
                                    // out of 12.
                                    downloadDialog.setMax(unzipTotal);
                                } else if (downloadTask instanceof FileDownloadTask) {
                                    FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                    downloadDialog.setTitle("解压Zip文件");
                                    downloadDialog.setMessage(mp4DownloadTask.fileName);
                                    downloadDialog.setProgress(extractedCount);
                                    downloadDialog.setMax(unzipTotal);
                                }
                            }
                        }

                        @Override
                        public void onExtractComplete() {
                            if (downloadTask == this) {
                                if (downloadDialog == null || !downloadDialog.isShowing()) {
                                    cancel(true);
                                    return;
                                }
                                if (downloadTask instanceof ZipDownloadTask) {
                                    ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                    downloadDialog.setTitle("完成解压Zip文件");
                                    downloadDialog.setMessage(zipDownloadTask.fileName);
                                    downloadDialog.setProgress(unzipDone);
                                    downloadDialog.setMax(unzipTotal);
                                } else if (downloadTask instanceof FileDownloadTask) {
                                    FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                    downloadDialog.setTitle("完成解压Zip文件");
                                    downloadDialog.setMessage(mp4DownloadTask.fileName);
                                    downloadDialog.setProgress(unzipDone);
                                    downloadDialog.setMax(unzipTotal);
                                }
                            }
                        }

                        @Override
                        public void onExtractFailed() {
                            if (downloadTask == this) {
                                if (downloadDialog == null || !downloadDialog.isShowing()) {
                                    cancel(true);
                                    return;
                                }
                                if (downloadTask instanceof ZipDownloadTask) {
                                    ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                    downloadDialog.setTitle("解压Zip文件失败");
                                    downloadDialog.setMessage(zipDownloadTask.fileName);
                                    downloadDialog.setProgress(unzipDone);
                                    downloadDialog.setMax(unzipTotal);
                                } else if (downloadTask instanceof FileDownloadTask) {
                                    FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                    downloadDialog.setTitle("解压Zip文件失败");
                                    downloadDialog.setMessage(mp4DownloadTask.fileName);
                                    downloadDialog.setProgress(unzipDone);
                                    downloadDialog.setMax(unzipTotal);
                                }
                            }
                        }

                        @Override
                        protected void onCancelled() {
                            // The superclass handling runs first; after that, the dialog is closed
                            // only when this task is still the current one.
                            super.onCancelled();
                            if (downloadTask == this) {
                                if (downloadDialog != null && downloadDialog.isShowing()) {
                                    downloadDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        protected void onResult(ArrayList<String> imgPaths) {
                            // The extracted paths come in after the superclass handling. An empty
                            // or null list shows a toast, and a non-empty one opens the photo
                            // pager on those local paths.
                            super.onResult(imgPaths);
                            if (downloadTask == this) {
                                if (downloadDialog != null && downloadDialog.isShowing()) {
                                    downloadDialog.dismiss();
                                }

                                if (imgPaths == null || imgPaths.isEmpty()) {
                                    showLongToast("没有获得任何内容");
                                } else {
                                    PhotoViewPagerActivity.start(CatEyeAlarmRecordActivity.this, imgPaths);
                                }
                            }
                        }
                    }.execute();
                });
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.create().show();
            } else if (!TextUtils.isEmpty(fileId) && fileId.endsWith(".jpg") || fileId.endsWith(".JPG")) {
                showLocalImages(fileIds);
            } else if (!TextUtils.isEmpty(fileId) && fileId.endsWith(".mp4") || fileId.endsWith(".MP4")) {
                // Looks for a copy that was downloaded earlier. The prompt either offers a fresh
                // download, or offers to play the local copy or download it again.
                final File file = FileDownloadTask.getExistingFile(this, fileId);
                if (file == null || !file.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CatEyeAlarmRecordActivity.this);
                    builder.setMessage("是否下载报警视频后播放?");
                    // The button that starts the download is the negative one and the cancel
                    // button is the positive one. Editing code that tells the two apart by role
                    // must keep this pairing.
                    builder.setNegativeButton("查看", (dialog, which) -> {
                        // When no URL can be obtained, the dialog just closes and no download
                        // starts.
                        URL imgUrl = catEyeManager.getAlarmFileUrl(fileId, device.deviceId);
                        if (imgUrl != null) {
                            // Each anonymous FileDownloadTask reports its total size and its
                            // progress, then either completes into targetFile or fails. On
                            // completion it plays the file.
                            new FileDownloadTask(CatEyeAlarmRecordActivity.this, imgUrl.toString(), fileId) {
                                int totalBytes;
                                int downloadedBytes;

                                @Override
                                public void onStart() {
                                    // Creates this task's dialog the same way as the zip task
                                    // does; the FileDownloadTask branch below is the one taken
                                    // here.
                                    downloadTask = this;
                                    if (downloadDialog != null && downloadDialog.isShowing()) {
                                        downloadDialog.dismiss();
                                        downloadDialog = null;
                                    }
                                    if (downloadTask instanceof ZipDownloadTask) {
                                        ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                        downloadDialog = new ProgressDialog(CatEyeAlarmRecordActivity.this);
                                        downloadDialog.setTitle("下载Zip文件");
                                        downloadDialog.setMessage(zipDownloadTask.fileName);
                                        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        downloadDialog.setOnCancelListener(dialog1 -> zipDownloadTask.cancel(true));
                                        downloadDialog.show();
                                    } else if (downloadTask instanceof FileDownloadTask) {
                                        FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                        downloadDialog = new ProgressDialog(CatEyeAlarmRecordActivity.this);
                                        downloadDialog.setTitle("下载Mp4文件");
                                        downloadDialog.setMessage(mp4DownloadTask.fileName);
                                        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        downloadDialog.setOnCancelListener(dialog1 -> mp4DownloadTask.cancel(true));
                                        downloadDialog.show();
                                    }
                                }

                                @Override
                                public void onTotalSize(int totalByte) {
                                    totalBytes = totalByte;
                                    if (downloadTask == this) {
                                        if (downloadDialog == null || !downloadDialog.isShowing()) {
                                            cancel(true);
                                            return;
                                        }
                                        if (downloadTask instanceof ZipDownloadTask) {
                                            ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                            downloadDialog.setTitle("下载Mp4文件");
                                            downloadDialog.setMessage(zipDownloadTask.fileName);
                                            downloadDialog.setProgress(0);
                                            downloadDialog.setMax(totalByte);
                                        } else if (downloadTask instanceof FileDownloadTask) {
                                            FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                            downloadDialog.setTitle("下载Mp4文件");
                                            downloadDialog.setMessage(mp4DownloadTask.fileName);
                                            downloadDialog.setProgress(0);
                                            downloadDialog.setMax(totalByte);
                                        }
                                    }
                                }

                                @Override
                                public void onProgress(int downloadedBytes) {
                                    // The parameter hides the field of the same name, so the field
                                    // is set through this. Later uses of downloadedBytes in this
                                    // method refer to the parameter.
                                    this.downloadedBytes = downloadedBytes;
                                    if (downloadTask == this) {
                                        if (downloadDialog == null || !downloadDialog.isShowing()) {
                                            cancel(true);
                                            return;
                                        }
                                        if (downloadTask instanceof ZipDownloadTask) {
                                            ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                            downloadDialog.setTitle("下载Mp4文件");
                                            downloadDialog.setMessage(zipDownloadTask.fileName);
                                            downloadDialog.setProgress(downloadedBytes);
                                            downloadDialog.setMax(totalBytes);
                                        } else if (downloadTask instanceof FileDownloadTask) {
                                            FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                            downloadDialog.setTitle("下载Mp4文件");
                                            downloadDialog.setMessage(mp4DownloadTask.fileName);
                                            downloadDialog.setProgress(downloadedBytes);
                                            downloadDialog.setMax(totalBytes);
                                        }
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    // The toast shows even when this task is no longer the current
                                    // one. Only closing the shared dialog depends on the check
                                    // below.
                                    showToast("下载完成");
                                    if (downloadTask == this) {
                                        if (downloadDialog != null && downloadDialog.isShowing()) {
                                            downloadDialog.dismiss();
                                        }
                                    }

                                    // The video plays only when the downloaded file exists on
                                    // disk, and it opens through startVideo.
                                    if (targetFile != null && targetFile.exists()) {
                                        Log.e("showVideo", "mp4Url:" + targetFile.getAbsolutePath());
                                        startVideo(targetFile);
                                    }
                                }

                                @Override
                                public void onError() {
                                    // The failure toast shows; no retry is offered, and the user
                                    // can tap the record again.
                                    showToast("下载失败");
                                    if (downloadTask == this) {
                                        if (downloadDialog != null && downloadDialog.isShowing()) {
                                            downloadDialog.dismiss();
                                        }
                                    }
                                }

                                @Override
                                protected void onCancelled() {
                                    super.onCancelled();
                                    if (downloadTask == this) {
                                        if (downloadDialog != null && downloadDialog.isShowing()) {
                                            downloadDialog.dismiss();
                                        }
                                    }
                                }
                            }.execute();
                        }
                        // Runs whether or not a download was started.
                        dialog.dismiss();
                    });
                    builder.setPositiveButton("取消", (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                } else {
                    // A local copy already exists: "确定" plays it at once, and "重新下载" downloads it
                    // again, replacing what gets played.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CatEyeAlarmRecordActivity.this);
                    builder.setMessage("是否直接播放已下载视频?");
                    // Plays the existing file directly through startVideo, without checking the
                    // network.
                    builder.setNegativeButton("确定", (dialog, which) -> startVideo(file));
                    // Downloads the file again with a task that behaves the same as the one used
                    // when no local copy exists, and plays the new file when it finishes.
                    builder.setPositiveButton("重新下载", (dialog, which) -> {
                        URL imgUrl = catEyeManager.getAlarmFileUrl(fileId, device.deviceId);
                        if (imgUrl != null) {
                            new FileDownloadTask(CatEyeAlarmRecordActivity.this, imgUrl.toString(), fileId) {
                                int totalBytes;
                                int downloadedBytes;

                                @Override
                                public void onStart() {
                                    downloadTask = this;
                                    if (downloadDialog != null && downloadDialog.isShowing()) {
                                        downloadDialog.dismiss();
                                        downloadDialog = null;
                                    }
                                    if (downloadTask instanceof ZipDownloadTask) {
                                        ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                        downloadDialog = new ProgressDialog(CatEyeAlarmRecordActivity.this);
                                        downloadDialog.setTitle("下载Zip文件");
                                        downloadDialog.setMessage(zipDownloadTask.fileName);
                                        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        downloadDialog.setOnCancelListener(dialog1 -> zipDownloadTask.cancel(true));
                                        downloadDialog.show();
                                    } else if (downloadTask instanceof FileDownloadTask) {
                                        FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                        downloadDialog = new ProgressDialog(CatEyeAlarmRecordActivity.this);
                                        downloadDialog.setTitle("下载Mp4文件");
                                        downloadDialog.setMessage(mp4DownloadTask.fileName);
                                        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        downloadDialog.setOnCancelListener(dialog1 -> mp4DownloadTask.cancel(true));
                                        downloadDialog.show();
                                    }
                                }

                                @Override
                                public void onTotalSize(int totalByte) {
                                    totalBytes = totalByte;
                                    if (downloadTask == this) {
                                        if (downloadDialog == null || !downloadDialog.isShowing()) {
                                            cancel(true);
                                            return;
                                        }
                                        if (downloadTask instanceof ZipDownloadTask) {
                                            ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                            downloadDialog.setTitle("下载Mp4文件");
                                            downloadDialog.setMessage(zipDownloadTask.fileName);
                                            downloadDialog.setProgress(0);
                                            downloadDialog.setMax(totalByte);
                                        } else if (downloadTask instanceof FileDownloadTask) {
                                            FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                            downloadDialog.setTitle("下载Mp4文件");
                                            downloadDialog.setMessage(mp4DownloadTask.fileName);
                                            downloadDialog.setProgress(0);
                                            downloadDialog.setMax(totalByte);
                                        }
                                    }
                                }

                                @Override
                                public void onProgress(int downloadedBytes) {
                                    this.downloadedBytes = downloadedBytes;
                                    if (downloadTask == this) {
                                        if (downloadDialog == null || !downloadDialog.isShowing()) {
                                            cancel(true);
                                            return;
                                        }
                                        if (downloadTask instanceof ZipDownloadTask) {
                                            ZipDownloadTask zipDownloadTask = (ZipDownloadTask) downloadTask;
                                            downloadDialog.setTitle("下载Mp4文件");
                                            downloadDialog.setMessage(zipDownloadTask.fileName);
                                            downloadDialog.setProgress(downloadedBytes);
                                            downloadDialog.setMax(totalBytes);
                                        } else if (downloadTask instanceof FileDownloadTask) {
                                            FileDownloadTask mp4DownloadTask = (FileDownloadTask) downloadTask;
                                            downloadDialog.setTitle("下载Mp4文件");
                                            downloadDialog.setMessage(mp4DownloadTask.fileName);
                                            downloadDialog.setProgress(downloadedBytes);
                                            downloadDialog.setMax(totalBytes);
                                        }
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    showToast("下载完成");
                                    if (downloadTask == this) {
                                        if (downloadDialog != null && downloadDialog.isShowing()) {
                                            downloadDialog.dismiss();
                                        }
                                    }

                                    if (targetFile != null && targetFile.exists()) {
                                        Log.e("showVideo", "mp4Url:" + targetFile.getAbsolutePath());
                                        startVideo(targetFile);
                                    }
                                }

                                @Override
                                public void onError() {
                                    showToast("下载失败");
                                    if (downloadTask == this) {
                                        if (downloadDialog != null && downloadDialog.isShowing()) {
                                            downloadDialog.dismiss();
                                        }
                                    }
                                }

                                @Override
                                protected void onCancelled() {
                                    super.onCancelled();
                                    if (downloadTask == this) {
                                        if (downloadDialog != null && downloadDialog.isShowing()) {
                                            downloadDialog.dismiss();
                                        }
                                    }
                                }
                            }.execute();
                        }
                    });
                    builder.create().show();
                }
            } else {
                // Ids with no known extension fall back to the picture thumbnails, the same as
                // records with no file ids.
                showRemoteImages(alarm.pictureIds);
            }
        });
        //选择状态更改监听器
        adapter.setSelectionListener(new SelectableRecordAdapter.SelectionListener() {
            @Override
            public void onAllSelectedChanged(boolean isAllSelected) {
                // Keeps the select-all icon and its tag in step when the user picks or unpicks
                // rows one at a time.
                setSelectAllChecked(isAllSelected);
            }

            @Override
            public void onSelectedCountChanged(int selectedCount) {
                // With 3 rows selected the label reads "删除(3)". With none, it goes back to the
                // plain label.
                if (deleteText == null) return;
                if (selectedCount > 0) {
                    deleteText.setText("删除(" + selectedCount + ")");
                } else {
                    deleteText.setText("删除");
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Paging stays off until the first page has arrived.
        hasMore = false;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Despite its name, onScrolled fills this with the last visible item position.
            int firstVisiblePosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!hasMore) return;
                if (adapter == null) return;
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                // Loads the next page only when scrolling stops with the final row visible. With
                // 10 items, the last visible position must be 9.
                if (firstVisiblePosition + 1 != adapter.getItemCount()) return;
                // Cleared before the request is sent, so further scroll stops do nothing until
                // GetAlarmMessageListEvent sets it again after a non-empty page.
                hasMore = false;
                if (!isReady()) return;
                if (adapter == null || adapter.isEmpty()) {
                    return;
                }
                BrivaroAlarmMessage last = adapter.getLastItem();
                if (last == null) return;
                long time = last.time;
                // The next page ends one millisecond before the oldest record shown, so that
                // record is not returned again. A time of 5000 asks up to 4999, and a time of 0
                // stays at 0 instead of going negative.
                time = time < 1 ? 0 : time - 1;
                // queryRecords also leaves edit mode, so scrolling to the end while selecting
                // clears the selection.
                queryRecords(device.deviceId, 0, time, 10);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager == null) return;
                // Updated on every scroll step, so it is current when the scroll state turns idle.
                firstVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        // Each divider is 1dp tall, with a vertical gradient from light grey to a darker grey and
        // back to light grey.
        int height = DensityUtils.dp2px(this, 1.0F);//1dp高度
        int divider = 0xffe0e0e0;
        int dark = 0xffc3c3c3;
        int[] colors = new int[]{divider, dark, divider};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        ListDividerDecoration spaceItemDecoration = new ListDividerDecoration(0, 0, drawable);
        spaceItemDecoration.setDividerHeight(height);
        spaceItemDecoration.setFilter(new ListDividerDecoration.DividerFilter() {
            @Override
            public boolean shouldDecorate(int position) {
                // Leaves out the divider after the last row; with no adapter there are no dividers
                // at all.
                return adapter != null && adapter.isNotLastPosition(position);//最后一行不显示
            }
        });
        recyclerView.addItemDecoration(spaceItemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading pauses while the list moves and resumes once it stops, so
                // thumbnails are not fetched for rows that only scroll past.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(recyclerView.getContext()).resumeRequests();
                } else {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.blue_185F5C);
        refreshing = false;
        // Pull to refresh reloads from the newest record. The spinner is stopped when
        // GetAlarmMessageListEvent arrives, or at once when records cannot be requested yet.
        refreshLayout.setOnRefreshListener(() -> {
            // Before the client and the device are known there is nothing to reload, so the
            // spinner stops straight away.
            if (!isReady()) {
                refreshLayout.setRefreshing(false);
                return;
            }
            loadRecords();
        });

        if (!TextUtils.isEmpty(userName)) {
            // Uses the client for this user name, creating it if needed.
            catEyeManager = appComponent().getDeviceComponent().getOrCreateCateye(userName);
            // When the client is not logged in, login and then the device lookup run through
            // LoginEvent and GetDeviceListEvent. Their replies close the loading dialog.
            if (!catEyeManager.isLogin()) {
                showLoadingDialog();
                catEyeManager.login(CatEyeAlarmRecordActivity.this);
            } else {
                // Logged in but without a device from the intent: look the device up by nid. With
                // a device, load records at once.
                if (device == null) {
                    showLoadingDialog();
                    fetchDevice();
                } else {
                    loadRecords();
                }
            }
        }

        // Registers for the "cateye" events that deliver the login, device-list, record-list and
        // delete replies.
        RxBusHelper.register(this);
    }

    /**
     * Any dialog still open is closed first, so at most one loading dialog is tracked at a time.
     */
    private void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(this, R.style.Ui_Progress_Theme);
        loadingDialog.setMessage("加载中,请稍等...");
        // Back closes the dialog, but a touch outside does not. If the device is never found, this
        // is how the user leaves it.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * The field is cleared only when the dialog was showing; a dialog that was already hidden
     * stays referenced.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //登录监听
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(LoginEvent event) {
        // A failed login closes the loading dialog and shows a toast, but the screen stays open
        // with no records.
        if (!event.isSuccess()) {
            dismissLoadingDialog();
            showLongToast("猫眼账户登录失败");
            return;
        }

        // Guards against events that reach the screen before its extras are set.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(deviceNid)) {
            return;
        }

        //判断是不是当前登录的用户
        String loginUserName = catEyeManager.getUserName();
        // The client may now be logged in as another user. The records of this device then no
        // longer belong to the screen, so it closes.
        if (!userName.equals(loginUserName)) {
            //当前用户不能再查看这个设备的报警记录
            finish();
            return;
        }

        // The device list is fetched even when the device came in the intent; GetDeviceListEvent
        // then replaces it with the matching entry and reloads.
        fetchDevice();
    }

    /**
     * The device list comes back through GetDeviceListEvent, not as a return value.
     */
    private void fetchDevice() {
        if (catEyeManager == null) {
            return;
        }
        // Needs a logged-in client; onEvent(LoginEvent) and onCreate call it only after a login.
        catEyeManager.getDeviceList();
    }

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(GetDeviceListEvent event) {
        // The same user check as after login applies, because this event can arrive on its own,
        // not only after this screen's request.
        if (catEyeManager == null) {
            return;
        }
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(deviceNid)) {
            return;
        }

        //判断是不是当前登录的用户
        String loginUserName = catEyeManager.getUserName();
        if (!userName.equals(loginUserName)) {
            //当前用户不能再查看这个设备的报警记录
            finish();
            return;
        }

        // An empty or missing list leaves the device unset and the loading dialog open.
        List<BrivaroDevice> deviceList = event.devices;
        if (deviceList == null || deviceList.isEmpty()) {
            return;
        }
        for (BrivaroDevice d : deviceList) {
            // Devices match when their name equals the nid from the intent. The first match wins,
            // and it becomes the device whose records are loaded.
            if (deviceNid.equals(d.name)) {
                device = d;
                dismissLoadingDialog();
                loadRecords();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so that no event reaches the screen while it is being torn down.
        RxBusHelper.unregister(this);
        // Cancels only the tracked task; a task that was replaced keeps running until its next
        // callback finds it is no longer the current one.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        // Closes dialogs that are still open, so that no window outlives the activity.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Opens the downloaded mp4 in an external player through a content URI from this app's
     * FileProvider authority.
     */
    private void startVideo(File file) {
        Log.e("startVideo", "file = " + file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the player open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.zhlc.smarthome.provider", file), "video/mp4");
        // When no installed app handles video/mp4, a toast shows instead of startActivity, which
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showLongToast("没有本地视频播放器！");
            return;
        }
        startActivity(intent);
    }

    /*******以下是编辑记录用的方法******/

    //编辑按钮
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that exitEditMode and the edit action can switch items later; before this runs,
        // those calls leave the menu alone.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.cateye_menu_device_record, menu);
        return true;
    }

    //编辑按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            // An empty list cannot enter edit mode, so the tap is consumed with no change.
            if (adapter == null || adapter.isEmpty()) {
                return true;
            }
            if (menu != null) {
                showEditMenuItem(menu, 1);//显示
                hiddenEditMenuItem(menu, 0);//隐藏
            }
            // The bottom bar holds the select-all and delete controls. Select mode starts with
            // nothing selected and with empty check views shown.
            bottomView.setVisibility(View.VISIBLE);
            adapter.enterSelectMode();//进入选择模式
            adapter.showUnselectedCheckViews(layoutManager, recyclerView);
            return true;
        } else if (id == R.id.action_finish) {//完成
            // "完成" leaves edit mode and clears the adapter's selection and check views.
            exitEditMode();//退出编辑模式
            resetAdapter();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns each id into a full-file URL and skips ids that give no URL. If none remain, it shows
     * the same toast as for an empty list.
     */
    void showLocalImages(List<String> pictureIds) {
        if (device == null) return;
        if (pictureIds == null || pictureIds.isEmpty()) {
            showLongToast("没有图片可以查看");
            return;
        }
        //查看图片前获取完整路径
        ArrayList<String> dst = new ArrayList<>();
        int size = pictureIds.size();
        for (int i = 0; i < size; i++) {
            String id = pictureIds.get(i);
            // Uses the full-file URL, unlike showRemoteImages, which uses thumbnails.
            URL url = catEyeManager.getAlarmFileUrl(id, device.deviceId);
            if (url != null) {
                dst.add(url.toString());
            }
        }

        if (dst.isEmpty()) {
            showLongToast("没有图片可以查看");
            return;
        }

        PhotoViewPagerActivity.start(this, dst);
    }

    /**
     * 获得第一张图片的完整地址
     */
    public String getFirstImageUrl(List<String> pictureIds) {
        // Returns null until the client and the device are both known, so rows drawn early have no
        // thumbnail.
        if (catEyeManager == null || device == null) {
            return null;
        }
        if (pictureIds == null || pictureIds.isEmpty()) {
            return null;
        }
        String id = pictureIds.get(0);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        //列表显示,获取缩略图
        URL url = catEyeManager.getThumbUrl(id, device.deviceId);
        // The result is the thumbnail URL of the first picture id, as a string.
        if (url == null) {
            return null;
        }

        return url.toString();
    }

    /**
     * Opens the thumbnail URLs of the given picture ids. The item-click handler uses it as the
     * fallback whenever no file-based viewer applies.
     */
    void showRemoteImages(List<String> pictureIds) {
        if (device == null) return;
        if (pictureIds == null || pictureIds.isEmpty()) {
            showLongToast("没有图片可以查看");
            return;
        }

        //查看图片前获取完整路径
        ArrayList<String> dst = new ArrayList<>();
        int size = pictureIds.size();
        for (int i = 0; i < size; i++) {
            String id = pictureIds.get(i);
            // Ids that give no URL are dropped, so the pager may show fewer pages than there are
            // ids.
            URL url = catEyeManager.getThumbUrl(id, device.deviceId);
            if (url != null) {
                dst.add(url.toString());
            }
        }

        if (dst.isEmpty()) {
            showLongToast("没有图片可以查看");
            return;
        }

        PhotoViewPagerActivity.start(this, dst);
    }

    /**
     * The tag stores the same Boolean as the icon, and the select-all click handler reads it back
     * to decide which way to toggle.
     */
    private void setSelectAllChecked(boolean isSelected) {
        if (selectAllText == null) {
            return;
        }
        if (isSelected) {
            selectAllText.setTag(true);
            selectAllText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cateye_selectall_red, 0, 0, 0);
        } else {
            selectAllText.setTag(false);
            selectAllText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cateye_unselectall_red, 0, 0, 0);
        }
    }

    //是否登录成功并且拿到了设备id
    boolean isReady() {
        // True once the client exists and the device has been resolved, from the intent or from
        // the device list.
        return catEyeManager != null && device != null;
    }

    /*****
     * 删除监听
     *******/

    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(DelAlarmMessageEvent event) {
        // A result code of 4000 counts as success.
        if (adapter == null) return;
        final boolean success = event.code == 4000;
        if (success) {
            showLongToast("删除记录成功");
            // On success the whole list reloads from the newest record, so deleted rows disappear
            // even after paging.
            loadRecords();
        } else {
            showLongToast("删除记录失败");
        }
    }

    //退出编辑模式
    void exitEditMode() {
        // Index 0 is the edit item and index 1 is the finish item, as onOptionsItemSelected
        // switches them the other way round.
        if (menu != null) {
            showEditMenuItem(menu, 0);//显示
            hiddenEditMenuItem(menu, 1);//隐藏
        }
        // Hiding the bar leaves the adapter in select mode; callers pair this with resetAdapter or
        // exitSelectMode.
        bottomView.setVisibility(View.GONE);
    }

    /**
     * Clears select mode and hides the check views on the rows that are laid out now.
     */
    void resetAdapter() {
        if (adapter == null) return;
        adapter.exitSelectMode();
        adapter.hideCheckViews(layoutManager, recyclerView);
    }

    /******以下是报警记录需要用的方法******/

    /**
     * 查询报警记录监听器
     */
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(GetAlarmMessageListEvent event) {
        // A reply that arrives before the device is known is dropped.
        if (!isReady()) return;
        if (adapter == null) {
            return;
        }
        List<BrivaroAlarmMessage> alarms = event.alarms;
        if (alarms == null || alarms.isEmpty()) {
            //没有更多数据
            if (!adapter.isEmpty()) {
                // An empty reply while rows are shown means paging reached the end. hasMore stays
                // false, so no more pages are asked for until a reload.
                showLongToast("没有更多了");
                return;
            }

            // An empty reply with no rows leaves an empty list and stops the refresh spinner.
            exitEditMode();//退出编辑状态
            adapter.exitSelectMode();
            adapter.setItems((List<BrivaroAlarmMessage>) null);
            adapter.notifyDataSetChanged();
            refreshLayout.setRefreshing(false);

            showLongToast("暂无数据");
            return;
        }
        // loadRecords clears the adapter before it asks, so a reload always takes this branch and
        // replaces the rows; paging replies fall through to append.
        if (adapter.isEmpty()) {
            exitEditMode();//退出编辑状态
            adapter.exitSelectMode();

            adapter.setItems(alarms);
            adapter.notifyDataSetChanged();
        } else {
            // Appended pages are not followed by notifyDataSetChanged here, so the adapter itself
            // has to announce the new rows.
            adapter.addItems(alarms);
        }
        refreshLayout.setRefreshing(false);
        // Re-enables scroll paging now that a non-empty page has arrived.
        hasMore = true;
    }

    /**
     * Reloads from the newest record: the list empties at once, and GetAlarmMessageListEvent fills
     * it back in.
     */
    void loadRecords() {
        if (!isReady()) return;
        if (adapter == null) {
            return;
        }
        // Clearing first makes the reply take the replace branch in GetAlarmMessageListEvent, not
        // the append branch.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        long now = System.currentTimeMillis();
        // The current time is the end of the window, so the first page holds the ten newest
        // records.
        queryRecords(device.deviceId, 0, now, 10);
    }

    /**
     * 获取报警记录
     * 起始时间固定为0, 条数固定为10
     */
    private void queryRecords(String brivaroId, long startTime, long endTime, int recordNum) {
        // Every query leaves edit mode first, so a selection never spans rows that are about to be
        // replaced or appended.
        exitEditMode();//退出编辑状态
        resetAdapter();
        // Only brivaroId and endTime from the parameters reach the request; the reply arrives as
        // GetAlarmMessageListEvent.
        catEyeManager.getAlarmMessageList(brivaroId, 0, endTime, 10);
    }

}
