/*
 * Describes one file for list display: its absolute path, its name, and its last-modified time
 * formatted to the minute in the device's default time zone.
 */
package com.talvovo.model;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一份存档.
 */
public class AdItem {
    public String path;
    public String title;
    public String subtitle;

    public static AdItem fromFile(File file) {
        AdItem item = new AdItem();
        item.path = file.getAbsolutePath();
        item.title = file.getName();
        item.subtitle = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified()));
        return item;
    }
}
