package com.netease.XY2Pocket;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.netease.neox.NativeInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images for Client.pickImage from the gallery, the camera or a file, fits them to the
 * requested bounds and aspect, and saves them as JPEG. Native is told once per pick, with the
 * paths written.
 */
public class ImagePicker {
    private final static String TAG = "ImagePicker";

    private static final int SOURCE_GALLERY = 0;
    private static final int SOURCE_CAMERA = 1;
    private static final int SOURCE_FILE = 2;

    private static final int REQUEST_PICK_IMAGE = 0x1f01;
    private static final int REQUEST_TAKE_PHOTO = 0x1f02;
    private static final int REQUEST_CAMERA_PERMISSION = 0x1f03;

    private Client m_client;
    private File m_work_dir;
    private File m_camera_file;

    private int m_source_max_width;
    private int m_source_max_height;
    private int m_compress_quality;
    private int m_result_aspectx;
    private int m_result_aspecty;
    private int m_result_aspect_mode;
    private String m_result_path;
    private int m_result_max_width;
    private int m_result_max_height;

    public ImagePicker(Client client) {
        m_client = client;
    }

    /**
     * Makes the work folder for camera shots and copies of gallery images, under the external
     * cache when there is one.
     */
    public boolean init() {
        File cache = m_client.getExternalCacheDir();
        if (cache == null)
            cache = m_client.getCacheDir();
        m_work_dir = new File(cache, "image_picker");
        return m_work_dir.isDirectory() || m_work_dir.mkdirs();
    }

    /**
     * Returns false when nothing could start. Otherwise the result reaches native later (gallery,
     * camera) or before this returns (file).
     */
    public boolean execute(int source_type, int is_pick_multiple, String source_path,
                           int source_max_width, int source_max_height, int compress_quality,
                           int result_aspectx, int result_aspecty, int result_aspect_mode, String result_path,
                           int result_max_width, int result_max_height) {
        m_source_max_width = source_max_width;
        m_source_max_height = source_max_height;
        m_compress_quality = compress_quality;
        m_result_aspectx = result_aspectx;
        m_result_aspecty = result_aspecty;
        m_result_aspect_mode = result_aspect_mode;
        m_result_path = result_path;
        m_result_max_width = result_max_width;
        m_result_max_height = result_max_height;

        switch (source_type) {
            case SOURCE_GALLERY: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                if (is_pick_multiple != 0)
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                try {
                    m_client.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                    return true;
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "no gallery activity");
                    return false;
                }
            }
            case SOURCE_CAMERA:
                // Without CAMERA the photo is taken once the permission answer arrives.
                if (ActivityCompat.checkSelfPermission(m_client, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(m_client, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    return true;
                }
                return takePhoto();
            case SOURCE_FILE: {
                if (source_path == null)
                    return false;
                List<String> sources = new ArrayList<>();
                sources.add(source_path);
                finishPick(sources);
                return true;
            }
            default:
                Log.e(TAG, "unknown source type " + source_type);
                return false;
        }
    }

    /**
     * The camera writes its photo to a file in the work folder.
     */
    private boolean takePhoto() {
        m_camera_file = new File(m_work_dir, "camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A file:// Uri may not leave the app, so the camera gets one from the app's FileProvider.
        Uri uri = FileProvider.getUriForFile(m_client, m_client.getPackageName() + ".fileprovider", m_camera_file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            m_client.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no camera activity");
            return false;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION)
            return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (takePhoto())
                return;
        }
        notifyResult(false, new ArrayList<String>());
    }

