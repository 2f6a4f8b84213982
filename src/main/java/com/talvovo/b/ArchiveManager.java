package com.talvovo.b;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 游戏存档：存档来源为数据目录下的若干路径，备份放在外部存储的译组目录.
 */
public class ArchiveManager {
    private static final ArchiveManager instance = new ArchiveManager();
    private Application application;
    private ArrayList<File> sources = new ArrayList<File>();

    public static ArchiveManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    // 逗号分隔、相对数据目录的路径
    public void setSource(String source) {
        // 换成新列表，启动时的扫描线程仍用旧的
        ArrayList<File> files = new ArrayList<File>();
        if (!TextUtils.isEmpty(source)) {
            for (String path : source.split(",")) {
                files.add(new File(application.getApplicationInfo().dataDir, path.trim()));
            }
        }
        sources = files;
    }

    public void scanArchives(Context context) {
        System.out.println("ArchiveManager sources: " + collectSources(context));
    }

    // 当前存档的所有文件
    public ArrayList<String> collectSources(Context context) {
        ArrayList<String> files = new ArrayList<String>();
        for (File source : sources) {
            collect(source, files);
        }
        return files;
    }

    private void collect(File file, ArrayList<String> files) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, files);
            }
        } else if (file.isFile()) {
            files.add(file.getAbsolutePath());
        }
    }

    public File getArchiveRoot() {
        return new File(Environment.getExternalStorageDirectory(), "shiba");
    }

    public File createArchiveFile(String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        return new File(folder, name);
    }

    public void clearArchives(Context context) {
        for (String path : collectSources(context)) {
            new File(path).delete();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
