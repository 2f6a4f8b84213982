/*
 * Extracts every entry of the zip named by the first execute() argument under targetDir. targetDir
 * defaults to the app data directory when null, the same base BackupTask strips from its entry
 * names. onRestored runs on the main thread only if extraction finished without an exception.
 */
package com.talvovo.b;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 把存档解压回数据目录（或指定的目录），完成后执行回调.
 */
public class RestoreTask extends AsyncTask<String, Void, Boolean> {
    private final String targetDir;
    private final Runnable onRestored;

    public RestoreTask(Context context, String targetDir, Runnable onRestored) {
        this.targetDir = targetDir != null ? targetDir : context.getApplicationInfo().dataDir;
        this.onRestored = onRestored;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(params[0]));
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File file = new File(targetDir, entry.getName());
                    // Parent folders are created first because an entry such as "files/save.dat"
                    // may name folders that don't exist yet.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        ArchiveManager.copy(zip, out);
                    } finally {
                        out.close();
                    }
                }
            } finally {
                zip.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean restored) {
        // restored is false after any exception, so a restore that stopped partway never triggers
        // the callback.
        if (restored && onRestored != null) {
            onRestored.run();
        }
    }
}
