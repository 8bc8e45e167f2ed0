package com.frame.utils.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows face codes in text as pictures. The asset file FACE_FILE lists one face a line as
 * "code,drawable name", e.g. "\p001,p001"; each code found in a text becomes an ImageSpan of
 * that drawable.
 */
public class FaceConversionUtil {
	public static final String FACE_FILE = "face.txt";
	/** Face size in dp. */
	private static final int FACE_SIZE_DP = 20;
	private static FaceConversionUtil instance;
	/** code to drawable id, in file order */
	private final Map<String, Integer> faces = new LinkedHashMap<String, Integer>();
	private Pattern pattern;

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstance() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** Reads the face list from the assets; faces whose drawable does not exist are left out. */
	public synchronized void getFileText(Context context) {
		if (pattern != null) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(FACE_FILE), StandardCharsets.UTF_8));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.trim().split(",");
					if (parts.length != 2) {
						continue;
					}
					int id = context.getResources().getIdentifier(parts[1].trim(), "drawable",
							context.getPackageName());
					if (id != 0) {
						faces.put(parts[0].trim(), id);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		StringBuilder regex = new StringBuilder();
		for (String code : faces.keySet()) {
			if (regex.length() > 0) {
				regex.append("|");
			}
			regex.append(Pattern.quote(code));
		}
		pattern = Pattern.compile(regex.length() > 0 ? regex.toString() : "(?!)");
	}

	/** text with every known face code shown as its picture; null text gives an empty string. */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		getFileText(context);
		int size = Math.round(FACE_SIZE_DP * context.getResources().getDisplayMetrics().density);
		Matcher matcher = pattern.matcher(spannable);
		while (matcher.find()) {
			Drawable drawable = context.getResources().getDrawable(faces.get(matcher.group()),
					context.getTheme());
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
