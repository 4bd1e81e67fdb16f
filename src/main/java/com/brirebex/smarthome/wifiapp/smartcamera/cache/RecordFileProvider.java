/*
 * Holds one process-wide RecordFileSource, through which callers ask for the record file after or
 * before a given position. setProvider replaces any earlier source. getProvider returns null until
 * a source is set, so callers must allow for that.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import com.brirebex.smarthome.wifiapp.smartcamera.model.YooseeRecordFile;

public final class RecordFileProvider {


    public interface RecordFileSource{
         YooseeRecordFile getNextRecordFile(int currentPosition);

        YooseeRecordFile getPreviousRecordFile(int currentPosition);
    }

    private RecordFileSource provider;

    /**
     * Enum holder makes the JVM create the single instance on first access to getInstance.
     */
    private enum ProviderHolder {
        INSTANCE;
        RecordFileProvider instance;
        ProviderHolder() {
            instance = new RecordFileProvider();
        }
    }

    public static RecordFileProvider getInstance() {
        return ProviderHolder.INSTANCE.instance;
    }

    public void setProvider(RecordFileSource provider) {
        this.provider = provider;
    }

    public RecordFileSource getProvider() {
        return provider;
    }
}
