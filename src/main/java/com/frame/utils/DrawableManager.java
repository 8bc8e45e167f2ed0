/*
 * Loads images from HTTP URLs into Drawables and caches them in memory by URL string.
 * fetchDrawable loads synchronously and caches only after the stream is decoded; when fetching
 * throws, the error goes to LogToast and the method returns null without caching.
 * fetchDrawableOnThread loads on a new thread and hands the result back through a Handler. The
 * Handler sets the image on the thread that called it.
 */
package com.frame.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DrawableManager {
	
	private LogToast logToast = new LogToast();
	
    /**
     * Unbounded and synchronized. Entries are written from the worker thread in
     * fetchDrawableOnThread.
     */
    private final Map<String, Drawable> drawableMap = Collections.synchronizedMap(new HashMap<String,
Drawable>());

    public Drawable fetchDrawable(String urlString) {
         Drawable drawable = null;
         // A cache hit returns the stored value without any network access, including a null that
         // createFromStream returned earlier.
         if (drawableMap.containsKey(urlString)) {
            drawable = drawableMap.get(urlString);
         } else {
             InputStream is = null;
             try {
                 is = fetch(urlString);
                 drawable = Drawable.createFromStream(is, "src");
                 // Stored from whichever thread called, which is why the map is synchronized.
                 drawableMap.put(urlString, drawable);
             } catch (MalformedURLException e) {
            	 logToast.showLogName(5, getClass().getSimpleName() + "fetchDrawable failed", e.toString());
             } catch (IOException e) {
            	 logToast.showLogName(5, getClass().getSimpleName() + "fetchDrawable failed", e.toString());
             }catch (Exception e) {
            	 logToast.showLogName(5, getClass().getSimpleName() + "fetchDrawable failed", e.toString());
             } finally {
            	 if (is != null) {
            		 try {
            			 is.close();
            		 } catch (IOException e) {
            			 logToast.showLogName(5, getClass().getSimpleName() + "fetchDrawable close failed", e.toString());
            		 }
            	 }
             }
         }

         return drawable;
    }

    public void fetchDrawableOnThread(final String urlString, final ImageView
imageView) {
         // On a hit the image is set at once. The worker below still runs and sets the same cached
         // Drawable a second time.
         if (drawableMap.containsKey(urlString)) {
             imageView.setImageDrawable(drawableMap.get(urlString));
         }

        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called on a thread that has one, normally the UI thread.
        final Handler handler = new Handler() {
             @Override
             public void handleMessage(Message message) {
            	switch(message.what){
            	case 1:
            		 imageView.setImageDrawable((Drawable) message.obj);
            		break;
            	case 2:
            		String progress = message.obj.toString();
            		logToast.showLogName(5, "progress", progress);
            		break;
            	}
            	
             }
         };

        Thread thread = new Thread() {
             @Override
             public void run() {
                 Drawable drawable = fetchDrawable(urlString);
                 // what = 1 matches the case that sets the image. The Drawable may be null when
                 // loading failed.
                 Message message = handler.obtainMessage(1, drawable);
                 handler.sendMessage(message);
             }
         };
         thread.start();
    }

    private InputStream fetch(String urlString) throws MalformedURLException, IOException { 
    	// Each call gets its own client, so shutting down its connection manager affects only this
    	// request.
    	final DefaultHttpClient httpClient = new DefaultHttpClient(); 
    	HttpGet request = new HttpGet(urlString);
		try {
			HttpResponse response = httpClient.execute(request); 
			// The wrapper shuts the client down when the caller closes the stream; fetchDrawable
			// does this in its finally block.
			return new FilterInputStream(response.getEntity().getContent()) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
				}
			};
		} catch (IOException e) {
			// If no stream reaches the caller, the client is shut down here before the error is
			// rethrown.
			httpClient.getConnectionManager().shutdown();
			throw e;
		} catch (RuntimeException e) {
			httpClient.getConnectionManager().shutdown();
			throw e;
		}
		}
}
