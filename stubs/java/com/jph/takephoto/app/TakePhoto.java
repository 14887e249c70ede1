/*
 * Stand-in for the TakePhoto library (com.jph.takephoto.app.*), which is not served to the build. A
 * small working replacement: it takes or picks a photo through Android's own intents
 * (MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK) and hands the file path to takeSuccess.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera into a given file, or copies one picked from the gallery into the
 * app's cache, and reports the file to its TakePhotoActivity.
 */
public class TakePhoto {

    private static final int REQUEST_CAPTURE = 0x7A01;
    private static final int REQUEST_GALLERY = 0x7A02;

    private final TakePhotoActivity activity;
    /** Where the camera writes: a media-store entry, copied to captureFile when done. */
    private Uri captureUri;
    private File captureFile;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the camera; the photo ends up in the file of outPutUri (a file: Uri). The camera is
     * given a media-store entry to write to, since other apps may not be handed file: Uris.
     */
    public void onPickFromCapture(Uri outPutUri) {
        captureFile = new File(outPutUri.getPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, captureFile.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            captureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            captureUri = null;
        }
        if (captureUri == null) {
            activity.takeFail("无法保存照片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE, "没有可用的相机");
    }

    /**
     * Opens the gallery to pick one image.
     */
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY, "没有可用的相册");
    }

    private void start(Intent intent, int requestCode, String noAppMessage) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (requestCode == REQUEST_CAPTURE) {
                deleteCaptureEntry();
            }
            activity.takeFail(noAppMessage);
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAPTURE) {
                deleteCaptureEntry();
            }
            activity.takeCancel();
            return;
        }
        File photo;
        try {
            if (requestCode == REQUEST_CAPTURE) {
                photo = captureFile;
                File parent = photo.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                copy(captureUri, photo);
                deleteCaptureEntry();
            } else {
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    activity.takeFail("没有选择图片");
                    return;
                }
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(picked));
                photo = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
                copy(picked, photo);
            }
        } catch (IOException | RuntimeException e) {
            if (requestCode == REQUEST_CAPTURE) {
                deleteCaptureEntry();
            }
            activity.takeFail("读取图片失败");
            return;
        }
        // The path is handed over as it is, with no compression or crop step, which the TakePhoto
        // library applies when those are configured.
        activity.takeSuccess(photo.getPath());
    }

    private void deleteCaptureEntry() {
        Uri uri = captureUri;
        captureUri = null;
        if (uri != null) {
            activity.getContentResolver().delete(uri, null, null);
        }
    }

    private void copy(Uri from, File to) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(from);
        if (in == null) {
            throw new IOException("no stream for " + from);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
