/*
 * Grid adapter over a list of emotion drawables that pads the cell count up to a whole multiple of
 * five. The extra cells at the end return null items and show no image.
 */
package com.synefen.modules.sms.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.synefen.R;

import java.util.List;

/**
 * 表情的Grid Adapter
 */
public class EmotionGridAdapter extends BaseAdapter {

	private final List emotions;
	private LayoutInflater inflater;

	/** Creates a new instance of EmotionGridAdapter */
	public EmotionGridAdapter(Context context, List emotions) {
		this.emotions = emotions;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Rounds up to a multiple of five: 12 emotions give 15 cells, 10 give 10, and an empty
		// list gives 0.
		return (emotions.size() % 5 == 0) ? emotions.size() : (emotions.size() / 5 + 1) * 5;
	}

	public Object getItem(int i) {
		return (i < emotions.size()) ? emotions.get(i) : null;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused when one is passed in, so the image must be set or cleared on
		// every call or an old icon would show.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_grid_emotion,
					parent, false);
		}
		ImageView emo = (ImageView) convertView
				.findViewById(R.id.item_list_emotion_image);
		emo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// Cells past the last emotion stay empty
		if (position < emotions.size()) {
			emo.setImageDrawable((Drawable) emotions.get(position));
		} else {
			emo.setImageDrawable(null);
		}
		return convertView;
	}
}
