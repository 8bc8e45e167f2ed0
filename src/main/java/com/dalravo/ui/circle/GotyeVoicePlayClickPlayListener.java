package com.dalravo.ui.circle;

import com.gotye.api.GotyeAPI;

/**
 * Keeps track of the voice message being played, so recording or leaving the chat can stop it.
 */
public class GotyeVoicePlayClickPlayListener {
	public static boolean isPlaying = false;
	public static GotyeVoicePlayClickPlayListener currentPlayListener;

	/** Stops the voice being played. */
	public void stopPlayVoice(boolean isMyself) {
		GotyeAPI.getInstance().stopPlay();
		isPlaying = false;
		currentPlayListener = null;
	}
}
