package com.obdatro.sensorkinetics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Square compass dial: a rose with N, E, S and W that turns by the bearing passed to setBearing,
 * under a fixed heading marker at the top, in the border, glass and horizon colours of the other
 * dials.
 */
public class CompassView extends View {

	private static final int side_pad = 2;
	private float bearing;		// degrees clockwise from north

	private Paint textPaint, markerPaint, northPaint, headingPaint;
	int borderGradientColors[];
	float borderGradientPositions[];
	int glassGradientColors[];
	float glassGradientPositions[];
	int faceColorFrom, faceColorTo;

	public CompassView(Context context) {
		super(context);
		initCompassView();
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCompassView();
	}

	public CompassView(Context context, AttributeSet ats, int defaultStyle) {
		super(context, ats, defaultStyle);
		initCompassView();
	}

	/**
	 * Only stores the bearing; the caller must invalidate() to get a redraw.
	 */
	public void setBearing(float degrees) {
		bearing = degrees;
	}

	protected void initCompassView() {
		setFocusable(true);
		Resources r = this.getResources();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(r.getColor(R.color.text_color));
		textPaint.setFakeBoldText(true);
		textPaint.setSubpixelText(true);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, r.getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);

		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(r.getColor(R.color.marker_color));
		markerPaint.setAlpha(200);
		markerPaint.setStrokeWidth(1f);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setShadowLayer(2.0f, 1.0f, 1.0f, r.getColor(R.color.shadow_color));

		northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		northPaint.setColor(r.getColor(R.color.red_box));
		northPaint.setStyle(Paint.Style.FILL);
		northPaint.setShadowLayer(2.0f, 1.0f, 1.0f, r.getColor(R.color.shadow_color));

		headingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		headingPaint.setColor(Color.YELLOW);
		headingPaint.setStyle(Paint.Style.FILL);
		headingPaint.setShadowLayer(2.0f, 1.0f, 1.0f, r.getColor(R.color.shadow_color));

		borderGradientColors = new int[4];
		borderGradientPositions = new float[4];
		// The colours keep the other dials' positions, listed in rising order as RadialGradient wants.
		borderGradientColors[0] = r.getColor(R.color.outer_border);
		borderGradientColors[1] = r.getColor(R.color.inner_border_two);
		borderGradientColors[2] = r.getColor(R.color.inner_border_one);
		borderGradientColors[3] = r.getColor(R.color.inner_border);
		borderGradientPositions[0] = 0.0f;
		borderGradientPositions[1] = 0.94f;
		borderGradientPositions[2] = 0.97f;
		borderGradientPositions[3] = 1.0f;

		final int shine_color = 245;
		glassGradientColors = new int[5];
		glassGradientPositions = new float[5];
		glassGradientColors[4] = Color.argb(65, shine_color, shine_color, shine_color);
		glassGradientColors[3] = Color.argb(100, shine_color, shine_color, shine_color);
		glassGradientColors[2] = Color.argb(50, shine_color, shine_color, shine_color);
		glassGradientColors[1] = Color.argb(0, shine_color, shine_color, shine_color);
		glassGradientColors[0] = Color.argb(0, shine_color, shine_color, shine_color);
		glassGradientPositions[4] = 1.0f;
		glassGradientPositions[3] = 0.94f;
		glassGradientPositions[2] = 0.90f;
		glassGradientPositions[1] = 0.8f;
		glassGradientPositions[0] = 0.0f;

		faceColorFrom = r.getColor(R.color.horizon_sky_from);
		faceColorTo = r.getColor(R.color.horizon_sky_to);
	}

	/**
	 * Square, from the smaller side; 200 px when unbounded.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(heightMeasureSpec);
		int d = Math.min(w, h);
		setMeasuredDimension(d, d);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float px = getMeasuredWidth() / 2;
		float py = getMeasuredHeight() / 2;
		float radius = Math.min(px, py) - side_pad;
		if (radius <= 0)
			return;
		float face = radius * 0.92f;

		// Border ring, then the face inside it
		Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setShader(new RadialGradient(px, py, radius, borderGradientColors, borderGradientPositions, Shader.TileMode.CLAMP));
		canvas.drawCircle(px, py, radius, borderPaint);
		Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		facePaint.setShader(new LinearGradient(px, py - face, px, py + face, faceColorFrom, faceColorTo, Shader.TileMode.CLAMP));
		canvas.drawCircle(px, py, face, facePaint);

		// The rose turns against the bearing, so the heading reads under the fixed top marker.
		canvas.save();
		canvas.rotate(-bearing, px, py);
		float textHeight = textPaint.getTextSize();
		String[] cardinals = {"N", "E", "S", "W"};
		for (int i = 0; i < 24; i++) {
			// A tick every 15 degrees, longer every 45
			float len = (i % 3 == 0) ? face * 0.12f : face * 0.06f;
			markerPaint.setStrokeWidth((i % 3 == 0) ? 2.5f : 1.0f);
			canvas.drawLine(px, py - face, px, py - face + len, markerPaint);
			if (i % 6 == 0)
				canvas.drawText(cardinals[i / 6], px, py - face + len + textHeight * 1.1f, textPaint);
			canvas.rotate(15, px, py);
		}
		// North needle in red, south half as a plain outline
		Path needle = new Path();
		needle.moveTo(px, py - face * 0.55f);
		needle.lineTo(px + face * 0.08f, py);
		needle.lineTo(px - face * 0.08f, py);
		needle.close();
		canvas.drawPath(needle, northPaint);
		Path tail = new Path();
		tail.moveTo(px, py + face * 0.55f);
		tail.lineTo(px + face * 0.08f, py);
		tail.lineTo(px - face * 0.08f, py);
		tail.close();
		markerPaint.setStrokeWidth(1.5f);
		canvas.drawPath(tail, markerPaint);
		canvas.restore();

		// Fixed heading marker at the top of the dial
		Path heading = new Path();
		heading.moveTo(px, py - face + face * 0.1f);
		heading.lineTo(px - face * 0.07f, py - radius);
		heading.lineTo(px + face * 0.07f, py - radius);
		heading.close();
		canvas.drawPath(heading, headingPaint);

		// Glass shine over everything
		Paint glassPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		glassPaint.setShader(new RadialGradient(px, py, face, glassGradientColors, glassGradientPositions, Shader.TileMode.CLAMP));
		canvas.drawCircle(px, py, face, glassPaint);
	}
}
