/*
 * Turns text containing face markers (a backslash, then p, then three letters or digits) into a
 * SpannableString in which each marker is covered by an image decoded from the drawable resource
 * named after the marker without its backslash. A static list of 85 marker texts is built when the
 * class loads and drives parse, which normalises the backslash before each marker. Both
 * toSpannableString methods run the same scan: match the pattern, decode the resource, and set an
 * ImageSpan over the marker's range. One builds a fresh SpannableString; the other adds spans to
 * one the caller already holds.
 */
package com.dalravo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.dalravo.frame.bean.FaceText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceTextUtils {
	
	/**
	 * Shared mutable list, filled once by the static block below and walked by parse in insertion
	 * order; being public and non-final, anything other code adds to it also changes what parse
	 * rewrites.
	 */
	public static List<FaceText> faceTexts=new ArrayList<>();
	static {
		faceTexts.add(new FaceText("\\p001"));
		faceTexts.add(new FaceText("\\p002"));
		faceTexts.add(new FaceText("\\p003"));
		faceTexts.add(new FaceText("\\p004"));
		faceTexts.add(new FaceText("\\p005"));
		faceTexts.add(new FaceText("\\p006"));
		faceTexts.add(new FaceText("\\p007"));
		faceTexts.add(new FaceText("\\p008"));
		faceTexts.add(new FaceText("\\p009"));
		faceTexts.add(new FaceText("\\p010"));
		
		faceTexts.add(new FaceText("\\p011"));
		faceTexts.add(new FaceText("\\p012"));
		faceTexts.add(new FaceText("\\p013"));
		faceTexts.add(new FaceText("\\p014"));
		faceTexts.add(new FaceText("\\p015"));
		faceTexts.add(new FaceText("\\p016"));
		faceTexts.add(new FaceText("\\p017"));
		faceTexts.add(new FaceText("\\p018"));
		faceTexts.add(new FaceText("\\p019"));
		faceTexts.add(new FaceText("\\p020"));
		
		faceTexts.add(new FaceText("\\p021"));
		faceTexts.add(new FaceText("\\p022"));
		faceTexts.add(new FaceText("\\p023"));
		faceTexts.add(new FaceText("\\p024"));
		faceTexts.add(new FaceText("\\p025"));
		faceTexts.add(new FaceText("\\p026"));
		faceTexts.add(new FaceText("\\p027"));
		faceTexts.add(new FaceText("\\p028"));
		faceTexts.add(new FaceText("\\p029"));
		faceTexts.add(new FaceText("\\p030"));
		
		faceTexts.add(new FaceText("\\p031"));
		faceTexts.add(new FaceText("\\p032"));
		faceTexts.add(new FaceText("\\p033"));
		faceTexts.add(new FaceText("\\p034"));
		faceTexts.add(new FaceText("\\p035"));
		faceTexts.add(new FaceText("\\p036"));
		faceTexts.add(new FaceText("\\p037"));
		faceTexts.add(new FaceText("\\p038"));
		faceTexts.add(new FaceText("\\p039"));
		faceTexts.add(new FaceText("\\p040"));
		
		faceTexts.add(new FaceText("\\p041"));
		faceTexts.add(new FaceText("\\p042"));
		faceTexts.add(new FaceText("\\p043"));
		faceTexts.add(new FaceText("\\p044"));
		faceTexts.add(new FaceText("\\p045"));
		faceTexts.add(new FaceText("\\p046"));
		faceTexts.add(new FaceText("\\p047"));
		faceTexts.add(new FaceText("\\p048"));
		faceTexts.add(new FaceText("\\p049"));
		faceTexts.add(new FaceText("\\p050"));
		
		faceTexts.add(new FaceText("\\p051"));
		faceTexts.add(new FaceText("\\p052"));
		faceTexts.add(new FaceText("\\p053"));
		faceTexts.add(new FaceText("\\p054"));
		faceTexts.add(new FaceText("\\p055"));
		faceTexts.add(new FaceText("\\p056"));
		faceTexts.add(new FaceText("\\p057"));
		faceTexts.add(new FaceText("\\p058"));
		faceTexts.add(new FaceText("\\p059"));
		faceTexts.add(new FaceText("\\p060"));
		
		faceTexts.add(new FaceText("\\p061"));
		faceTexts.add(new FaceText("\\p062"));
		faceTexts.add(new FaceText("\\p063"));
		faceTexts.add(new FaceText("\\p064"));
		faceTexts.add(new FaceText("\\p065"));
		faceTexts.add(new FaceText("\\p066"));
		faceTexts.add(new FaceText("\\p067"));
		faceTexts.add(new FaceText("\\p068"));
		faceTexts.add(new FaceText("\\p069"));
		faceTexts.add(new FaceText("\\p070"));
		
		faceTexts.add(new FaceText("\\p071"));
		faceTexts.add(new FaceText("\\p072"));
		faceTexts.add(new FaceText("\\p073"));
		faceTexts.add(new FaceText("\\p074"));
		faceTexts.add(new FaceText("\\p075"));
		faceTexts.add(new FaceText("\\p076"));
		faceTexts.add(new FaceText("\\p077"));
		faceTexts.add(new FaceText("\\p078"));
		faceTexts.add(new FaceText("\\p079"));
		faceTexts.add(new FaceText("\\p080"));
		
		faceTexts.add(new FaceText("\\p081"));
		faceTexts.add(new FaceText("\\p082"));
		faceTexts.add(new FaceText("\\p083"));
		faceTexts.add(new FaceText("\\p084"));
		faceTexts.add(new FaceText("\\p085"));
}
	/**
	 * 处理表情
	 * @param str 原始文本
	 * @return 处理后的文本
	 */
	public static String parse(String str){
		// For each entry text T, first collapse \T back to T, then put one backslash before every
		// T, so a bare marker gains a backslash and an already escaped one keeps a single one:
		// "aT" and "a\T" both end as "a\T". Swapping the two replaces would turn "a\T" into
		// "a\\T". A null str throws on the first replace.
		for(FaceText faceText:faceTexts){
			str=str.replace("\\"+faceText.text, faceText.text);
			str=str.replace(faceText.text, "\\"+faceText.text);
		}
		return str;
	}
	
	/**
	 * 用于获取聊天内容中的表情标签
	 * @param context
	 * @param str
	 * @return
	 */
	public static SpannableString toSpannableString(Context context, String str) {  
		SpannableString ss;
		// Null or empty input skips the scan and yields an empty SpannableString, so callers never
		// get null back.
		if(!TextUtils.isEmpty(str)){
			ss = new SpannableString(str);  
			// The Java literal gives the regex \\p[a-z0-9]{3}: one literal backslash, a p, then
			// exactly three letters or digits, with CASE_INSENSITIVE also accepting upper case.
			String regex = "\\\\p[a-z0-9]{3}";  
			Pattern patten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);  
			Matcher matcher = patten.matcher(str);  
			int start=0;
			while (matcher.find()) {  
				String key = matcher.group();  
				// Dropping the backslash leaves a name such as p001 from \p001, which is looked up
				// among the drawables of the app's own package.
				String filedName=key.substring(1);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				Bitmap orignalbitmap =  BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(filedName, "drawable", context.getPackageName()), opts);
				ImageSpan span = new ImageSpan(context, orignalbitmap);
				// The match is found again by text search from start, which sits on the last
				// character of the previous marker; that character is a letter or digit, never the
				// backslash that opens a key, so no marker is found twice. Example: in \p001\p002
				// the first key spans 0 to 5, start becomes 4, and the second key is found at 5.
				int startIndex = str.indexOf(key, start);
				int endIndex = startIndex + key.length();
				// When decoding gives no bitmap, the marker stays as plain text.
				if (startIndex >= 0 && orignalbitmap != null) {
					ss.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				start=endIndex-1;
			}
		}else{
			ss=new SpannableString("");
		}
		return ss;  
	}

	/**
	 * Runs the same scan as above but adds spans to the caller's ss and returns that same object,
	 * with offsets computed in str; ss must hold str's text, since a span past its end makes
	 * setSpan throw, and a null str fails when the matcher is built.
	 */
	public static SpannableString toSpannableString(Context context, String str, SpannableString ss) {
		String regex = "\\\\p[a-z0-9]{3}";
		Pattern patten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = patten.matcher(str);
		int start=0;
		while (matcher.find()) {
			String key = matcher.group();
			String filedName=key.substring(1);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			Bitmap orignalbitmap =  BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(filedName, "drawable", context.getPackageName()), opts);
			ImageSpan span = new ImageSpan(context, orignalbitmap);
			int startIndex = str.indexOf(key, start);
			int endIndex = startIndex + key.length();
			if (startIndex >= 0 && orignalbitmap != null) {
				ss.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			start=endIndex-1;
		}
		return ss;
	}
}
