/*
 * Runnable that fetches a URL's bytes with a blocking OkHttp call, so it must run off the main
 * thread. It writes those bytes into the public Downloads directory under the URL's last path
 * segment. The outcome is reported on the activity's UI thread as a long toast for success or
 * failure.
 */
package app.feed;

import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.budaev.youtubers.DetailActivity;
import org.budaev.youtubers.R;

public final class DownloadTask implements Runnable {
    public final String urlDownload;
    public final DetailActivity activity;

    public DownloadTask(String urlDownload, DetailActivity activity) {
        this.urlDownload = urlDownload;
        this.activity = activity;
    }

    @Override
    public void run() {
        //Download
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(urlDownload).build();
        try {
            Response response = client.newCall(request).execute();
            // An error status such as 404 saves nothing and is reported as a failure.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // A response with no body writes an empty file rather than failing.
            byte[] data = body == null ? new byte[0] : body.bytes();
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The file name is the text after the last '/', or the whole URL when it has none:
            // ".../files/a.zip" saves as "a.zip".
            File file = new File(path, StringsKt.substringAfterLast(urlDownload, '/', urlDownload));
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(data);
            }
            // Toasts are shown on the main thread, so the task posts through runOnUiThread from
            // its worker thread.
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.downloaded, Toast.LENGTH_LONG).show());
        } catch (IOException e) {
            // A failure of the network, the server or the file is told in a toast.
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_LONG).show());
        }
    }
}
