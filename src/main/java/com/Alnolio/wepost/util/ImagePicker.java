/*
 * Turns an image picked through an intent into a file and uploads it to the server as a form file.
 * parseImageIntent checks that the returned URI resolves to a path with an image extension.
 * uploadFromUri then recompresses that image into a fixed temporary file, while uploadFromPath
 * sends an existing file as it is. Both uploads add the current user's id and token when someone
 * is signed in, and return the server's reply or "error". getInstance must first be called with
 * the current activity, because the path lookup, the temp-file path and the toasts all read it
 * from the shared instance.
 */
package com.Alnolio.wepost.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.FormFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImagePicker {

    private static ImagePicker instance = new ImagePicker();
    private Activity activity;

    public static ImagePicker getInstance(Activity activity) {
        instance.activity = activity;
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public Uri parseImageIntent(Intent data) {
        Uri resultUri;

        // A missing intent and an intent without a data URI both end in a toast and a null result.
        if (data == null || data.getData() == null) {
            showToast(R.string.img_not_found);
            return null;
        }

        resultUri = data.getData();
        String path;
        // Content URIs are resolved through the media store's DATA column; any other scheme, such
        // as file, uses the URI's own path.
        if (resultUri.getScheme().equals("content")) {
            path = getPathFromUri(resultUri);
        } else {
            path = resultUri.getPath();
        }

        if (TextUtils.isEmpty(path)) {
            showToast(R.string.img_not_found);
            return null;
        }

        // Only the ending is checked and the match is case-sensitive, so "a.JPG" is rejected; the
        // empty branch just lets accepted paths fall through to the return.
        if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("bmp")
                || path.endsWith("png") || path.endsWith("gif")) {
            ;
        } else {
            showToast(R.string.img_not_found);
            return null;
        }
        return resultUri;
    }

    public String getPathFromUri(Uri uri) {
        String path = null;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};

        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here, and
        // only its first row is read.
        Cursor cursor = instance.activity.managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    public String uploadFromUri(Uri resultUri, String param, String uploadUrl) {
        String result = "";
        try {
            // Any exception while copying, building the params or uploading is logged and turns
            // the result into "error".
            FormFile file = copyUriToFormFile(resultUri, param);
            Map<String, String> params = new HashMap<String, String>();
            if (AppState.currentUser != null) {
                params.put("user_ID",
                        String.valueOf(AppState.currentUser.getUser_ID()));
                params.put("auth_token",
                        String.valueOf(AppState.currentUser.getAuth_token()));
            }
            // The server base is AppConfig.SERVER_URL and uploadUrl is appended as-is, so it must
            // start with its own separator.
            result = NetworkUploader.uploadFile(activity, AppConfig.SERVER_URL
                    + uploadUrl, params, file);
        } catch (final Exception ex) {
            ex.printStackTrace();
            result = "error";
        }
        return result;
    }

    public String uploadFromPath(String path, String param, String uploadUrl) {
        // createFormFile runs outside the try, so a path that doesn't exist reaches the uploader
        // as a null file instead of failing here.
        FormFile file = createFormFile(path, param);
        String result = "";
        try {
            Map<String, String> params = new HashMap<String, String>();
            if (AppState.currentUser != null) {
                params.put("user_ID",
                        String.valueOf(AppState.currentUser.getUser_ID()));
                params.put("auth_token",
                        String.valueOf(AppState.currentUser.getAuth_token()));
            }
            result = NetworkUploader.uploadFile(activity, AppConfig.SERVER_URL
                    + uploadUrl, params, file);
        } catch (final Exception ex) {
            ex.printStackTrace();
            result = "error";
        }
        return result;
    }

    public FormFile copyUriToFormFile(Uri resultUri, String param) {
        BufferedOutputStream os = null;
        FileOutputStream fos = null;
        FormFile file = null;
        try {
            // The image is read as compressed bytes and always written to the same temp.jpg under
            // the app's image folder, so each call overwrites the previous copy.
            byte[] data = BitmapUtil.getInstance().readCompressedImageBytes(instance.activity, resultUri);
            File tmpFile = new File(AppConfig.SD_CARD_PATH
                    + instance.activity.getString(R.string.dir)
                    + instance.activity.getString(R.string.img_dir) + "/"
                    + ".filterImage/", "temp.jpg");

            // mkdirs creates the hidden .filterImage folder and any missing parents on first use.
            if (!tmpFile.getParentFile().exists()) {
                tmpFile.getParentFile().mkdirs();
            }

            fos = new FileOutputStream(tmpFile);
            os = new BufferedOutputStream(fos);
            os.write(data);

            file = new FormFile(tmpFile.getName(), tmpFile, param,
                    "application/octet-stream");
        } catch (final Exception ex) {
            ex.printStackTrace();
            file = null;
        } finally {
            // Closing the buffered stream first flushes its buffer into fos, and the form file is
            // only returned after this flush.
            try {
                if (os != null)
                    os.close();
            } catch (final IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (final IOException ex) {
                ex.printStackTrace();
            }
        }
        return file;
    }

    public FormFile createFormFile(String path, String param) {
        File sourceFile = new File(path);
        // Returns null for a missing path; an existing file is sent as it is, with no copy or
        // recompression.
        if (!sourceFile.exists())
            return null;
        FormFile file = new FormFile(sourceFile.getName(), sourceFile, param,
                "application/octet-stream");
        return file;
    }

    private void showToast(int stringId) {
        Toast.makeText(instance.activity, stringId, Toast.LENGTH_SHORT).show();
    }

}
