/*
 * File and storage helpers: deleting single files and whole directory trees, writing streams,
 * strings, bytes and bitmaps to files, reading small text files, and saving Java-serialized
 * objects into a directory. Tree deletion (deleteTree, clearDirectory) walks directories without
 * recursion, using a LinkedList as a stack plus a visited set, and shares scanDirectory, which
 * deletes plain files and pushes subdirectories. Most writers replace an existing file, then
 * flush, sync and close in a finally block. Failures are mostly caught and printed, so callers see
 * them only as a false or null result.
 */
package iquest.aiyuangong.com.iquest.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import iquest.aiyuangong.com.iquest.AppConstants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashSet;
import java.util.LinkedList;

public class FileUtils2 {

    public static final String EXTENSION_SEPARATOR = ".";
    public static final String XML_EXTENSION = "xml";

    /**
     * The caller owns the returned stream and must close it; a missing asset throws IOException.
     */
    public static InputStream openAsset(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }

    /**
     * Dispatches on what the path is now: directories go to deleteTree with the root included,
     * plain files to deleteFile, and null or a missing path returns false.
     */
    public static boolean deleteAny(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                return deleteTree(file, true);
            } else if (file.isFile()) {
                return deleteFile(file);
            }
        }
        return false;
    }

    /**
     * Returns what File.delete() reports for a plain file; a directory or missing path returns
     * false.
     */
    public static boolean deleteFile(File file) {
        if (file.isFile()) {
            try {
                return file.delete();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Deletes a tree bottom-up. The stack top is scanned on its first visit (files deleted,
     * subdirectories pushed above it) and deleted on its second, once everything pushed above it
     * has been popped. Example for root/a/f.txt: visit root, push a; visit a, delete f.txt; pop
     * and delete a; pop and delete root. Stops early if scanDirectory reports a failure.
     */
    public static boolean deleteTree(File file, boolean shouldDeleteSelf) {
        boolean result = true;
        if (!file.isDirectory()) {
            return false;
        }
        if (!shouldDeleteSelf) {
            try {
                return file.delete();
            } catch (Exception localException) {
                return false;
            }
        }
        LinkedList<File> dirList = new LinkedList<File>();
        HashSet<String> visitedSet = new HashSet<String>();
        dirList.push(file);
        while (result && !dirList.isEmpty()) {
            File currentFile = dirList.peek();
            String path = currentFile.getAbsolutePath();
            boolean isContained = visitedSet.contains(path);
            if (isContained) {
                dirList.pop();
                visitedSet.remove(path);
                currentFile.delete();
            } else {
                visitedSet.add(path);
                result = scanDirectory(dirList, currentFile, null);
            }
        }
        // Individual delete() results are not checked, so this final existence test is what
        // reports a partial failure.
        if (result) {
            if (file.exists()) {
                result = false;
            }
        }
        return result;
    }

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 判断外部存储空间是否被移除
     */
    public static boolean isSdCardAvailable() {
        // getAppCacheDir creates the app directory if it is missing, so this check also attempts
        // that mkdirs and fails when it doesn't succeed.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())  && getAppCacheDir().exists();
    }

    private static final int DEFAULT_LIMIT = 500;

    /**
     * Same stack-based post-order walk as deleteTree, but absolute paths in exceptions are left in
     * place, and any directory still holding one survives because delete() does nothing to a
     * non-empty directory. Nothing is reported back.
     */
    public static void clearDirectory(File dir, boolean recursive, HashSet<String> exceptions) {
        if (!dir.isDirectory()) {
            return;
        }
        if (!recursive) {
            try {
                dir.delete();
            } catch (Exception localException) {
            }
            return;
        }
        boolean deleted = true;
        LinkedList<File> dirList = new LinkedList<File>();
        HashSet<String> visitedSet = new HashSet<String>();
        dirList.push(dir);
        while (deleted && !dirList.isEmpty()) {
            File item = dirList.peek();
            String path = item.getAbsolutePath();
            if (visitedSet.contains(path)) {
                dirList.pop();
                visitedSet.remove(path);
                item.delete();
            } else {
                visitedSet.add(path);
                deleted = scanDirectory(dirList, item, exceptions);
            }
        }
    }

    /**
     * Entries whose absolute path is in exceptions (which may be null) are skipped entirely,
     * subdirectories are pushed for a later visit, and plain files are deleted at once. A null
     * listFiles() result counts as success; only an exception from delete() returns false.
     */
    private static final boolean scanDirectory(LinkedList<File> dirList, File dir, HashSet<String> exceptions) {
        File[] fileList = dir.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                String filePath = file.getAbsolutePath();
                if (exceptions != null) {
                    boolean isContained = exceptions.contains(filePath);
                    if (isContained) {
                        continue;
                    }
                }
                if (file.isDirectory()) {
                    dirList.push(file);
                } else {
                    try {
                        file.delete();
                    } catch (Exception localException) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Opens the source, lets writeStreamToFile do the copy and closes the source afterwards; a
     * missing source or any IOException returns false.
     */
    public static boolean copyFile(File sourceFile, File destinationFile) {
        try {
            InputStream input = new FileInputStream(sourceFile);
            try {
                return writeStreamToFile(input, destinationFile);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces file with the stream's bytes, read in 4096-byte chunks until read() returns -1. The
     * input is not closed here; the caller owns it. The parent directory must exist, or opening
     * the output throws and false is returned.
     */
    public static boolean writeStreamToFile(InputStream input, File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int size = 0;
                boolean isFinished = false;
                while (!isFinished) {
                    size = input.read(buffer);
                    if (size < 0) {
                        isFinished = true;
                    } else {
                        output.write(buffer, 0, size);
                    }
                }
                return true;
            } finally {
                // Flush then sync push the bytes to the device before close; a failed sync is
                // ignored.
                output.flush();
                try {
                    output.getFD().sync();
                } catch (IOException e) {
                }
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false for a null or recycled bitmap. Otherwise it replaces file, creating missing
     * parent directories when the file didn't exist, and returns what Bitmap.compress reports;
     * qualityFormat is its 0 to 100 quality hint.
     */
    public static boolean saveBitmapWithFormat(Bitmap bitmap, File file, Bitmap.CompressFormat format, int qualityFormat) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                try {
                    if (file.exists()) {
                        file.delete();
                    } else {
                        file.getParentFile().mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        return bitmap.compress(format, qualityFormat, fos);
                    } finally {
                        fos.flush();
                        try {
                            fos.getFD().sync();
                        } catch (IOException e) {
                        }
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean saveBitmapWithQuality(Bitmap bitmap, File file, int quality) {
        // PNG is lossless, so Android ignores the quality value for this format.
        return saveBitmapWithFormat(bitmap, file, Bitmap.CompressFormat.PNG, quality);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return saveBitmapWithQuality(bitmap, file, 100);
    }

    /**
     * Null or empty text returns false without touching file; otherwise the old file is replaced
     * and the text encoded with the platform default charset.
     */
    public static boolean writeStringToFile(String text, File file) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(text.getBytes());
                return true;
            } finally {
                fos.flush();
                try {
                    fos.getFD().sync();
                } catch (IOException e) {
                }
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null buffer returns false and leaves file alone; an empty array still produces an empty
     * file and returns true.
     */
    public static boolean writeBytesToFile(byte[] buffer, File file) {
        if (buffer == null) {
            return false;
        }
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(buffer);
                return true;
            } finally {
                fos.flush();
                try {
                    fos.getFD().sync();
                } catch (IOException e) {
                }
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null for a null path, a directory, a missing file, a file over 5 MiB (5 * 1024 *
     * 1024 = 5,242,880 bytes) or any read error; otherwise the bytes decoded with the platform
     * default charset.
     */
    public static String readFileToString(File file) {
        if ((file == null) || (!file.isFile())) {
            return null;
        }
        final int maxFileSize = 5 * 1024 * 1024;

        // limit size larger than 5m
        if (file.length() > maxFileSize) {
            return null;
        }

        String resultStr = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream infoStream = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                while (true) {
                    int size = infoStream.read(buffer);
                    if (size < 0) {
                        break;
                    }
                    bos.write(buffer, 0, size);
                }
                byte[] data = bos.toByteArray();
                resultStr = new String(data);
            } finally {
                infoStream.close();
                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultStr = null;
        }
        return resultStr;
    }

    /**
     * The path comes from AppConstants.StoragePaths.appDir. The mkdirs result is not checked here;
     * isSdCardAvailable reads exists() afterwards to tell whether creation worked.
     */
    public static File getAppCacheDir() {
        File file = new File(AppConstants.StoragePaths.appDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Writes bitmap as a quality-100 JPEG after creating the directory part of filePath, the text
     * before the last separator. f is assigned first, so the File is returned even if a later step
     * threw; errors are only logged, and there is no sync.
     */
    public static File saveJpeg(Bitmap bitmap, String filePath) {
        File f = null;
        BufferedOutputStream bos=null;
        try {
            f = new File(filePath);
            String fpath = filePath.substring(0, filePath.lastIndexOf(File.separator));

            File fPath = new File(fpath);
            if (!fPath.exists()) {
                fPath.mkdirs();
            }
            f.createNewFile();
             bos = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,bos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos!=null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e("",e.getMessage(),e);
                }
            }

        }

        return f;
    }
    public static void deleteFileByPath(String path){
        File file = new File(path);
        if (file.exists()){
            if (file.isFile()) {
                file.delete();
            }
            file.delete();
        }
    }


    /**
     * Serializes object into a file named objectName inside the directory file, which must already
     * exist; a null object, a null directory or a missing directory returns silently. The whole
     * object graph must be Serializable, otherwise the exception is caught and printed.
     */
    public static void saveObject(Object object, File file, String objectName) {
        //判断序列化对象或序列化的对象的目录是否为空
        if (object == null || file == null || !file.exists()) {
            return;
        }
        ObjectOutputStream oos = null;
        try {
            File todoFile = new File(file, objectName);
            oos = new ObjectOutputStream(new FileOutputStream(todoFile));
            oos.writeObject(object);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads back what saveObject wrote. Returns null when the directory or named file is missing,
     * the stream is corrupt or the class can't be resolved; the caller casts the result.
     */
    public static Object loadObject(File file, String objectName) {
        if (file == null || !file.exists()) {
            return null;
        }
        Object returnObj = null;
        ObjectInputStream ois = null;
        try {
            File todoFile = new File(file, objectName);
            ois = new ObjectInputStream(new FileInputStream(todoFile));
            returnObj = ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return returnObj;
    }

    /**
     * Decodes the full image behind uri through the content resolver; any exception is printed and
     * null returned.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context mContext)
    {
        try
        {
            return MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

    }
}
