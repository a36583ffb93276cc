/*
 * Finds the app's cache and files directories. It prefers external storage under
 * Android/data/<package> and falls back to internal storage, and it adds a .nomedia marker to the
 * directories it creates. It also reads and writes whole files as text or bytes, sums and deletes
 * directory trees recursively, and formats byte counts for display. I/O failures are absorbed:
 * readers return an empty string or null, and writers return false.
 */
package com.belrefen.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * getExternalCacheDir returns null when external storage is not mounted or its base cache
     * folder can be neither found nor created; only then is the internal cache used.
     */
    public static final File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = getExternalCacheDir(context, uniqueName);
        if (cacheDir == null) {
            cacheDir = getInternalCacheDir(context, uniqueName);
        }
        return cacheDir;
    }

    /**
     * The cache folder uniqueName, as getDiskCacheDir finds it (external first, then internal).
     */
    public static final File getCacheDir(Context context, String uniqueName) {
        return getDiskCacheDir(context, uniqueName);
    }

    /**
     * Picks the largest unit whose quotient is strictly above 1 and prints one decimal: 1536
     * becomes 1.5K and 5368709120 becomes 5.0G, while exactly 1024 stays 1024B and 500 stays 500B.
     */
    public static final String formatSize(long mSize) {
        DecimalFormat fm = new DecimalFormat("#.0");
        double dT = 1024.0 * 1024.0 * 1024.0 * 1024.0;
        double size = 1.0 * mSize;
        double sizeFormat = size / dT;
        if (sizeFormat > 1) {
            return fm.format(sizeFormat) + "T";
        }
        dT = 1024.0 * 1024.0 * 1024.0;
        sizeFormat = size / dT;
        if (sizeFormat > 1) {
            return fm.format(sizeFormat) + "G";
        }
        dT = 1024.0 * 1024.0;
        sizeFormat = size / dT;
        if (sizeFormat > 1) {
            return fm.format(sizeFormat) + "M";
        }
        dT = 1024;
        sizeFormat = size / dT;
        if (sizeFormat > 1) {
            return fm.format(sizeFormat) + "K";
        }
        return mSize + "B";
    }

    /**
     * Reads in chunks of 1024 chars using FileReader's default charset. A missing file gives an
     * empty string, and an error partway through gives whatever was read before it.
     */
    public static final String readFileToString(File f) {
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader br = new BufferedReader(new FileReader(f));
            try {
                char[] buf = new char[1024];
                int n;
                while ((n = br.read(buf)) != -1) {
                    sb.append(buf, 0, n);
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
        }
        return sb.toString();
    }

    /**
     * Writes to the app-private files area through openFileOutput, replacing any existing file of
     * that name; any exception returns false.
     */
    public static final boolean writeBytes(Context context, String fileName, byte[] data) {
        if (data == null || fileName == null) {
            return false;
        }
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static final boolean writeString(File f, String content) {
        // Null or empty content returns false before the file is opened, so an existing file is
        // never truncated to empty.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(f));
            try {
                bw.write(content);
            } finally {
                bw.close();
            }
            f.setLastModified(System.currentTimeMillis());
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * 获得文件实际大小
     */
    public static final long getFileSize(File file) {
        // Sums file lengths through the whole tree; null, missing paths, entries named . or ..,
        // and directories that cannot be listed all count as 0.
        if (file == null) {
            return 0;
        }
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        if (".".equals(file.getName())) {
            return 0;
        }
        if ("..".equals(file.getName())) {
            return 0;
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += getFileSize(f);
        }
        return size;
    }

    /**
     * Resolves the files area, not the cache: external Android/data/<package>/files/uniqueName
     * when available, otherwise the internal files directory.
     */
    public static final File getCacheOrFilesDir(Context context, String uniqueName) {
        File file = getExternalFilesDir(context, uniqueName);
        if (file == null) {
            file = getInternalFilesDir(context, uniqueName);
        }
        return file;
    }

    /**
     * Builds <external storage>/Android/data/<package>/cache by hand and marks it with .nomedia,
     * then adds the uniqueName subfolder, which gets its own marker when first created.
     */
    public static File getExternalCacheDir(Context context, String uniqueName) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"),
                    context.getPackageName());
            path = new File(path, "cache");
            if (path.exists() || path.mkdirs()) {
                dir = path;
                createNoMediaFile(dir);
            }
        }
        if (dir == null) {
            return null;
        }
        dir = new File(dir, uniqueName);
        if (!dir.exists()) {
            dir.mkdirs();
            createNoMediaFile(dir);
        }
        return dir;
    }

    /**
     * 递归删除目录
     */
    public static final boolean deleteRecursive(File directory) {
        // Deletes children before their directory, because File.delete removes only empty
        // directories. A file returns the result of its own delete. A directory returns true once
        // reached, whether or not each delete succeeded. Null, missing, . and .. return false.
        if (directory == null) {
            return false;
        }
        if (!directory.exists()) {
            return false;
        }
        if (directory.isFile()) {
            return directory.delete();
        }
        if (".".equals(directory.getName())) {
            return false;
        }
        if ("..".equals(directory.getName())) {
            return false;
        }
        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            directory.delete();
            return true;
        }
        for (File f : files) {
            deleteRecursive(f);
        }
        directory.delete();
        return true;
    }

    /**
     * An empty or null uniqueName returns the cache root itself; mkdirs and the marker run only
     * when the folder did not already exist.
     */
    public static final File getInternalCacheDir(Context context, String uniqueName) {
        File dir = null;
        if (TextUtils.isEmpty(uniqueName)) {
            dir = context.getCacheDir();
        } else {
            dir = new File(context.getCacheDir(), uniqueName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
            createNoMediaFile(dir);
        }
        return dir;
    }

    private static void createNoMediaFile(File dir) {
        File noMediaFile = new File(dir, ".nomedia");
        try {
            // createNewFile leaves an existing marker alone, and errors are dropped, so a missing
            // marker never stops a directory lookup.
            noMediaFile.createNewFile();
        } catch (IOException e) {
        }
    }

    public static final File getExternalFilesDir(Context context,
                                                 String uniqueName) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"),
                    context.getPackageName());
            path = new File(path, "files");
            if (path.exists() || path.mkdirs()) {
                dir = path;
                createNoMediaFile(dir);
            }
        }
        if (dir == null) {
            return null;
        }
        dir = new File(dir, uniqueName);
        if (!dir.exists()) {
            dir.mkdirs();
            createNoMediaFile(dir);
        }
        return dir;
    }

    public static final File getInternalFilesDir(Context context,
                                                 String uniqueName) {
        File dir = null;
        if (TextUtils.isEmpty(uniqueName)) {
            dir = context.getFilesDir();
        } else {
            dir = new File(context.getFilesDir(), uniqueName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
            createNoMediaFile(dir);
        }
        return dir;
    }

    /**
     * Sizes the buffer from available() and makes one read call. It returns an empty array for an
     * empty file and null when the file is missing or reading fails.
     */
    public static final byte[] readBytes(Context context, String fileName) {
        if (fileName == null) {
            return null;
        }
        try {
            FileInputStream fis = context.openFileInput(fileName);
            try {
                int length = fis.available();
                byte[] data = new byte[length];
                if (length > 0) {
                    fis.read(data);
                }
                return data;
            } finally {
                fis.close();
            }
        } catch (Exception e) {
        }
        return null;
    }


}
