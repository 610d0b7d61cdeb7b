/*
 * Extracts a zip archive into a target directory, reporting progress, errors and completion
 * through a ViewListener. unzip checks the path, then walks the entries in archive order. It
 * creates directories, optionally strips a leading root folder from file names, and writes each
 * file through IOUtil. Before anything is created, every target path is checked to resolve inside
 * the target directory.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.listener.ViewListener;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUnpacker {

    /**
     * 解压下载的zip包
     */
    public  void unzip(Context context, String zipFilePath, String unZipFilePath,
                             ViewListener listener) {

        LogUtil.i("ZipControl", "打开解压zipFilePath = " + zipFilePath + " ,unZipFilePath = " + unZipFilePath);
        // Either failed check reports through onUnzipError with the zip path and returns before
        // the archive is opened.
        if (!fileExists(zipFilePath)) {
            listener.onUnzipError(GetResource.getResourceString(context, "unzip_error_not_exist_zipfile"), zipFilePath);
            return;
        } else if (!isZipFile(zipFilePath)) {
            listener.onUnzipError(GetResource.getResourceString(context, "unzip_error_not_equal_zip"), zipFilePath);
            return;
        }
        try (ZipFile zipFile = new ZipFile(zipFilePath)) {
            // The total includes directory entries, but count only rises for written files, so the
            // last progress report shows count below totalCount when the archive holds
            // directories.
            int totalCount = zipFile.size();
            Enumeration<? extends ZipEntry> zipEntryEnum = zipFile.entries();
            ZipEntry zipEntry = null;
            int count = 0;
            String zipRootPath  = listener.getZipRootPath();
            while (zipEntryEnum.hasMoreElements()) {
                zipEntry = zipEntryEnum.nextElement();
                String szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    File folder = new File(unZipFilePath + File.separator + szName);
                    // Throws IOException for an entry such as "../x"; the catch below turns that
                    // into onUnzipError with an empty name.
                    checkInside(unZipFilePath, folder.getPath());
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {

                    // Cuts everything before the first slash when the name contains the root
                    // folder: with root "game", the name "game/res/a.png" becomes "/res/a.png",
                    // which is then joined to the target directory.
                    if (!IsEmtry.isEmtry(zipRootPath) && szName.contains(zipRootPath + "/")){
                        // 掐头
                        szName = szName.substring(szName.indexOf("/"),szName.length());

                    }
                    LogUtil.i("ZipControl", "inFile = " + szName);
                    String destFilePath = unZipFilePath + File.separator + szName;
                    checkInside(unZipFilePath, destFilePath);
                    BufferedInputStream in = new BufferedInputStream(
                            zipFile.getInputStream(zipEntry));
                    IOUtil ioUtil = new IOUtil();
                    boolean isSuccess = ioUtil.writeFile(in, destFilePath);
                    if (isSuccess) {
                        count++;
                        listener.onUnzipProgress(count, totalCount, szName);
                    } else {
                        listener.onUnzipError(GetResource.getResourceString(context, "unzip_error_unzipfile_fail"), szName);
                        return;
                    }
                }
            }

            zipFile.close();
            listener.onUnzipComplete(zipFilePath);

        }  catch (IOException e) {
            e.printStackTrace();
            listener.onUnzipError(GetResource.getResourceString(context, "unzip_error_unzipfile_exection"), "");
        }

    }

    /**
     * 解压的文件须在解压目录内
     */
    private void checkInside(String unZipFilePath, String destFilePath) throws IOException {
        // Comparing canonical paths resolves ".." and symlinks; appending the separator stops a
        // sibling such as "/data/out2" from passing as inside "/data/out".
        if (!new File(destFilePath).getCanonicalPath().startsWith(new File(unZipFilePath).getCanonicalPath() + File.separator)) {
            throw new IOException("zip entry outside " + unZipFilePath + " : " + destFilePath);
        }
    }

    public boolean isZipFile(String filePath) {
        // Matches ".zip" anywhere in the path, so "a.zip.part" also passes; the file content is
        // not inspected.
        return filePath.contains(".zip");
    }

    /**
     * 判断zip包是否存在
     */
    public boolean fileExists(String zipFilePath) {
        File file = new File(zipFilePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

}
