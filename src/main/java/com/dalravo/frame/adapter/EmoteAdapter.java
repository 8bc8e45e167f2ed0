/*
 * Fills a grid with one image cell for each face, reusing recycled cells and looking up the
 * drawable by name each time a cell is bound.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalravo.R;
import com.dalravo.frame.bean.FaceText;

import java.util.List;

/**
 * One emoticon a grid cell: the face key "\p001" shows the drawable p001.
 */
public class EmoteAdapter extends BaseAdapter {
	private Context context;
	private List<FaceText> faces;

	public EmoteAdapter(Context context, List<FaceText> faces) {
		this.context = context;
		this.faces = faces;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_face, parent, false);
		}
		ImageView face = (ImageView) convertView.findViewById(R.id.item_iv_face);
		// Drops the key's first character to get the drawable name.
		String name = faces.get(position).text.substring(1);
		// getIdentifier looks the name up among this package's drawables and returns 0 when no
		// drawable has that name.
		face.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
		return convertView;
	}
}
