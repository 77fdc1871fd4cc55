/*
 * Loads images into ImageViews by URL through two cache levels: a memory cache checked on the
 * calling thread, then a background task that tries the disk cache and finally downloads through
 * ImageFetcher. The loader and its ImageCache sit in static fields, so every caller shares them
 * after the first getInstance call. Each ImageView's tag holds its running BitmapWorkerTask, and
 * cancelPotentialWork reads that tag to cancel a load for a different URL or to skip a repeat of
 * the same one. A finished load goes into both caches and is shown, and it may dismiss a dialog
 * and call an ImageCallback.
 */
package com.dravedor.chetaotao.bitmapCache;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.ui.uicomponent.ImageCallback;

import java.io.File;
import java.lang.ref.WeakReference;

public class AsyncImageLoader {
	/**
	 * Static, so every task reads the same cache; only the private constructor sets it.
	 */
	private static ImageCache imageCache = null;
	private static AsyncImageLoader imageLoader = null;
	private Bitmap mLoadingBitmap = null;
	private final String IMAGE_CACHE_DIR="checlub";
	
	private AsyncImageLoader(Context context) {
		
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);
        // The memory cache gets an eighth of the app's memory class in bytes: a memory class of 64
        // gives 1024 * 1024 * 64 / 8 = 8,388,608 bytes.
        cacheParams.memCacheSize = 1024 * 1024 * BitmapUtils.getMemoryClass(context) / 8;
        imageCache = new ImageCache(context, cacheParams);
    }

	/**
	 * Only the Context of the first call builds the cache; later calls get the same loader
	 * whatever context they pass.
	 */
	public static AsyncImageLoader getInstance(Context context) {
		if (imageLoader ==null) {
			imageLoader = new AsyncImageLoader(context);
		}
		return imageLoader;
	}
    
    /**
     * A bitmap already in memory is shown at once, otherwise a background load starts; null or
     * empty data does nothing, and dealerflag is only stored on the task.
     */
    public void displayBitmap(Context mContext, ImageView imageView, String data,
    		boolean dealerflag) {
    	if(data!=null&&!"".equals(data)){
    		Bitmap bitmap =  getMemCacheBitmap(data);
    		
    		if (bitmap != null) {  
    			// An earlier task for this view is cancelled and let go, so its late result is dropped.
    			cancelPotentialWork(data, imageView);
    			imageView.setTag(null);
    			imageView.setImageBitmap(bitmap);  
    		} else {  
    			// Decodes the default icon into mLoadingBitmap on a separate thread; the view
    			// itself is not changed here.
    			setLoadingImage(R.drawable.default_icon, mContext);
	    		// False means a task for this same URL is already on the view, so no second task
	    		// starts.
	    		if (cancelPotentialWork(data, imageView)) {
	    			final BitmapWorkerTask task = new BitmapWorkerTask(imageView, dealerflag,null,mContext,null);
	    			// The tag must hold the task before execute so cancelPotentialWork can find
	    			// it.
	    			imageView.setTag(task);    
	    			task.execute(data);
	    		}
    		}
    	}
    	
    }
    
    public void displayBitmap(Context mContext, ImageView imageView, String data,
    		boolean dealerflag, Dialog dialog, ImageCallback callback1) {
    	// replace strips every occurrence, so "img/a_small.jpg" becomes "img/a_.jpg" and data that
    	// is just "small" becomes empty and returns early.
    	String smallMarker = "small";
    	// The full-size image is keyed by the URL without the "small" marker
    	String fileName = data == null ? null : data.replace(smallMarker, "");
    	if(fileName == null || "".equals(fileName))
    		return;
    	
		Bitmap bitmapMem = getMemCacheBitmap(fileName);
		if (bitmapMem != null) {
			cancelPotentialWork(fileName, imageView);
			imageView.setTag(null);
			imageView.setImageBitmap(bitmapMem);
			if (dialog != null) {
				dialog.dismiss();
			}
			return;
		}

		// Show the small version while the full-size image loads
		Bitmap bitmapSmall = getMemCacheBitmap(data);
		// bitmapSmall is null when the small version is not in memory, and it is still passed to
		// the view.
		imageView.setImageBitmap(bitmapSmall);

		if (cancelPotentialWork(fileName, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView,
					dealerflag, callback1, mContext, dialog);
			imageView.setTag(task);
			task.execute(fileName);
		}
    }
    /**
     * Reads the HTTP disk cache only and never downloads, so it gives null until the image has
     * been fetched once.
     */
    public File getShareFile (String data, Context mContext) {
    	ImageFetcher fetcher = new ImageFetcher();
    	return fetcher.getBitmapFile(data,mContext);
    }
    
    /**
     * Memory lookup only; a bitmap that is only on disk or on the network gives null here.
     */
    public Bitmap getMemCacheBitmap (String url) {
    	return imageCache.getBitmapFromMemCache(url);
    }
    
    /**
     * Holds the task only through a weak reference, so the drawable does not keep a finished task
     * alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res,Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * A null view gives null as well.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        // A view that carries another kind of tag has no task.
        if (imageView != null && imageView.getTag() instanceof BitmapWorkerTask) {
            return (BitmapWorkerTask) imageView.getTag();
        }
        return null;
    }
	
    private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
    
    /**
     * Runs one URL per execute call; data stays null until doInBackground starts.
     */
    private class BitmapWorkerTask extends AsyncTask<String, Boolean, Bitmap> {
    	private String data;
    	private Context mContext;
    	private ImageView image;
    	private ImageCallback callback;
    	boolean flag = false;
        private final WeakReference<ImageView> imageViewReference;
        private Dialog dialog;
        public BitmapWorkerTask(ImageView imageView,
        		boolean flag, ImageCallback callback1,Context context,Dialog dialog) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.flag = flag;
            this.mContext = context;
            this.image = imageView;
            this.callback = callback1;
            this.dialog = dialog;
        }
    	
        @Override
		protected Bitmap doInBackground(String... params) {
        	//超出最大内存回收，否则报out of memory
        	Bitmap bitmap = null;
	        try {
	        	// data is set here, on the worker thread, so before the task starts
	        	// cancelPotentialWork sees null and cancels it even for the same URL.
	        	data = params[0];
	        	
	        	// Check disk cache in background thread
	        	if(imageCache != null)
	        	{
		        	// A task cancelled by now skips the disk read, and bitmap then stays null.
		        	if (!isCancelled())
		        		bitmap = imageCache.getBitmapFromDiskCache(data);
	        	}
	        	
	        	if (bitmap == null) {
	        		ImageFetcher fetcher = new ImageFetcher();
	        		bitmap = fetcher.processBitmap(data,mContext);
	                
	        	}
	            
	            // Add bitmap to cache
	            if (bitmap != null&&imageCache!=null) {
	            	// Stored under the key it was given, so the six-argument overload caches the
	            	// full-size image under the name with "small" removed.
	            	imageCache.addBitmapToCache(data, bitmap);
	            }
	        } catch (OutOfMemoryError e){
	        	// After an out-of-memory error both caches are cleared and the method returns
	        	// bitmap, which is null if the error came before it was set.
	        	imageCache.clearCaches();	
            }
        
        	return bitmap;          
		}
        @Override
        protected void onPostExecute(Bitmap value) {
            // With value set to null, a cancelled task leaves the view as it is and skips the
            // callback; when it has both a callback and a dialog, the else branch still dismisses
            // the dialog.
            if (isCancelled()) {
            	value = null;
            }

            if (value != null &&image != null) {
            	// These globals hold the size of whichever bitmap finished last, across all views.
            	StaticValues.imageHeight = value.getHeight();
            	StaticValues.imageWidth  = value.getWidth();
            	setImageBitmap(image, value);
            	// Only the six-argument overload passes a callback; its dialog is dismissed before
            	// the callback runs.
            	if(callback != null && value!= null){
            		if (dialog != null) {
            			dialog.dismiss();
            		}
    				callback.imageLoaded(value,data,image);
            	}
            } else if (callback != null && dialog != null) {
            	// A load that failed closes its dialog too.
            	dialog.dismiss();
            }
        }
    }

    /**
     * Returns true when the view has no task or its task was cancelled for different or unset
     * data, and false when a task for the same data is already running.
     */
    public static boolean cancelPotentialWork(String data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
        	String bitmapData = bitmapWorkerTask.data;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(data)) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task being downloaded for this imageView
        return true;
    }

    
    /**
     * Clears the one shared cache, which every view using this loader relies on.
     */
    public void clearCache(){
        imageCache.clearCaches();
    }
    
    /**
     * Each call starts a new thread, which overwrites mLoadingBitmap when it finishes.
     */
    public void setLoadingImage(final int resId,final Context mContext) {
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
			}
		};
		thread.start();
	
    }
    
}
