/*
 * Storage helpers for downloads. They report the free bytes on the partition that holds a path,
 * and list the app's storage roots, primary first with a second volume after it when one exists.
 * getUserSetUrl builds a path by adding a relative url to one of those roots, relying on that
 * order. Other helpers read a file's size in megabytes as text and delete a file.
 */
package com.belrefen.db.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SdCard {

    /** 获取路径所在分区的可用空间 */
    public static long getAvailableSize(String filePath) {
        // A null path gives 0, and so does any StatFs failure, so callers cannot tell an error
        // from a full disk.
        if (null == filePath) {
            return 0;
        }

        try {
            File path = new File(filePath);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes are available blocks times block size; for example 1,000 blocks of 4,096
            // bytes give 4,096,000.
            return availableBlocks * blockSize;
        } catch (Exception e) {
        }

        return 0;
    }

    @SuppressLint("NewApi")
    public static List<StorageInfo> listAvaliableStorage(Context ctx) {
        List<StorageInfo> storageList = new ArrayList<StorageInfo>();
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                // One entry per external volume, with index 0 on primary storage; an entry can be
                // null when a volume is not mounted.
                File[] files = ctx.getExternalFilesDirs(null);
                String root = files[0].getAbsolutePath();
                // Drops the last five characters of the primary app directory path, and the result
                // is stored as this root.
                int idx = root.length() - 5;
                root = root.substring(0, idx);
                StorageInfo sinfo = new StorageInfo(root);
                storageList.add(sinfo);

                // A second volume is listed only when the array has a non-null second entry, and
                // its path gets a trailing slash.
                if (files.length > 1 && files[1] != null) {
                    sinfo = new StorageInfo(files[1].getAbsolutePath() + "/");
                    storageList.add(sinfo);
                }

            } catch (Exception e) {
                // If anything above throws, only the external storage root is listed, with a
                // trailing slash.
                File sd = Environment.getExternalStorageDirectory();
                String root = sd.getAbsolutePath();
                storageList.add(new StorageInfo(root + "/"));
            }
        } else {
            // Before KitKat only the primary app directory is asked for, and it is trimmed the
            // same way.
            File[] files = {ctx.getExternalFilesDir(null)};
            String root = files[0].getAbsolutePath();
            int idx = root.length() - 5;
            root = root.substring(0, idx);
            storageList.add(new StorageInfo(root));
        }

        return storageList;
    }

    @SuppressLint("NewApi")
    public static String getUserSetUrl(Context ctx, String url,
            boolean isExternalStorage) {
        List<StorageInfo> storageList = listAvaliableStorage(ctx);
        // Falls back to the primary root when there is no second volume. For example, asking for
        // external storage with a one-entry list still uses index 0.
        int extIdx = (isExternalStorage && storageList.size() > 1) ? 1 : 0;
        return storageList.get(extIdx).path + url;
    }

    /**
     * 根据文件路径获取对应文件的大小
     * 
     * @param filePath
     * @return M
     */
    public static String getFileSize(String filePath) {
        DecimalFormat df = new DecimalFormat("0.00");
        File file = new File(filePath);
        String filesize = "";
        float size = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Bytes are divided by 1024 twice and formatted with two decimals; 1,572,864 bytes
            // become 1536 KB and then "1.50". Any failure returns "".
            size = ((float)fis.available() / 1024);
            filesize = df.format(size / 1024);
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return filesize;
    }

    public static void deleteVideoFile(String filePath) {
        try {
            File file = new File(filePath);
            // The boolean result is ignored, so a missing file is not reported.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
