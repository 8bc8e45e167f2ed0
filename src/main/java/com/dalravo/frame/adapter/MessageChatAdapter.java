/*
 * Backs a chat list with six row layouts. getItemViewType picks the layout from the message's kind
 * and whether the login user sent it, and getView fills the row. A row shows a time header after a
 * long enough gap, then the sender's avatar and name. Where the layout has one, it shows a sending
 * or failed mark, and then a picture or text body.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.TimeUtil;
import com.frame.utils.Utils;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageStatus;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeUser;
import com.dalravo.R;
import com.dalravo.ui.circle.ChatActivity;
import com.dalravo.widget.FaceTextUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * The messages of a chat: the login user's on the right (sent rows), the others' on the left
 * (received rows), as text with faces, picture or voice.
 */
public class MessageChatAdapter extends BaseAdapter {
	/** Sent and received row of each kind: text, picture, voice. */
	private static final int[] LAYOUTS = { R.layout.layout_row_sent_message, R.layout.layout_row_received_message,
			R.layout.layout_row_sent_picture, R.layout.layout_row_received_picture,
			R.layout.layout_row_sent_voice, R.layout.layout_row_received_voice };
	/** The time shows above a message that comes this many seconds after the one before it. */
	private static final long TIME_GAP = 5 * 60;
	private Context context;
	private List<GotyeMessage> messages;
	private GotyeAPI api;
	private FinalBitmap imageBitmap;

	public MessageChatAdapter(Context context, List<GotyeMessage> messages, ChatActivity chatActivity) {
		this.context = context;
		this.messages = messages;
		api = GotyeAPI.getInstance();
		// FinalBitmap shows loading_image both while a picture loads and when loading fails.
		imageBitmap = FinalBitmap.create(context);
		imageBitmap.configLoadingImage(R.drawable.loading_image);
		imageBitmap.configLoadfailImage(R.drawable.loading_image);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return LAYOUTS.length;
	}

	@Override
	public int getItemViewType(int position) {
		GotyeMessage message = messages.get(position);
		// Image is 1, audio 2, and text or any other type 0.
		int kind = message.getType() == GotyeMessageType.GotyeMessageTypeImage ? 1
				: message.getType() == GotyeMessageType.GotyeMessageTypeAudio ? 2 : 0;
		// Indexes LAYOUTS, where each sent row comes before its received row. For example, a
		// received audio message gives 2*2+1 = 5, the received voice row.
		return kind * 2 + (isSent(message) ? 0 : 1);
	}

	private boolean isSent(GotyeMessage message) {
		GotyeUser me = api.getLoginUser();
		// Compares user names; with no login user or no sender, the message counts as received.
		return me != null && message.getSender() != null && me.getName().equals(message.getSender().getName());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled row. Because getViewTypeCount lets the list
			// recycle rows by type, a recycled row already has the right layout.
			convertView = LayoutInflater.from(context).inflate(LAYOUTS[getItemViewType(position)], parent, false);
		}
		GotyeMessage message = messages.get(position);
		TextView time = (TextView) convertView.findViewById(R.id.timestamp);
		// Dates are in seconds, hence the *1000 below. A message at 1400 after one at 1000 comes
		// 400 s later, past the 300 s gap, so its time shows.
		if (position == 0 || message.getDate() - messages.get(position - 1).getDate() > TIME_GAP) {
			time.setText(TimeUtil.dateToMessageTime(message.getDate() * 1000l));
			time.setVisibility(View.VISIBLE);
		} else {
			time.setVisibility(View.GONE);
		}
		// A message with no sender gets a blank user, so the lookups below still have an object to
		// read.
		GotyeUser sender = message.getSender() != null ? api.getUserDetail(message.getSender(), false) : new GotyeUser("");
		// the user's info field holds the avatar URL
		ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
		if (!Utils.isNULL(sender.getInfo())) {
			imageBitmap.display(head, sender.getInfo());
		} else {
			head.setImageResource(R.drawable.avatar);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_userid);
		// Layouts without a tv_userid view skip the name.
		if (name != null) {
			name.setText(Utils.isNULL(sender.getNickname()) ? sender.getName() : sender.getNickname());
		}
		View sending = convertView.findViewById(R.id.pb_sending);
		// Only layouts that have pb_sending also get msg_status set. The spinner shows while the
		// message is still Created, and the mark shows when sending failed.
		if (sending != null) {
			sending.setVisibility(message.getStatus() == GotyeMessageStatus.GotyeMessageStatusCreated ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.msg_status).setVisibility(
					message.getStatus() == GotyeMessageStatus.GotyeMessageStatusSendingFailed ? View.VISIBLE : View.GONE);
		}
		// Audio rows get no body here.
		if (message.getType() == GotyeMessageType.GotyeMessageTypeImage) {
			imageBitmap.display((ImageView) convertView.findViewById(R.id.iv_sendPicture), message.getMedia().getPath());
		} else if (message.getType() != GotyeMessageType.GotyeMessageTypeAudio) {
			((TextView) convertView.findViewById(R.id.tv_chatcontent))
					.setText(FaceTextUtils.toSpannableString(context, message.getText()));
		}
		return convertView;
	}
}
