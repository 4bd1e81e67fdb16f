/*
 * Downloads a zip over HTTP into the cache directory, extracts it into a folder beside it and
 * returns the absolute paths of the .jpg files at that folder's top level. The worker thread
 * publishes (code, value) pairs, with codes 0-3 for the download and 10-13 for extraction, and
 * onProgressUpdate turns them into callbacks on the UI thread. onPreExecute clears old output,
 * doInBackground downloads and then extracts, checking for cancel after each phase, and
 * onPostExecute passes the list to onResult, which deletes the zip. The counters downloadedBytes
 * and extractedBytes, and the fileStream field, are shared by the copy methods and the inner
 * stream classes.
 */
package com.brirebex.smarthome.cateyeplugin.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载zip文件并解压，返回解压出的jpg文件路径列表
 */
public abstract class ZipDownloadTask extends AsyncTask<Void, Integer, ArrayList<String>> {

    private final String logTag = "DownUnZipTask";

    /**
     * zip 文件下载路径
     */
    public String url;

    /**
     * 保存目录
     */
    public File directory;

    /**
     * zip文件名
     */
    public String fileName;

    /**
     * 下载后的zip文件
     */
    public File zipFile;

    /**
     * zip文件解压的目录
     */
    public File extractDir;

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        onResult(result);
    }

    /**
     * @param url 下载路径
     * @param fileName 文件名称
     * @param directory 指定的目录
     */
    private ZipDownloadTask(String url, File directory, String fileName) {
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
        // For example, "photos.zip" gives the zip file cache/photos.zip and the folder
        // cache/photos, and "photos" gives the same pair. "photos.Zip" fails both checks and gives
        // photos.Zip.zip and the folder photos.Zip.
        if (fileName.endsWith(".zip") || fileName.endsWith(".ZIP")) {
            String fidSub = fileName.substring(0, fileName.length() - 4);
            Log.e("qlm-", "fidSub:" + fidSub);
            this.zipFile = new File(this.directory, this.fileName);
            this.extractDir = new File(this.directory, fidSub);
        } else {
            this.zipFile = new File(this.directory, this.fileName + ".zip");
            this.extractDir = new File(this.directory, fileName);
        }
    }

    /**
     * Lists images left by an earlier run without downloading, using the constructor's naming rule
     * in the cache directory. It returns null for a null or empty name, a missing folder, a path
     * that is not a folder, or a folder without .jpg files.
     */
    public static ArrayList<String> listExtractedImages(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = context.getCacheDir();
        File extractDir;
        if (fileName.endsWith(".zip") || fileName.endsWith(".ZIP")) {
            String fidSub = fileName.substring(0, fileName.length() - 4);
            Log.e("qlm-", "fidSub:" + fidSub);
            extractDir = new File(dir, fidSub);
        } else {
            extractDir = new File(dir, fileName);
        }
        if (!extractDir.exists() || !extractDir.isDirectory()) {
            return null;
        }
        // Only files directly in the folder count, and ".jpg" is matched case-sensitively, so
        // photos/sub/a.jpg and A.JPG are left out.
        File[] files = extractDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".jpg");
            }
        });

        if (files == null || files.length == 0) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>(files.length);
        for (File file : files) {
            result.add(file.getAbsolutePath());
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * @param url 下载路径
     * @param fileName 文件名称
     */
    public ZipDownloadTask(Context context, String url, String fileName) {
        // Every public instance works in the app's cache directory.
        this(url, context.getCacheDir(), fileName);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Here old output is removed before onStart runs; both happen on the UI thread before
        // doInBackground.
        executeInit();
        onStart();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // When cancelled, AsyncTask calls this in place of onPostExecute, so the partial zip and
        // the extract folder are removed here.
        executeInit();
    }

    /**
     * 删除已有的zip文件和解压目录
     */
    private void executeInit() {
        if (zipFile.exists()) {
            @SuppressWarnings("unused")
            boolean f = zipFile.delete();
        }
        if (extractDir.exists()) {
            @SuppressWarnings("unused")
            boolean f = extractDir.delete();
        }
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        return downloadAndExtract();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // Every publishProgress call here passes exactly two ints, the code and then the value;
        // anything else is logged and ignored.
        if (values == null || values.length != 2) {
            Log.e(logTag, "onProgressUpdate:values == null || values.length != 2");
            return;
        }

        Log.e(logTag, "onProgressUpdate:" + Arrays.toString(values));

        // The eight codes map one-to-one to the abstract callbacks; an unknown code fires nothing.
        switch (values[0]) {
            case DOWN_ZIP_FILE_TOTAL_SIZE: {// 下载文件总大小
                onTotalSize(values[1]);
                break;
            }
            case DOWN_ZIP_FILE_PROGRESS: {// 下载文件进度
                onDownloadProgress(values[1]);
                break;
            }
            case DOWN_ZIP_FILE_SUCCESS: {// 下载成功
                onDownloadComplete();
                break;
            }
            case DOWN_ZIP_FILE_ERROR: {// 下载失败
                onDownloadFailed();
                break;
            }
            case EXTRACT_ZIP_FILE_TOTAL_SIZE: {// 解压文件总大小
                onExtractTotal(values[1]);
                break;
            }
            case EXTRACT_ZIP_FILE_PROGRESS: {// 解压文件进度
                onExtractProgress(values[1]);
                break;
            }
            case EXTRACT_ZIP_FILE_SUCCESS: {// 解压成功
                onExtractComplete();
                break;
            }
            case EXTRACT_ZIP_FILE_ERROR: {// 解压失败
                onExtractFailed();
                break;
            }
        }
    }

    /**
     * Runs the two phases in order and stops at the first failure: a download exception publishes
     * DOWN_ZIP_FILE_ERROR and an extraction exception publishes EXTRACT_ZIP_FILE_ERROR, and both
     * return null. Because AsyncTask drops progress published after cancel, a cancelled run ends
     * with null and no error callback.
     */
    private ArrayList<String> downloadAndExtract() {
        try {
            long downResult = downloadZip();
            publishProgress(DOWN_ZIP_FILE_SUCCESS, (int) downResult);

        } catch (Exception e) {
            Log.e(logTag, "", e);
            publishProgress(DOWN_ZIP_FILE_ERROR, 0);
            return null;
        }
        // Extraction must not start on a zip that a cancel left incomplete.
        if (isCancelled()) {
            return null;
        }
        try {
            long extractResult = extractZip();
            publishProgress(EXTRACT_ZIP_FILE_SUCCESS, (int) extractResult);

        } catch (Exception e) {
            Log.e(logTag, "", e);
            publishProgress(EXTRACT_ZIP_FILE_ERROR, 0);
            return null;
        }
        if (isCancelled()) {
            return null;
        }
        // This listing uses the same top-level, case-sensitive .jpg rule as listExtractedImages,
        // so both give the same paths for the same folder.
        File[] files = extractDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".jpg");
            }
        });

        if (files == null || files.length == 0) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>(files.length);
        for (File file : files) {
            result.add(file.getAbsolutePath());
        }
        return result;
    }

    /**
     * GETs url into zipFile and returns the bytes written, or 0 when a zip of the same length
     * already exists. It throws on a status outside 200-299 and when the byte count differs from a
     * known Content-Length, so a copy stopped by a cancel ends as a download error.
     */
    private long downloadZip() throws Exception {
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
                Log.e(logTag, "unSuccess code:" + response.code() + ", downUrl = " + url);
                throw new Exception("unSuccess code:" + response.code());
            }

            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length; onTotalSize then receives -1
            // and the completeness check is skipped.
            long fileSize = body.contentLength();
            // 如果之前该文件已存在且大小与要下载的文件一致，说明之前已下载成功
            if (zipFile.exists() && fileSize == zipFile.length()) {
                Log.d(logTag, "file " + zipFile.getName() + " already exits!!");
                publishProgress(DOWN_ZIP_FILE_SUCCESS, 0);
                return 0;
            }
            publishProgress(DOWN_ZIP_FILE_TOTAL_SIZE, (int) fileSize);
            // The stream is kept in a field so that the finally block can close it even when
            // copyStream throws.
            fileStream = new DownloadFileOutputStream(zipFile);
            bytesCopied = copyStream(body.byteStream(), fileStream);

            if (bytesCopied != fileSize && fileSize != -1) {
                throw new Exception("Download incomplete bytesCopied=" + bytesCopied + ", length" + fileSize);
            }
        } finally {
            if (response != null) {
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
     * Copies in 8 KiB chunks until end of stream or cancel and returns the bytes written; full
     * 8192-byte chunks go straight to DownloadFileOutputStream and shorter ones wait for flush, so
     * onDownloadProgress moves in steps.
     */
    private int copyStream(InputStream inputStream, OutputStream outputStream) throws Exception {
        final int buffer_size = 8 * 1024;
        byte[] bytes = new byte[buffer_size];
        int count, total = 0;
        BufferedInputStream in = new BufferedInputStream(inputStream, buffer_size);
        BufferedOutputStream out = new BufferedOutputStream(outputStream, buffer_size);
        try {
            while ((count = in.read(bytes, 0, buffer_size)) != -1) {
                if (isCancelled()) {
                    break;
                }
                out.write(bytes, 0, count);
                total += count;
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
     * Writes every file entry of zipFile under extractDir and returns the total bytes written.
     * Opening the zip or an output file can throw, which ends the whole extraction as a failure,
     * while read and write errors inside one entry are absorbed by copyStreamSafely and extraction
     * moves on to the next entry.
     */
    private long extractZip() throws Exception {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            long uncompressSize = totalUncompressedSize(zip);
            // The total is queued before any entry is written, so onExtractTotal runs before the
            // first onExtractProgress.
            publishProgress(EXTRACT_ZIP_FILE_TOTAL_SIZE, (int) uncompressSize);

            long countExtracted = 0;
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped; the folders they name are created below when a
                // file entry needs them.
                if (entry.isDirectory()) {
                    continue;
                }

                File outFile = new File(extractDir, entry.getName());
                // 跳过解压后会落在解压目录之外的条目（如名称含 "../"）
                if (!outFile.getCanonicalPath().startsWith(extractDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Entries such as "a/b/c.jpg" need their parent folders before the output file can
                // be opened.
                if (!outFile.getParentFile().exists()) {
                    Log.e(logTag, "make=" + outFile.getParentFile().getAbsolutePath());
                    outFile.getParentFile().mkdirs();
                }

                ExtractFileOutputStream fileStream = null;
                try {
                    fileStream = new ExtractFileOutputStream(outFile);
                    InputStream inputStream = zip.getInputStream(entry);
                    // copyStreamSafely closes both streams itself; the close in finally covers a
                    // failure before that call.
                    countExtracted += copyStreamSafely(inputStream, fileStream);
                } finally {
                    if (fileStream != null) {
                        try {
                            fileStream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            return countExtracted;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds up the declared uncompressed sizes and skips entries whose size is unknown (-1); for
     * example, entries of 1000, -1 and 500 bytes give 1500.
     */
    private static long totalUncompressedSize(ZipFile zipFile) {
        long result = 0L;
        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = entries.nextElement();
            long size = entry.getSize();
            if (size >= 0) {
                result += size;
            }
        }
        return result;
    }

    /**
     * Copies like copyStream but returns the bytes written so far instead of throwing on an
     * IOException, so a damaged entry keeps whatever part was written and extraction goes on.
     * Closing the buffered wrappers also closes the entry stream and the output file.
     */
    private int copyStreamSafely(InputStream in, OutputStream out) {
        final int buffer_size = 8 * 1024;
        byte[] buffer = new byte[buffer_size];
        BufferedInputStream bi = new BufferedInputStream(in, buffer_size);
        BufferedOutputStream bo = new BufferedOutputStream(out, buffer_size);
        int count, total = 0;
        try {
            while ((count = bi.read(buffer, 0, buffer_size)) != -1) {
                // A cancel leaves the current entry partly written; extractZip still goes through
                // the remaining entries, but each one stops at its first chunk.
                if (isCancelled()) {
                    break;
                }
                bo.write(buffer, 0, count);
                total += count;
            }
            bo.flush();
            return total;
        } catch (IOException e) {
            e.printStackTrace();
            return total;

        } finally {
            try {
                bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bi.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Codes for the download phase, used as values[0]; they must stay distinct from the extraction
     * codes because one switch dispatches both.
     */
    private static final int DOWN_ZIP_FILE_TOTAL_SIZE = 0;
    private static final int DOWN_ZIP_FILE_SUCCESS = 2;
    private static final int DOWN_ZIP_FILE_PROGRESS = 1;
    private static final int DOWN_ZIP_FILE_ERROR = 3;

    /**
     * Codes for the extraction phase, kept apart from the download codes 0-3.
     */
    private static final int EXTRACT_ZIP_FILE_TOTAL_SIZE = 10;
    private static final int EXTRACT_ZIP_FILE_PROGRESS = 11;
    private static final int EXTRACT_ZIP_FILE_SUCCESS = 12;
    private static final int EXTRACT_ZIP_FILE_ERROR = 13;

    /**
     * All callbacks run on the UI thread: onStart from onPreExecute, the others from
     * onProgressUpdate.
     */
    public abstract void onStart();

    public abstract void onTotalSize(int totalSize);

    public abstract void onDownloadComplete();

    public abstract void onDownloadProgress(int downloadedSize);

    public abstract void onDownloadFailed();

    public abstract void onExtractTotal(int totalSize);

    public abstract void onExtractComplete();

    public abstract void onExtractProgress(int downloadedSize);

    public abstract void onExtractFailed();

    /**
     * Subclasses receive the result here; the super call to onPostExecute comes first, and the
     * downloaded zip is then deleted so that only the extracted folder remains.
     */
    protected void onResult(ArrayList<String> result) {
        super.onPostExecute(result);
        if (zipFile.exists()) {
            @SuppressWarnings("unused")
            boolean f = zipFile.delete();
        }
    }

    /**
     * 刷新总的下载进度
     */
    final class DownloadFileOutputStream extends FileOutputStream {

        public DownloadFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public final void write(byte[] bytes, int offset, int length) throws IOException {
            // The counter grows after a successful write and keeps a running total for the whole
            // download.
            super.write(bytes, offset, length);
            //下载进度
            downloadedBytes += length;
            publishProgress(DOWN_ZIP_FILE_PROGRESS, downloadedBytes);
        }
    }

    /**
     * Reports extraction progress; a single counter spans all entries, so its value is measured
     * against the total from totalUncompressedSize.
     */
    private final class ExtractFileOutputStream extends FileOutputStream {

        public ExtractFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public final void write(byte[] bytes, int offset, int length) throws IOException {
            super.write(bytes, offset, length);
            //解压进度
            extractedBytes += length;
            // For example, after a 1000-byte entry and then 300 bytes of the next one, the value
            // sent is 1300.
            publishProgress(EXTRACT_ZIP_FILE_PROGRESS, extractedBytes);
        }
    }

    /**
     * Only the worker thread changes these counters, and each publishProgress call sends a copy of
     * the current value.
     */
    private int downloadedBytes = 0;
    private int extractedBytes = 0;

    /**
     * Holds only the download stream; each extraction stream is a local variable in extractZip.
     */
    private DownloadFileOutputStream fileStream;
}
