/*
 * Background task that writes each source file into one zip at output and reports progress after
 * every entry. It hands the listener an AdItem for the finished zip, or null if anything throws.
 * Entry names are relative to the app data directory, so RestoreTask can extract them back under
 * it.
 */
package com.talvovo.b;

import android.content.Context;
import android.os.AsyncTask;

import com.talvovo.model.AdItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把存档文件打包成zip，条目路径相对于数据目录.
 */
public class BackupTask extends AsyncTask<Void, Long, AdItem> {
    private final String dataDir;
    private final String output;
    private final ArrayList<String> sources;
    private final BackupListener listener;

    public BackupTask(Context context, String output, ArrayList<String> sources, BackupListener listener) {
        this.dataDir = context.getApplicationInfo().dataDir;
        this.output = output;
        this.sources = sources;
        this.listener = listener;
    }

    @Override
    protected AdItem doInBackground(Void... params) {
        try {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(output));
            try {
                long done = 0;
                for (String source : sources) {
                    // This assumes every source lies under dataDir. For dataDir "/data/data/x" and
                    // source "/data/data/x/files/save.dat", the +1 also drops the separator,
                    // giving the entry "files/save.dat".
                    zip.putNextEntry(new ZipEntry(source.substring(dataDir.length() + 1)));
                    InputStream in = new FileInputStream(source);
                    try {
                        ArchiveManager.copy(in, zip);
                    } finally {
                        in.close();
                    }
                    zip.closeEntry();
                    // Progress is reported as (entries done, total), for example 2 and 5 after the
                    // second of five files; onProgress receives these on the main thread.
                    publishProgress(++done, (long) sources.size());
                }
            } finally {
                zip.close();
            }
            // This line is reached only after the zip is closed, so the AdItem's timestamp
            // reflects the finished file.
            return AdItem.fromFile(new File(output));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        listener.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(AdItem item) {
        listener.onBackedUp(item);
    }

    public interface BackupListener {
        void onProgress(Long pro, Long max);

        void onBackedUp(AdItem item);
    }
}