    /**
     * Only this picker's request codes are handled. A cancelled pick reports a failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE && requestCode != REQUEST_TAKE_PHOTO)
            return;
        if (resultCode != Activity.RESULT_OK) {
            notifyResult(false, new ArrayList<String>());
            return;
        }

        List<String> sources = new ArrayList<>();
        if (requestCode == REQUEST_TAKE_PHOTO) {
            sources.add(m_camera_file.getPath());
        } else if (data != null) {
            // Several images come as clip data, a single one as the data uri. Each is copied into
            // the work folder so it can be read by path.
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++)
                    uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (int i = 0; i < uris.size(); i++) {
                File copy = new File(m_work_dir, "pick_" + i);
                if (copyUri(uris.get(i), copy))
                    sources.add(copy.getPath());
            }
        }
        finishPick(sources);
    }

    private boolean copyUri(Uri uri, File dst) {
        try (InputStream in = m_client.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0)
                out.write(buffer, 0, len);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "copy failed: " + uri, e);
            return false;
        }
    }

    /**
     * Success means every source was written and there was at least one.
     */
    private void finishPick(List<String> sources) {
        List<String> written = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            String dst = sources.size() > 1 ? numberedPath(m_result_path, i + 1) : m_result_path;
            if (processImage(sources.get(i), dst))
                written.add(dst);
        }
        notifyResult(!sources.isEmpty() && written.size() == sources.size(), written);
    }

    /**
     * "a/b.jpg" with n 2 gives "a/b_2.jpg"; a name without an extension gets the suffix at its end.
     */
    private static String numberedPath(String path, int n) {
        int dot = path.lastIndexOf('.');
        if (dot <= path.lastIndexOf('/'))
            return path + "_" + n;
        return path.substring(0, dot) + "_" + n + path.substring(dot);
    }

    private boolean processImage(String src, String dst) {
        int width = m_client.getImageWidth(src);
        int height = m_client.getImageHeight(src);
        if (width <= 0 || height <= 0) {
            Log.e(TAG, "not an image: " + src);
            return false;
        }

        // Subsampling by powers of two stays at or above the source bound, then an exact scale
        // fits it.
        float scale = fitScale(width, height, m_source_max_width, m_source_max_height);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 * scale <= 1.0f)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            Log.e(TAG, "decode failed: " + src);
            return false;
        }
        bitmap = fitBitmap(bitmap, m_source_max_width, m_source_max_height);

        // The centre is cut to aspectx:aspecty, for example 400x300 at 1:1 keeps 300x300.
        if (m_result_aspect_mode != 0 && m_result_aspectx > 0 && m_result_aspecty > 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int cut_w = w;
            int cut_h = h;
            if ((long) w * m_result_aspecty > (long) h * m_result_aspectx)
                cut_w = Math.max(1, (int) ((long) h * m_result_aspectx / m_result_aspecty));
            else
                cut_h = Math.max(1, (int) ((long) w * m_result_aspecty / m_result_aspectx));
            bitmap = Bitmap.createBitmap(bitmap, (w - cut_w) / 2, (h - cut_h) / 2, cut_w, cut_h);
        }

        bitmap = fitBitmap(bitmap, m_result_max_width, m_result_max_height);

        try (OutputStream out = new FileOutputStream(dst)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, m_compress_quality, out))
                return false;
        } catch (Exception e) {
            Log.e(TAG, "save failed: " + dst, e);
            return false;
        }
        return true;
    }

    /**
     * The factor that fits width x height into max_width x max_height keeping its shape, never
     * above 1. A bound of 0 does not limit that side.
     */
    private static float fitScale(int width, int height, int max_width, int max_height) {
        float scale = 1.0f;
        if (max_width > 0 && width > max_width)
            scale = Math.min(scale, (float) max_width / width);
        if (max_height > 0 && height > max_height)
            scale = Math.min(scale, (float) max_height / height);
        return scale;
    }

    private static Bitmap fitBitmap(Bitmap bitmap, int max_width, int max_height) {
        float scale = fitScale(bitmap.getWidth(), bitmap.getHeight(), max_width, max_height);
        if (scale >= 1.0f)
            return bitmap;
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    private void notifyResult(boolean success, List<String> paths) {
        Log.i(TAG, "pick result: " + success + " " + paths);
        NativeInterface.NativeOnImagePickResult(success, paths.toArray(new String[paths.size()]));
    }
}
