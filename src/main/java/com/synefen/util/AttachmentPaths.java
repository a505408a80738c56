/*
 * Builds storage directories under the external storage root for the app's attachments, downloads,
 * icons and logs, creating them when they are missing. Public getters call resolveDir. It starts
 * from getSdCardDir, appends a sub-path chosen by a key string, then adds an optional media-type
 * folder and creates the result with mkdirs. Every getter therefore throws
 * SdCardUnavailableException when storage is not mounted.
 */
package com.synefen.util;

import android.os.Environment;

import com.synefen.a.support.Logger;

import java.io.File;

public class AttachmentPaths {
    private static final String logTag = AttachmentPaths.class.getSimpleName();
    private static final String appDir = File.separator + "synefen" + File.separator;
    private static final String msgAttachmentDir = appDir + ".msgAttachment";
    private static final String shareAttachmentDir = appDir + ".shareAttachment";
    private static final String iconDir = appDir + ".icon";
    private static final String logDir = appDir + "log";
    /**
     * Ends with a separator, so e.g. shareDownloadDir is "/synefen/download/share".
     */
    private static final String downloadDir = appDir + "download" + File.separator;
    private static final String messageDownloadDir = downloadDir + "message";
    private static final String shareDownloadDir = downloadDir + "share";
    /**
     * Joined without a separator, so this is /synefen/.iconicon, not a folder inside .icon.
     */
    private static final String iconDownloadDir = iconDir + "icon";


    /**
     * iPath selects the sub-path. An unknown key is logged and leaves the path at the storage
     * root, which is then still created and returned.
     */
    private static String resolveDir(String iPath, int fileType) throws SdCardUnavailableException {
        String path = getSdCardDir().toString();
        if ("MSG".equals(iPath)) path += msgAttachmentDir;
        else if ("SHARE".equals(iPath)) path += shareAttachmentDir;
        else if ("DOWN_MSG".equals(iPath)) path += messageDownloadDir;
        else if ("DOWN_SHARE".equals(iPath)) path += shareDownloadDir;
        else if ("DOWN_ICON".equals(iPath)) path += iconDownloadDir;
        else if ("LOG".equals(iPath)) path += logDir;
        else Logger.error(logTag, iPath + " : AttachmentPath dir unknown");

        // any other file type adds no sub-directory
        switch (fileType) {
            case 0:
                path = path + File.separator + "image";
                break;
            case 1:
                path = path + File.separator + "video";
                break;
            case 2:
                path = path + File.separator + "thu_video";
                break;
            case 3:
                path = path + File.separator + "thu_image";
                break;
        }

        File file = new File(path);
        // mkdirs also creates missing parents, e.g. /synefen and /synefen/download before
        // /share/image.
        if (!file.exists()) file.mkdirs();
        Logger.info(logTag, iPath + " : AttachmentPath dir = " + file);
        return file.toString();
    }

    /**
     * Any exception while reading the storage state is logged and reported as not mounted.
     */
    public static boolean isSdCardMounted() {
        boolean result = false;
        try {
            result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            Logger.printException(e);
        }
        return result;
    }

    public static String getIconDownloadDir() throws SdCardUnavailableException {
        // Type -1 matches no case, so icons go straight into the icon download directory without a
        // media sub-folder.
        return resolveDir("DOWN_ICON", -1);
    }

    public static String getUserHeadIconTempPath()
            throws SdCardUnavailableException {
        // Fixed file name, so each call returns the same path inside the icon download directory.
        return getIconDownloadDir() + File.separator + "synefen_user_head_icon_temp.jpg";
    }

    public static String getUserHeadBigIconTempPath()
            throws SdCardUnavailableException {
        return getIconDownloadDir() + File.separator + "synefen_user_head_bigicon_temp.jpg";
    }

    public static String getShareDownloadDir() throws SdCardUnavailableException {
        // Type 0 puts shared downloads in the image sub-directory, e.g.
        // <root>/synefen/download/share/image.
        return resolveDir("DOWN_SHARE", 0);
    }

    /**
     * Checked first so callers get SdCardUnavailableException rather than a path on unmounted
     * storage.
     */
    public static File getSdCardDir() throws SdCardUnavailableException {
        if (isSdCardMounted() == false)
            throw new SdCardUnavailableException("SDcard no exist!");

        return Environment.getExternalStorageDirectory();
    }
}
