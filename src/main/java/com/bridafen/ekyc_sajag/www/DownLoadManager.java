/*
 * Streams a URL on a background thread into a file under getFilesDir, named after the URL's last
 * path segment. Any failure is reported through GlobalClass.onError and becomes a null result.
 * onPostExecute then shows a failure toast, opens a chooser, or shows a success toast.
 */
package com.bridafen.ekyc_sajag.www;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.utils.StaticMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a URL into the app's files; when open is true the file is then shown with
 * ACTION_VIEW.
 */
public class DownLoadManager extends AsyncTask<Void, Void, File> {
    private final Context context;
    private final String url;
    private final boolean open;

    public DownLoadManager(Context context, String url, boolean open) {
        this.context = context;
        this.url = url;
        this.open = open;
    }

    public void startDownload() {
        // The thread pool lets this download run without waiting behind other AsyncTasks on the
        // default serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected File doInBackground(Void... voids) {
        try {
            String name = Uri.parse(url).getLastPathSegment();
            // A URL ending in /report.pdf writes files/report.pdf, and it overwrites any earlier
            // file with that name.
            File file = new File(context.getFilesDir(), name);
            // try-with-resources closes both streams even when the copy throws.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                StaticMethods.copy(in, out);
            }
            return file;
        } catch (Exception e) {
            GlobalClass.onError("Download " + url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            GlobalClass.showCustomToast(context, "Download failed");
        } else if (open) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), file.getName().endsWith(".pdf") ? "application/pdf" : "*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "Open with"));
        } else {
            GlobalClass.showCustomToast(context, "Downloaded " + file.getName());
        }
    }
}
