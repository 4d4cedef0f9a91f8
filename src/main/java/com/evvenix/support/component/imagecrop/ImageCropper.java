package com.evvenix.support.component.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture for cropping: from the camera (request code 1, written to CAMERA_PHOTO_PATH) or
 * from the gallery (request code 2). The activity receives the result and hands its Uri to
 * resolveImageUri, which gives a file Uri that PhotoCropActivity can open.
 */
public class ImageCropper {

    /**
     * The request codes equal the types, so onActivityResult can tell camera from gallery.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int PICK_PHOTO = 2;

    /** Where the camera writes the photo it takes. */
    public static final String CAMERA_PHOTO_PATH =
            new File(Environment.getExternalStorageDirectory(), "DCIM/crop_camera.jpg").getPath();

    private final Activity activity;

    public ImageCropper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the camera (TAKE_PHOTO) or the gallery (PICK_PHOTO); the request code is the type.
     */
    public void selectImage(int type) {
        Intent intent;
        if (type == TAKE_PHOTO) {
            File photo = new File(CAMERA_PHOTO_PATH);
            // An older photo is removed, so a file found afterwards is the one just taken.
            photo.delete();
            // mkdirs makes DCIM if it is missing and does nothing if it exists.
            photo.getParentFile().mkdirs();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the photo to this file instead of returning it
            // in the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        } else {
            // Any type other than TAKE_PHOTO opens the gallery.
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, type);
    }

    /**
     * A file Uri for the picture: a file Uri as it is, a content Uri as the file that the media
     * store names or, failing that, as a copy of its bytes in the cache folder. Null when it cannot
     * be read.
     */
    public Uri resolveImageUri(Uri uri) {
        // Null and file Uris come back unchanged; the file's existence is not checked.
        if (uri == null || "file".equals(uri.getScheme())) {
            return uri;
        }
        Cursor cursor = null;
        try {
            // DATA is the file path the media store keeps for the picture.
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // The path is used only if it names an existing file; otherwise the bytes are copied
            // below.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null
                    && new File(cursor.getString(0)).isFile()) {
                return Uri.fromFile(new File(cursor.getString(0)));
            }
        } catch (Exception e) {
            // not a media store picture: read its bytes below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Always the same name, so each copy overwrites the last. A Uri returned earlier then
        // points at the newest picture.
        File copy = new File(activity.getCacheDir(), "crop_source");
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            // A null stream or any IOException, including a missing source, gives null.
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Both streams are closed even when a read or write fails.
                out.close();
                in.close();
            }
            return Uri.fromFile(copy);
        } catch (IOException e) {
            return null;
        }
    }
}
