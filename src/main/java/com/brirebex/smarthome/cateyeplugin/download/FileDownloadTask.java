/*
 * Downloads one video file over HTTP into the app's external Movies directory as an AsyncTask and
 * reports each stage to the abstract callbacks. The worker thread publishes (code, value) pairs
 * with publishProgress, and onProgressUpdate replays them on the UI thread as onTotalSize,
 * onProgress, onComplete or onError. The target file is deleted before the task starts, when it is
 * cancelled and when the download throws. downloadedBytes and fileStream are fields shared by
 * downloadBody and the inner stream class, so their values belong to a single run of the task.
 */
package com.brirebex.smarthome.cateyeplugin.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载单个文件
 */
public abstract class FileDownloadTask extends AsyncTask<Void, Integer, String> {

    private final String logTag = "DownUnZipTask";

    /**
     * 文件下载路径
     */
    public String url;

    /**
     * 保存目录
     */
    public File directory;

    /**
     * 文件名
     */
    public String fileName;

    /**
     * 目标文件
     */
    public File targetFile;

    @Override
    protected String doInBackground(Void... voids) {
        // Runs on the worker thread; the returned absolute path, or null, becomes the AsyncTask
        // result.
        return downloadFile();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // Every publishProgress call in this class passes exactly two ints, the code first and the
        // value second; any other shape is logged and ignored.
        if (values == null || values.length != 2) {
            Log.e(logTag, "onProgressUpdate:values == null || values.length != 2");
            return;
        }

        Log.e(logTag, "onProgressUpdate:" + Arrays.toString(values));

        // A code that matches no case fires no callback.
        switch (values[0]) {
            case DOWN_FILE_TOTAL_SIZE: {// 下载文件总大小
                onTotalSize(values[1]);
                break;
            }
            case DOWN_FILE_PROGRESS: {// 下载文件进度
                onProgress(values[1]);
                break;
            }
            case DOWN_FILE_SUCCESS: {// 下载成功
                onComplete();
                break;
            }
            case DOWN_FILE_ERROR: {// 下载失败
                onError();
                break;
            }
        }
    }

    /**
     * @param url 下载路径
     * @param fileName 文件名称
     * @param directory 指定的目录
     */
    private FileDownloadTask(String url, File directory, String fileName) {
        this.url = url;
        this.directory = directory;
        if (directory.exists()) {
            directory.mkdirs();
        }
        this.fileName = fileName;
        // For example "clip" becomes "clip.mp4" and "clip.MP4" stays as it is, while "clip.Mp4"
        // becomes "clip.Mp4.mp4"; getExistingFile builds names by the same rule, so both resolve
        // to the same file.
        if (fileName.endsWith(".mp4") || fileName.endsWith(".MP4")) {
            this.targetFile = new File(this.directory, this.fileName);
        } else {
            this.targetFile = new File(this.directory, this.fileName + ".mp4");
        }
    }

    /**
     * Finds a finished download without starting a task, using the external Movies directory and
     * the constructor's .mp4 naming rule. It returns null for a null or empty name, for a path
     * that does not exist and for a path that is a directory.
     */
    public static File getExistingFile(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);

