/*
 * Provides two prepackaged SQLite databases as SQLBrite BriteDatabase objects, copying each from a
 * raw resource into the app's database directory on first use. init must run first, because the
 * getters throw until it has. The Singleton enum constants are built when that enum is first
 * touched from getIrDb or getgIrCtlDb, and building them reads the Application and raw resource
 * ids stored by init. Both databases are opened together at that moment and reused afterwards.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.db;

import android.app.Application;

import timber.log.Timber;

import com.brirebex.smarthome.base.util.IoUtils;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.schedulers.Schedulers;

/**
 * 遥控设备本地数据库管理
 */

public class IrDbFactory {

    private Application app;
    private boolean isInit = false;

    private int irdbId,irCtldbId;

    private IrDbFactory() {
    }

    public void init(Application application, int irdbId, int irCtldbId) {
        this.app = application;
        this.irdbId = irdbId;
        this.irCtldbId = irCtldbId;
        isInit = true;
    }

    public static IrDbFactory getIrDbModule() {
        return Instance.Module.module;
    }

    private static IrDbOpenHelper provideSqlliteOpenHelper(Application irApp, int resId, String dbName) {
        String dbpath = irApp.getDatabasePath(dbName).getPath();
        File dbFile = new File(dbpath);
        // The copy happens only when no file exists yet, so an existing database is never
        // overwritten; on IOException the partial file is deleted so that a later call copies
        // again.
        if (!dbFile.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = irApp.getResources().openRawResource(resId); //欲导入的数据库，放在res/raw里头
                dbFile.getParentFile().mkdirs();
                dbFile.createNewFile();
                fos = new FileOutputStream(dbFile);//输出流
                byte[] buffer = new byte[1024];
                int bRead = 0;
                while ((bRead = is.read(buffer)) > 0) { //写入操作，完成数据库的导入
                    fos.write(buffer, 0, bRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
                dbFile.delete();
            } finally {
                IoUtils.closeQuietly(fos);
                IoUtils.closeQuietly(is);
            }
        }
        return new IrDbOpenHelper(irApp, dbName);
    }

    public BriteDatabase getIrDb() {
        if (!isInit) throw new IllegalArgumentException("IrDbFactory is not init....");
        return Singleton.Irdb.db;
    }

    public BriteDatabase getgIrCtlDb() {
        if (!isInit) throw new IllegalArgumentException("IrDbFactory is not init....");
        return Singleton.IrctlDb.db;
    }

    public enum Singleton {
        Irdb(Dbconfig.IR_DBNAME),
        IrctlDb(Dbconfig.IR_CTL_DBNAME);

        private BriteDatabase db;

        private String dbNmae;

        private boolean isLogging = true;

        Singleton(String dbName) {
            dbNmae = dbName;
            db = provideDb();
        }

        private BriteDatabase provideDb() {
            SqlBrite.Builder builder = new SqlBrite.Builder();
            Application app = IrDbFactory.getIrDbModule().app;
            // irdb.db takes irdbId and any other name takes irCtldbId.
            int resId = dbNmae.equals(Dbconfig.IR_DBNAME) ? getIrDbModule().irdbId : getIrDbModule().irCtldbId;

            // Each database logs its SQL under a Timber tag equal to its file name, and
            // Schedulers.io() is the scheduler SQLBrite uses for query results.
            BriteDatabase db = builder.logger(s -> Timber.tag(dbNmae).d(s)).build().wrapDatabaseHelper(provideSqlliteOpenHelper(app,resId , dbNmae)
                    , Schedulers.io());
            db.setLoggingEnabled(isLogging);
            return db;
        }
    }

    /**
     * Enum holder for one shared IrDbFactory, created on the first getIrDbModule call.
     */
    private enum Instance {
        Module;
        private IrDbFactory module = new IrDbFactory();
    }
}
