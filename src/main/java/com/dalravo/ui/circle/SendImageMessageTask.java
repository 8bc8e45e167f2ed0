/*
 * On a background thread, returns no message when the path is null or not a file. When the file is
 * larger than the chat size limit, it saves a scaled-down JPEG copy in the app file directory and
 * uses that path instead. It then builds an image message from the logged-in user to the target.
 * Back on the main thread, a non-null message is sent and passed to the handler.
 */
package com.dalravo.ui.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.frame.utils.CopyAndCompressImage;
import com.frame.utils.PictureUtil;
import com.frame.utils.URIUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;

import java.io.File;

/**
 * Sends a picture to a chat target: a file over ChatActivity.IMAGE_MAX_SIZE_LIMIT is scaled down
 * first. The sent message goes back to the handler with what 200.
 */
public class SendImageMessageTask extends AsyncTask<String, Void, GotyeMessage> {
	private GotyeChatTarget target;
	private Handler handler;

	public SendImageMessageTask(Context context, GotyeChatTarget target, Handler handler) {
		this.target = target;
		this.handler = handler;
	}

	@Override
	protected GotyeMessage doInBackground(String... paths) {
		String path = paths[0];
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		if (new File(path).length() > ChatActivity.IMAGE_MAX_SIZE_LIMIT) {
			Bitmap small = PictureUtil.getSmallBitmap(path);
			String smallPath = URIUtil.getAppFIlePath() + System.currentTimeMillis() + ".jpg";
			// Makes the app file directory, so the save has somewhere to write.
			new File(smallPath).getParentFile().mkdirs();
			// If scaling or saving fails, the original large file is sent unchanged.
			if (small != null && new CopyAndCompressImage().saveMyBitmap(small, smallPath)) {
				path = smallPath;
			}
		}
		GotyeAPI api = GotyeAPI.getInstance();
		return GotyeMessage.createImageMessage(api.getLoginUser(), target, path);
	}

	@Override
	protected void onPostExecute(GotyeMessage message) {
		if (message != null) {
			GotyeAPI.getInstance().sendMessage(message);
			handler.obtainMessage(200, message).sendToTarget();
		}
	}
}