        File file;
        if (fileName.endsWith(".mp4") || fileName.endsWith(".MP4")) {
            file = new File(dir, fileName);
        } else {
            file = new File(dir, fileName + ".mp4");
        }
        return file.exists() && !file.isDirectory() ? file : null;
    }

    /**
     * @param url 下载路径
     * @param fileName 文件名称
     */
    public FileDownloadTask(Context context, String url, String fileName) {
        // Every public instance saves into the external Movies directory of the given context.
        this(url, context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), fileName);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Both steps run on the UI thread before doInBackground: the onStart callback first, then
        // removal of any old target file.
        onStart();
        executeInit();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // After cancel, AsyncTask calls onCancelled in place of onPostExecute, so the partly
        // written file is removed here.
        executeInit();
    }

    /**
     * 删除已有的目标文件
     */
    private void executeInit() {
        if (targetFile != null && targetFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            targetFile.delete();
        }
    }

    /**
     * Turns the outcome into the task result: the absolute path on success, and null on an
     * exception or a cancel. On an exception the partial file is deleted and DOWN_FILE_ERROR is
     * published, so onError fires. AsyncTask drops publishProgress calls made after cancel, so a
     * cancelled run fires neither onComplete nor onError.
     */
    private String downloadFile() {
        try {
            long downResult = downloadBody();
            // onProgressUpdate ignores the value for this code; only the code matters.
            publishProgress(DOWN_FILE_SUCCESS, (int) downResult);
        } catch (Exception e) {
            Log.e(logTag, "", e);
            if (targetFile != null && targetFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                targetFile.delete();
            }
            publishProgress(DOWN_FILE_ERROR, 0);
            return null;
        }
        // A cancel that arrives after the copy has finished still makes the result null.
        return isCancelled() ? null : targetFile.getAbsolutePath();
    }

    /**
     * GETs url and streams the body into targetFile, returning the bytes written, or 0 when the
     * file already exists with the same length. It throws on a status outside 200-299 and when the
     * byte count differs from a known length; for example, a cancel that stops the copy at 8192 of
     * 20000 bytes throws, and downloadFile then handles it as an error.
     */
    private long downloadBody() throws Exception {
        long bytesCopied;

        OkHttpClient client = TrustAllClients.buildClient();

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.e(logTag, "unSuccess code:" + response.code());
                throw new Exception("unSuccess code:" + response.code());
            }

            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length. The existing-file match then
            // needs a file of length -1, onTotalSize receives -1 and the completeness check below
            // is skipped.
            long fileSize = body.contentLength();
            // 如果之前该文件已存在且大小与要下载的文件一致，说明之前已下载成功
            if (targetFile.exists() && fileSize == targetFile.length()) {
                Log.d(logTag, "file " + targetFile.getName() + " already exits!!");
                publishProgress(DOWN_FILE_SUCCESS, 0);
                return 0;
            }
            // This pair is queued before any write, so onTotalSize runs before the first
            // onProgress.
            publishProgress(DOWN_FILE_TOTAL_SIZE, (int) fileSize);
            // The stream is kept in a field so that the finally block can close it even when
            // copyStream throws.
            fileStream = new ProgressFileOutputStream(targetFile);
            bytesCopied = copyStream(body.byteStream(), fileStream);

            if (bytesCopied != fileSize && fileSize != -1) {
                throw new Exception("Download incomplete bytesCopied=" + bytesCopied + ", length" + fileSize);
            }
        } finally {
            if (response != null) {
                // Closing the response releases the connection and its body stream.
                response.close();
            }
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytesCopied;
    }

    /**
     * Copies in 8 KiB chunks until end of stream or cancel and returns the bytes written.
     * BufferedOutputStream hands full 8192-byte chunks straight through and holds shorter ones
     * until flush, so progress moves in steps: if every read returns 8192 bytes, a 20000-byte body
     * reports 8192, then 16384, then 20000 at flush. Closing the buffered wrappers also closes the
     * streams passed in.
     */
    private int copyStream(InputStream inputStream, OutputStream outputStream) throws Exception {
        final int buffer_size = 8 * 1024;
        byte[] bytes = new byte[buffer_size];
        int count, total = 0;
        BufferedInputStream in = new BufferedInputStream(inputStream, buffer_size);
        BufferedOutputStream out = new BufferedOutputStream(outputStream, buffer_size);
        try {
            while ((count = in.read(bytes, 0, buffer_size)) != -1) {
                // The check comes after the read, so a chunk read once cancel is set is dropped
                // and total counts only bytes that were written.
                if (isCancelled()) {
                    break;
                } else {
                    out.write(bytes, 0, count);
                    total += count;
                }
            }
            out.flush();
        } finally {
            try {
                out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return total;
    }

    /**
     * Used as values[0] of each progress pair; the values must stay distinct because one switch
     * dispatches them.
     */
    private static final int DOWN_FILE_TOTAL_SIZE = 0;
    private static final int DOWN_FILE_SUCCESS = 2;
    private static final int DOWN_FILE_PROGRESS = 1;
    private static final int DOWN_FILE_ERROR = 3;

    /**
     * All five callbacks run on the UI thread: onStart from onPreExecute, the rest from
     * onProgressUpdate.
     */
    public abstract void onStart();

    public abstract void onTotalSize(int totalSize);

    public abstract void onComplete();

    public abstract void onProgress(int downloadedSize);

    public abstract void onError();

    /**
     * 刷新总的下载进度
     */
    final class ProgressFileOutputStream extends FileOutputStream {

        public ProgressFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public final void write(byte[] bytes, int offset, int length) throws IOException {
            // The counter grows only after the write succeeds and keeps a running total for the
            // whole task, not per call.
            super.write(bytes, offset, length);
            //下载进度
            downloadedBytes += length;
            publishProgress(DOWN_FILE_PROGRESS, downloadedBytes);
        }
    }

    /**
     * Only the worker thread changes this counter; each publishProgress call sends a copy of its
     * current value.
     */
    private int downloadedBytes = 0;

    private ProgressFileOutputStream fileStream;
}
