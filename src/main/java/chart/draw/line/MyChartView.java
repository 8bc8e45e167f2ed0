/*
 * Draws a line chart straight onto the canvas from the values set through SetTuView and the
 * setters. None of these calls redraws the view, so new values only show at the next onDraw. Each
 * draw lays out a plot box in dp, draws the y marks and the grid, then the y axis and the x
 * labels. Last, it joins the map's points in key order.
 */
package chart.draw.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * A line chart of the points in map (x: the record's place, y: its value). The y axis runs from 0
 * to totalvalue with a mark every pjvalue; the x axis has xcount places, named 1..xcount with
 * xstr; values are shown with ystr.
 */
public class MyChartView extends View {

	public enum Mstyle {
		Line
	}

	private HashMap<Double, Double> map;
	/**
	 * margint and marginb are the plot's top and bottom gaps in dp. pjvalue is the step between y
	 * marks, and 0 draws no marks.
	 */
	private int xcount, totalvalue, pjvalue, margint, marginb;
	private String xstr, ystr;
	private boolean isylineshow;
	private Mstyle mstyle = Mstyle.Line;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetTuView(HashMap<Double, Double> map, int xcount, int totalvalue, String xstr, String ystr,
			boolean isylineshow) {
		this.map = map;
		this.xcount = xcount;
		this.totalvalue = totalvalue;
		this.xstr = xstr;
		this.ystr = ystr;
		this.isylineshow = isylineshow;
	}

	public void setMap(HashMap<Double, Double> map) {
		this.map = map;
	}

	public void setTotalvalue(int totalvalue) {
		this.totalvalue = totalvalue;
	}

	public void setPjvalue(int pjvalue) {
		this.pjvalue = pjvalue;
	}

	public void setMargint(int margint) {
		this.margint = margint;
	}

	public void setMarginb(int marginb) {
		this.marginb = marginb;
	}

	public void setMstyle(Mstyle mstyle) {
		this.mstyle = mstyle;
	}

	public void setIsylineshow(boolean isylineshow) {
		this.isylineshow = isylineshow;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (totalvalue <= 0 || xcount <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		// Keeps 40dp on the left for the y labels, which start at x 0, and 10dp on the right.
		float left = 40 * density, right = getWidth() - 10 * density;
		float top = margint * density, bottom = getHeight() - marginb * density;
		// Each x place gets an equal share of the width, and its point sits in the middle of that
		// share. At density 1 with width 450 and xcount 4, left 40 and right 440 give step 100, so
		// place 0 centres at 90 and place 3 at 390.
		float step = (right - left) / xcount;
		paint.setTextSize(12 * density);
		paint.setStrokeWidth(density);
		// y axis marks, with a grid line each when isylineshow
		for (int v = 0; pjvalue > 0 && v <= totalvalue; v += pjvalue) {
			// Maps v from 0..totalvalue onto bottom..top. For example, top 20, bottom 220,
			// totalvalue 100 and v 25 give 220 - 200*25/100 = 170.
			float y = bottom - (bottom - top) * v / totalvalue;
			paint.setColor(Color.GRAY);
			canvas.drawText(v + ystr, 0, y, paint);
			// The 0 line is always drawn and serves as the x axis.
			if (isylineshow || v == 0) {
				canvas.drawLine(left, y, right, y, paint);
			}
		}
		canvas.drawLine(left, top, left, bottom, paint);
		for (int i = 0; i < xcount; i++) {
			canvas.drawText((i + 1) + xstr, left + step * i + step / 2, bottom + 16 * density, paint);
		}
		if (map == null || mstyle != Mstyle.Line) {
			return;
		}
		ArrayList<Double> keys = new ArrayList<Double>(map.keySet());
		// Sorting the keys makes the line run left to right, since HashMap order is unspecified.
		Collections.sort(keys);
		paint.setColor(Color.rgb(0x1E, 0x9B, 0xD7));
		float lastX = 0, lastY = 0;
		for (int i = 0; i < keys.size(); i++) {
			double value = map.get(keys.get(i));
			// The key is a zero-based place index, so key 0 lands on the place labelled 1, and a
			// fractional key falls between places.
			float x = left + step * keys.get(i).floatValue() + step / 2;
			float y = bottom - (bottom - top) * (float) (value / totalvalue);
			canvas.drawCircle(x, y, 3 * density, paint);
			canvas.drawText(value + ystr, x, y - 6 * density, paint);
			// Joins each point to the one before it; the first point has none.
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			lastX = x;
			lastY = y;
		}
	}
}
