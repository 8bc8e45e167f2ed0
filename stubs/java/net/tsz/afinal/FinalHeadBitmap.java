// Stand-in for the afinal avatar loader: the same loading as FinalBitmap, kept as its own instance.
package net.tsz.afinal;

import android.content.Context;

public class FinalHeadBitmap extends FinalBitmap {

	private FinalHeadBitmap(Context context) {
		super(context);
	}

	public static FinalHeadBitmap create(Context context) {
		return new FinalHeadBitmap(context);
	}
}
