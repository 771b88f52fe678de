/*
 * Builds target files and content URIs for camera captures in a PushPop folder under the public
 * Pictures directory, then rotates saved photos upright. getOutputMediaFileUri gets a path from
 * getOutputMediaFile, which checks the mount state, clears the folder's earlier files and names a
 * new one; FileProvider then wraps that path. After a capture, checkExifInfo turns the EXIF
 * orientation into degrees for rotateImage.
 */
package com.b2c.secretaire.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraUtil {

    public final static int MEDIA_TYPE_IMAGE = 1;
    public final static int MEDIA_TYPE_VIDEO = 2;

    private final static String VIDEO_PREFIX = "VIDEO_";
    private final static String VIDEO_POSTFIX = ".mp4";

    private final static String IMG_PREFIX = "IMG_";
    private final static String IMG_POSTFIX = ".png";

    private final static String IMAGE_DIRECTORY_NAME = "PushPop";

    /**
     * Returns null when the file can't be made, e.g. when external storage is not mounted.
     */
    public static Uri getOutputMediaFileUri(int type, Context context) {
        File file = getOutputMediaFile(type);
        // The authority must match a FileProvider declared for the app, with the folder in a path
        // it exposes, or getUriForFile throws IllegalArgumentException.
        return file == null ? null : FileProvider.getUriForFile(context, "com.b2c.secretaire.provider", file);
    }

    /**
     * Returns only a path and creates no file; the camera app writes it later.
     */
    private static File getOutputMediaFile(int type) {

        if (!isExternalStorageWritable()) return null;

        // External sdcard file location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // Create storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }

        // Create a media file name
        final File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {

            // Clearing the folder before naming a new file keeps at most the latest capture there,
            // so each call discards the previous photo or video.
            if (mediaStorageDir.listFiles() != null && mediaStorageDir.listFiles().length >= 1)
                deleteRecursive(mediaStorageDir);

            // The name is prefix, millisecond time and suffix, e.g. IMG_<millis>.png or
            // VIDEO_<millis>.mp4.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + IMG_PREFIX + System.currentTimeMillis() + IMG_POSTFIX);
        } else if (type == MEDIA_TYPE_VIDEO) {

            if (mediaStorageDir.listFiles().length >= 1)
                deleteRecursive(mediaStorageDir);
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + VIDEO_PREFIX + System.currentTimeMillis() + VIDEO_POSTFIX);
        } else {

            return null;
        }
        return mediaFile;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Returns 0 for a missing tag, normal, undefined or mirrored orientation, or an unreadable
     * file, so the result can go straight to rotateImage.
     */
    public static int checkExifInfo(String pathName) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(pathName);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // getAttribute returns the tag as text, so each integer constant is compared through
            // String.valueOf.
            if (orientString == null)
                rotate = 0;
            else if (orientString.equals(String.valueOf(ExifInterface.ORIENTATION_ROTATE_90)))
                rotate = 90;
            else if (orientString.equals(String.valueOf(ExifInterface.ORIENTATION_NORMAL)))
                rotate = 0;
            else if (orientString.equals(String.valueOf(ExifInterface.ORIENTATION_ROTATE_270)))
                rotate = 270;
            else if (orientString.equals(String.valueOf(ExifInterface.ORIENTATION_ROTATE_180)))
                rotate = 180;
            else if (orientString.equals(String.valueOf(ExifInterface.ORIENTATION_UNDEFINED)))
                rotate = 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * With inSampleSize 2 each side is halved (4000x3000 becomes 2000x1500) before rotating, and
     * the result overwrites the same path as JPEG at quality 100; a zero angle or an undecodable
     * file leaves it untouched.
     */
    public static void rotateImage(String pathName, int rotate) {
        if (rotate != 0) {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(pathName, options);
            if (bitmap != null) {

                Matrix matrix = new Matrix();
                matrix.setRotate(rotate);

                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                try (FileOutputStream out = new FileOutputStream(pathName)) {
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes only the direct children of a directory, keeping the directory itself; File.delete
     * fails on a non-empty subdirectory, and a plain file argument is left alone.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {

                child.delete();
            }
        }
    }
}
