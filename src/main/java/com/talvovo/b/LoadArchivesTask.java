/*
 * Lists the files in the folder named by the first execute() argument under ArchiveManager's
 * archive root. It wraps each file as an AdItem, sorts them oldest modified first, and delivers
 * the list to the listener on the main thread.
 */
package com.talvovo.b;

import android.content.Context;
import android.os.AsyncTask;

import com.talvovo.model.AdItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 列出 <存档根目录>/<包名>/ 下的存档，最早的在前.
 */
public class LoadArchivesTask extends AsyncTask<String, Void, ArrayList<AdItem>> {
    private final LoadArchivesListener listener;

    public LoadArchivesTask(Context context, LoadArchivesListener listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<AdItem> doInBackground(String... params) {
        ArrayList<AdItem> items = new ArrayList<AdItem>();
        // listFiles returns null when the folder is missing or unreadable, and that case yields an
        // empty list rather than null.
        File[] files = new File(ArchiveManager.getInstance().getArchiveRoot(), params[0]).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Long.compare avoids the overflow that subtracting two timestamps and casting
                    // the result to int could cause.
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File file : files) {
                items.add(AdItem.fromFile(file));
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<AdItem> items) {
        listener.onLoaded(items);
    }

    public interface LoadArchivesListener {
        void onLoaded(ArrayList<AdItem> items);
    }
}
