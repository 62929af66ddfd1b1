/*
 * Loads one image for a lazily loaded view off the UI thread, trying an in-memory bitmap cache
 * first, then a file in the cache directory, then an HTTP download. doInBackground takes the URL
 * from the first parameter and returns the bitmap or null. A downloaded image is written to the
 * file cache as PNG and stored in the memory cache under its URL. Both caches are shared through
 * SDKConfig. onPostExecute then shows the bitmap in the view's image child, stretches landscape
 * images and hides the progress bar.
 */
package pm.tap.sdk.libraries.innerpage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import pm.tap.sdk.libraries.SDKConfig;

public class DownloadImages extends AsyncTask<String, Void, Bitmap> {

    private View view;
    private String gameName;

    private ProgressBar lazyProgress;

    public DownloadImages( View view, String gameName) {
        this.view = view;
        this.gameName = gameName;
        // The progress bar is looked up once here. If the view has no such child the field is
        // null, and the later uses fail inside their try blocks.
        this.lazyProgress = (ProgressBar) view.findViewById(SDKConfig.lazyloadProgressBarId);
    }

    @Override
    protected Bitmap doInBackground(String... params) {

        String url;
        try {
            // An empty parameter array throws here and the task returns null, so onPostExecute
            // does nothing.
            url = params[0];
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // progress size
        try {
            // A failure here is only logged, so a missing progress bar never stops the image from
            // loading.
            lazyProgress.getLayoutParams().height = SDKConfig.innerPageLazyProgressBarSize;
            lazyProgress.getLayoutParams().width = SDKConfig.innerPageLazyProgressBarSize;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap = null;

        // try memory cache
        try {
            bitmap = SDKConfig.bitmapsCache.get(url);
            if(bitmap != null)
                return bitmap;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The cache file name is the game name followed by the text after the last slash, so game
        // "chess" with a URL ending in "/img/icon.png" gives "chessicon.png". With no slash,
        // lastIndexOf gives -1 and the whole URL is used.
        String fileName = gameName + url.substring(url.lastIndexOf('/') + 1, url.length());
        File myCache = new File(SDKConfig.cachePath + fileName);

        // try local cache
        if(myCache.exists()) {

            try {
                // If the file cannot be decoded, bitmap stays null and control falls through to
                // the download.
                bitmap = BitmapFactory.decodeFile(myCache.getPath());

                if(bitmap != null) {

                    SDKConfig.bitmapsCache.put(url, bitmap);
                    return bitmap;

                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

        // try to download it
        HttpURLConnection connection = null;
        InputStream downloadImageStream = null;
        try {

            URL myFileUrl = new URL (url);

            connection = (HttpURLConnection) myFileUrl.openConnection();

            connection.setDoInput(true);
            connection.connect();

            downloadImageStream = connection.getInputStream();

            if(downloadImageStream != null) {

                Bitmap downloadedBitmap = BitmapFactory.decodeStream(downloadImageStream);
                if(downloadedBitmap != null) {

                    // saveFile swallows its own errors, so the bitmap is still put in the memory
                    // cache and returned even when writing the file fails.
                    saveFile(downloadedBitmap, myCache.getPath());

                    SDKConfig.bitmapsCache.put(url, downloadedBitmap);
                    bitmap = downloadedBitmap;

                }

            }

        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs on every path, including a failed connect or decode, so the stream is closed
            // and the connection released.
            try {
                if(downloadImageStream != null)
                    downloadImageStream.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if(connection != null)
                connection.disconnect();
        }

        // Null only when the memory cache, the file cache and the download all failed to produce a
        // bitmap.
        return bitmap;

    }

    private void saveFile(Bitmap downloadedBitmap, String path) {

        FileOutputStream out = null;
        try {

            out = new FileOutputStream(path);
            // PNG is lossless, so the quality argument of 90 has no effect on the output.
            downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

        }
        catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        if(bitmap != null) {

            ImageView img = (ImageView) view.findViewById(SDKConfig.lazyloadImgId);

            try {

                img.setImageBitmap(bitmap);

                // Only images wider than tall are switched to FIT_XY and stretched to the view.
                // Square and portrait images keep the view's current scale type.
                if(bitmap.getHeight() < bitmap.getWidth()) {

                    try {
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Reached only when a bitmap arrived, so after a failed load the progress bar
                // stays visible.
                lazyProgress.setVisibility(View.GONE);

            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
