/*
 * Downloads an image URL into a file in the app's "http" disk cache directory and decodes it, and
 * returns the cached file with no network access when the cache already has the URL. Each call
 * opens a DiskLruCache over that directory with a 10 MB limit; createFilePath maps the URL to its
 * file and containsKey decides whether a download is needed. Nothing is downloaded while no
 * network is active, and a failed download deletes its file and returns null.
 */
package com.dravedor.chetaotao.bitmapCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageFetcher {
    private static final String TAG = "ImageFetcher";
    private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
    public  static final String HTTP_CACHE_DIR = "http";
    
    /**
     * True only when an active network exists and is connected or connecting.
     */
    private boolean checkConnection(Context context) {
    	final ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			return false;
		}
		return true;
    }

    /**
     * Null when no file came back; BitmapFactory.decodeFile also gives null for a file it cannot
     * decode as an image.
     */
    public Bitmap processBitmap(String data, Context mContext) {        
        final File f = downloadBitmap(mContext, data);
        
        Bitmap bitmap = null;
        if (f != null) {
            bitmap = BitmapFactory.decodeFile(f.getPath());
		}
        
        return bitmap;
    }
    /**
     * Gives the cache file for data only when containsKey reports it, else null; nothing is
     * downloaded.
     */
    public File getBitmapFile(String data, Context mContext){
    	final File cacheDir = DiskLruCache.getDiskCacheDir(mContext, HTTP_CACHE_DIR);
        final DiskLruCache cache = DiskLruCache.openCache(mContext, cacheDir,HTTP_CACHE_SIZE);
        File file = new File(cache.createFilePath(data));
        if(cache.containsKey(data)) {
        	return file;
        }
		return null;  	
    }
    
    /**
     * The cache file path depends only on urlString, so a second call for the same URL returns the
     * file at once if the cache holds it.
     */
    public File downloadBitmap(Context context,String urlString) {
        final File cacheDir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
        final DiskLruCache cache = DiskLruCache.openCache(context, cacheDir, HTTP_CACHE_SIZE);
        final File cacheFile = new File(cache.createFilePath(urlString));
        if(cache.containsKey(urlString)) {
        	return cacheFile;
        }
		HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        try {
            // When offline it returns null at once, and cacheFile is not created.
            if (checkConnection(context)) { 
            	
            
            	final URL url = new URL(urlString);
            	urlConnection = (HttpURLConnection) url.openConnection();
               
            	// Both the connect wait and each read are limited to 30 s.
            	urlConnection.setConnectTimeout(30000);
            	urlConnection.setReadTimeout(30000);
                // An HTTP error status makes getInputStream throw an IOException, which the catch
                // below handles.
                final InputStream in = new BufferedInputStream(
                		urlConnection.getInputStream(), 8 * 1024);
                out = new BufferedOutputStream(new FileOutputStream(cacheFile),
                		8 * 1024);

                // Copies one byte at a time, with 8 KB buffers on both streams to keep the
                // per-byte calls cheap.
                int b;
                while ((b = in.read()) != -1) {
                	out.write(b);
                }
            } else {
            	return null;
            }
            
        } catch (final IOException e) {
            Log.e(TAG, "Error in downloadBitmap - " + e);
            // A cut-off download leaves no partial file for the cache to hand out later.
            cacheFile.delete();
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    Log.e(TAG, "Error in downloadBitmap - " + e);
                }
            }
        }
        
        // Reached only after the whole body was copied; the finally block has already closed out,
        // which flushes its buffer to the file.
        return cacheFile;
    }
}
