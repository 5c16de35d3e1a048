/*
 * A square custom view that draws an isometric grid inside a bordered box and shows a
 * three-component gravity reading as shaded bars, or poles, growing from the grid centre along the
 * isometric X, Y and Z directions. Callers push values with setGravity. Each onDraw recomputes the
 * centre and box corners from the measured size. drawGrid then draws the grid and sets x_step and
 * y_step, which every pole and cube routine reads, so it must run first. When all three components
 * are exactly zero, a small outlined cube is drawn instead of poles; the paints are built once and
 * their stroke widths are changed by the drawing routines as they go.
 */
package com.obdatro.sensorkinetics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GravityDial extends View {

	float pitch = 0f;
	float roll = 0f;

	/**
	 * Number of interior vertical grid lines; the box is split into num_grid_lines + 1 = 12
	 * columns, and each diagonal family gets num_grid_lines - 1 = 10 offset lines on each side of
	 * its central line.
	 */
	private static final int num_grid_lines = 11;
	/**
	 * Applied twice, once when radius is taken from the half size and again when the box corners
	 * are inset from radius, so a 300-pixel view gives a 292-pixel box.
	 */
	private static final int side_pad = 2;

	/**
	 * Label offset in dp, converted to pixels into textDisp by initGravityDial.
	 */
	private static final int MY_TEXT_DISP = 40;
	/**
	 * Pole thickness as a fraction of a grid step; horizontal offsets use x_step times it and
	 * vertical ones y_step times it, which for steps of 24.33 and 28.1 gives about 6.1 and 7.0
	 * pixels.
	 */
	private static final double pole_width = 0.25;
	private Paint circlePaint, textPaint, markerPaint;
	private Paint boxPaint, yellowPaint, bluePaint, polePaint;

	int borderGradientColors[];
	float borderGradientPositions[];

	int glassGradientColors [];
	float glassGradientPositions [];

	int skyHorizonColorFrom;
	int skyHorizonColorTo;
	int groundHorizonColorFrom;
	int groundHorizonColorTo;

	private int radius, textDisp;
	/**
	 * Grid spacing set by drawGrid from the box width; both stay zero until the first drawGrid,
	 * and every pole and cube coordinate is a multiple of them.
	 */
	private double x_step, y_step;
	private Point center, topLeft, topRight, bottomLeft, bottomRight;
	private float gravX, gravY, gravZ;	// Most recent gravity attitude
	/**
	 * Scratch values overwritten by each pole routine and by drawGrid; start_y and end_y are the y
	 * of the central diagonals at the left and right edges.
	 */
	private double x_disp, y_disp, start_y, end_y;


	public GravityDial(Context context) {
		super(context);
		initGravityDial();
	}

	public GravityDial(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGravityDial();
	}

	public GravityDial(Context context, AttributeSet ats, int defaultStyle) {
		super(context, ats, defaultStyle);
		initGravityDial();
	}

	/**
	 * Only stores the three components; they are read on the next onDraw, and exactly 0 on all
	 * three selects the zero cube instead of poles.
	 */
	public void setGravity (float x_value, float y_value, float z_value) {
		this.gravX = x_value;
		this.gravY = y_value;
		this.gravZ = z_value;
	}

	/**
	 * Builds every paint and color array once; each constructor calls it before any measure or
	 * draw, and it resets the stored gravity to zero so the first frame shows the zero cube.
	 */
	@SuppressLint("ResourceAsColor")
	protected void initGravityDial() {
		setFocusable(true);
		Resources r = this.getResources();

		center = new Point();
		topLeft = new Point();
		topRight = new Point();
		bottomLeft = new Point();
		bottomRight = new Point();

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(R.color.background_color);
		circlePaint.setStrokeWidth(1f);
		circlePaint.setStyle(Paint.Style.STROKE);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(r.getColor(R.color.text_color));
		textPaint.setFakeBoldText(true);
		textPaint.setSubpixelText(true);
		final int MY_DIP_VALUE = 14;
		// Converts 14 dp to pixels for the label size; the int cast drops any fraction.
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MY_DIP_VALUE, getResources().getDisplayMetrics());
		textPaint.setTextSize (pixel);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextAlign(Paint.Align.LEFT);

		textDisp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MY_TEXT_DISP, getResources().getDisplayMetrics());

		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(r.getColor(R.color.marker_color));
		// Set after setColor, so it replaces that color's alpha with 200 of 255.
		markerPaint.setAlpha(200);
		markerPaint.setStrokeWidth(1f);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setShadowLayer (2.0f, 1.0f, 1.0f, r.getColor(R.color.shadow_color));

		boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boxPaint.setColor(r.getColor(R.color.red_box));
		boxPaint.setAlpha(200);
		boxPaint.setStrokeWidth(1f);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setShadowLayer (2.0f, 1.0f, 1.0f, r.getColor(R.color.shadow_color));

		yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yellowPaint.setColor(Color.YELLOW);
		yellowPaint.setAlpha(200);
		yellowPaint.setStrokeWidth(1f);
		yellowPaint.setStyle(Paint.Style.STROKE);
		yellowPaint.setShadowLayer (2.0f, 1.0f, 1.0f, r.getColor(R.color.shadow_color));

		bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bluePaint.setColor(Color.BLUE);
		bluePaint.setAlpha(200);
		bluePaint.setStrokeWidth(1f);
		bluePaint.setStyle(Paint.Style.STROKE);
		bluePaint.setShadowLayer (2.0f, 1.0f, 1.0f, r.getColor(R.color.shadow_color));

		polePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		polePaint.setColor(Color.GRAY);
		polePaint.setAlpha(255);
		polePaint.setStrokeWidth(1f);
		// FILL style: this paint shades the inside of each pole path, which is then outlined with
		// a stroke paint in the pole's color.
		polePaint.setStyle(Paint.Style.FILL);
		polePaint.setShadowLayer (2.0f, 1.0f, 1.0f, r.getColor(R.color.shadow_color));

		int outer_border = r.getColor(R.color.outer_border);
		int inner_border_one = r.getColor(R.color.inner_border_one);
		int inner_border_two = r.getColor(R.color.inner_border_two);
		int inner_border = r.getColor(R.color.inner_border);

		// Filled from the highest index down; index 3 holds the outer border color at position
		// 0.0.
		borderGradientColors = new int[4];
		borderGradientPositions = new float[4];
		borderGradientColors[3] = outer_border;
		borderGradientColors[2] = inner_border_one;
		borderGradientColors[1] = inner_border_two;
		borderGradientColors[0] = inner_border;

		borderGradientPositions[3] = 0.0f;
		borderGradientPositions[2] = 0.97f;
		borderGradientPositions[1] = 0.94f;
		borderGradientPositions[0] = 1.0f;

		glassGradientColors = new int[5];
		glassGradientPositions = new float [5];

		// Near-white channel value shared by all five glass colors, which differ only in alpha.
		final int shine_color = 245;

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

    	skyHorizonColorFrom = r.getColor(R.color.horizon_sky_from);
    	skyHorizonColorTo = r.getColor(R.color.horizon_sky_to);
    	groundHorizonColorFrom = r.getColor(R.color.horizon_ground_from);
    	groundHorizonColorTo = r.getColor(R.color.horizon_ground_to);

		gravX = 0.0f;
		gravY = 0.0f;
		gravZ = 0.0f;
	}


	/**
	 * Measures each axis on its own, then uses the smaller for both, so the view is always square;
	 * a 400 by 300 offer gives 300 by 300.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measure(widthMeasureSpec);
		int measuredHeight = measure(heightMeasureSpec);

		int d = Math.min(measuredWidth, measuredHeight);

		setMeasuredDimension(d, d);
	}

	/**
	 * UNSPECIFIED gets 200 pixels; EXACTLY and AT_MOST both return the offered size, so under
	 * AT_MOST the full bound is taken.
	 */
	private int measure(int measureSpec) {
		int result = 0;

		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.UNSPECIFIED) {
			// Return a default size of 200 if no bounds are specified.
			result = 200;
		} else {
			// As you want to fill the available space
			// always return the full available bounds.
			result = specSize;
		}
		return result;
	}

	/**
	 * Draws the X pole as an isometric bar from the centre, up-right for positive gravX and
	 * down-left for negative, 5 * x_step long per unit. With x_step 24.33 and gravX 1.0, x_disp is
	 * 121.7 and y_disp = x_disp * tan 30° is about 70.2, so on a 300-pixel view the tip sits at
	 * (271.7, 79.8).
	 */
	protected void drawXGravity(Canvas canvas){
		if (gravX != 0.0f) {
			x_disp = 5.0*x_step*gravX;
			y_disp = x_disp*Math.tan(Math.PI/6.0);
			// boxPaint is shared with drawGrid and drawZeroCube, which set other widths, so the
			// width is reset before each use.
			boxPaint.setStrokeWidth(2.0f);
			Path x_path = new Path();

			// The first five points close the front face, a parallelogram 0.25 * y_step tall, and
			// the following segments add the top face, offset back-left by 0.25 * x_step.
			if (gravX > 0.0f) {
				x_path.moveTo((float)center.x, (float) center.y);
				x_path.lineTo((float)(center.x + x_disp), (float)(center.y - y_disp));
				x_path.lineTo((float)(center.x + x_disp), (float)(center.y - y_disp - y_step*pole_width));
				x_path.lineTo((float)center.x, (float)(center.y - y_step*pole_width));
				x_path.lineTo((float)center.x, (float) center.y);
				x_path.moveTo((float)center.x, (float)(center.y - y_step*pole_width));
				x_path.lineTo((float)(center.x - x_step*pole_width), (float)(center.y - 0.375*y_step));
				x_path.lineTo((float)(center.x + x_disp - x_step*pole_width), (float)(center.y - y_disp - 0.375*y_step));
				x_path.lineTo((float)(center.x + x_disp), (float)(center.y - y_disp - y_step*pole_width));
			}
			else {
				// Starts from the right-hand edge of the small centre cube and draws the side and
				// top faces. The final three segments close a third parallelogram at the tip, the
				// bar's end face.
				x_path.moveTo((float)(center.x + x_step*pole_width), (float)(center.y - 0.125*y_step));
				x_path.lineTo((float)(center.x + x_disp), (float)(center.y - y_disp));
				x_path.lineTo((float)(center.x + x_disp), (float)(center.y - y_disp - y_step*pole_width));
				x_path.lineTo((float)(center.x + x_step*pole_width), (float)(center.y - 0.375*y_step));
				x_path.lineTo((float)(center.x + x_step*pole_width), (float)(center.y - 0.125*y_step));
				x_path.moveTo((float)(center.x + x_step*pole_width), (float)(center.y - 0.375*y_step));
				x_path.lineTo((float)center.x, (float)(center.y - 0.5*y_step));
				x_path.lineTo((float)(center.x + x_disp - x_step*pole_width), (float)(center.y - y_disp - 0.375*y_step));
				x_path.lineTo((float)(center.x + x_disp), (float)(center.y - y_disp - y_step*pole_width));
				x_path.moveTo((float)(center.x + x_disp), (float)(center.y - y_disp));
				x_path.lineTo((float)(center.x + x_disp - x_step*pole_width), (float)(center.y - y_disp - 0.125*y_step));
				x_path.lineTo((float)(center.x + x_disp - x_step*pole_width), (float)(center.y - y_disp - 0.375*y_step));
			}

			// Filled first and stroked second so the colored outline stays on top of the gray
			// fill.
			canvas.drawPath(x_path, polePaint);
			canvas.drawPath(x_path, boxPaint);
		}
	}

	/**
	 * Works like drawXGravity along the other isometric diagonal: x_disp is negated, so positive
	 * gravY sends the tip up-left and negative gravY down-right. With x_step 24.33 and gravY 1.0,
	 * the tip is 121.7 pixels left of the centre and about 70.2 pixels above it.
	 */
	protected void drawYGravity(Canvas canvas){
		if (gravY != 0.0f) {
			x_disp = -5.0*x_step*gravY;
			y_disp = x_disp*Math.tan(Math.PI/6.0);
			bluePaint.setStrokeWidth(2.0f);
			Path y_path = new Path();

			// Same face layout as the positive X branch, with the top face offset toward +x
			// instead of -x.
			if (gravY > 0.0f) {
				y_path.moveTo((float)center.x, (float)center.y);
				y_path.lineTo((float)(center.x + x_disp), (float)(center.y + y_disp));
				y_path.lineTo((float)(center.x + x_disp), (float)(center.y + y_disp - y_step*pole_width));
				y_path.lineTo((float)center.x, (float)(center.y - y_step*pole_width));
				y_path.lineTo((float)center.x, (float) center.y);
				y_path.moveTo((float)center.x, (float)(center.y - y_step*pole_width));
				y_path.lineTo((float)(center.x + x_step*pole_width), (float)(center.y - 0.375*y_step));
				y_path.lineTo((float)(center.x + x_disp + x_step*pole_width), (float)(center.y + y_disp - 0.375*y_step));
				y_path.lineTo((float)(center.x + x_disp), (float)(center.y + y_disp - y_step*pole_width));
			}
			else {
				// As in drawXGravity, the negative case adds the end face at the tip in its last
				// three segments.
				y_path.moveTo((float)(center.x - x_step*pole_width), (float)(center.y - 0.125*y_step));
				y_path.lineTo((float)(center.x + x_disp), (float)(center.y + y_disp));
				y_path.lineTo((float)(center.x + x_disp), (float)(center.y + y_disp - y_step*pole_width));
				y_path.lineTo((float)(center.x - x_step*pole_width), (float)(center.y - 0.375*y_step));
				y_path.lineTo((float)(center.x - x_step*pole_width), (float)(center.y - 0.125*y_step));
				y_path.moveTo((float)(center.x - x_step*pole_width), (float)(center.y - 0.375*y_step));
				y_path.lineTo((float)center.x, (float)(center.y - 0.5*y_step));
				y_path.lineTo((float)(center.x + x_disp + x_step*pole_width), (float)(center.y + y_disp - 0.375*y_step));
				y_path.lineTo((float)(center.x + x_disp), (float)(center.y + y_disp - y_step*pole_width));
				y_path.moveTo((float)(center.x + x_disp), (float)(center.y + y_disp));
				y_path.lineTo((float)(center.x + x_disp + x_step*pole_width), (float)(center.y + y_disp - 0.125*y_step));
				y_path.lineTo((float)(center.x + x_disp + x_step*pole_width), (float)(center.y + y_disp - 0.375*y_step));
			}

			canvas.drawPath(y_path, polePaint);
			canvas.drawPath(y_path, bluePaint);
		}
	}

	/**
	 * Draws a vertical bar of two side faces meeting on the centre line. y_disp = 5 * y_step *
	 * gravZ, so positive values rise and negative values hang below the centre; gravZ 1.0 with
	 * y_step 28.1 rises about 140.5 pixels.
	 */
	protected void drawZGravity(Canvas canvas){
		if (gravZ != 0.0f) {
			y_disp = 5.0*y_step*gravZ;
			yellowPaint.setStrokeWidth(2.0f);
			Path z_path = new Path();

			z_path.moveTo((float)center.x, (float)center.y);
			z_path.lineTo((float)(center.x - x_step*pole_width), (float)(center.y - 0.125*y_step));
			z_path.lineTo((float)(center.x - x_step*pole_width), (float)(center.y - y_disp - 0.125*y_step));
			z_path.lineTo((float)center.x, (float)(center.y - y_disp));
			z_path.lineTo((float)center.x, (float) center.y);

			z_path.moveTo((float)center.x, (float)center.y);
			z_path.lineTo((float)(center.x + x_step*pole_width), (float)(center.y - 0.125*y_step));
			z_path.lineTo((float)(center.x + x_step*pole_width), (float)(center.y - y_disp - 0.125*y_step));
			z_path.lineTo((float)center.x, (float)(center.y - y_disp));

			// The top cap is added only for an upward bar; with the two face edges that end at the
			// tip, it closes a rhombus.
			if (gravZ > 0.0f) {
				z_path.moveTo((float)(center.x + x_step*pole_width), (float)(center.y - y_disp - 0.125*y_step));
				z_path.lineTo((float)center.x, (float)(center.y - y_disp - 0.25*y_step));
				z_path.lineTo((float)(center.x - x_step*pole_width), (float)(center.y - y_disp - 0.125*y_step));
			}

			canvas.drawPath(z_path, polePaint);
			canvas.drawPath(z_path, yellowPaint);
		}

	}

	/**
	 * Later paths paint over earlier ones, so the call order decides which pole covers another
	 * where they overlap. A downward Z bar goes first and an upward one last, and X is drawn
	 * before Y only when gravX is positive. Each helper draws nothing for a zero component.
	 */
	protected void drawGravityPoles (Canvas canvas){

		if (gravZ < 0.0f)
			drawZGravity(canvas);

		if (gravX > 0.0f) {
			drawXGravity(canvas);
			drawYGravity(canvas);
		}
		else {
			drawYGravity(canvas);
			drawXGravity(canvas);
		}

		if (gravZ >= 0.0f)
			drawZGravity(canvas);

	}

	/**
	 * Outlines a small isometric cube whose bottom vertex is the centre and whose top vertex is
	 * 0.5 * y_step above it, coloring each face with the pole paint of the matching axis. It
	 * relies on x_step and y_step set by drawGrid earlier in the same onDraw.
	 */
	protected void drawZeroCube (Canvas canvas){
		//x axis
		boxPaint.setStrokeWidth(1.5f);
		canvas.drawLine(center.x, center.y, center.x, (int)(center.y - 0.25*y_step), boxPaint);
		canvas.drawLine(center.x, (int)(center.y - 0.25*y_step), (int)(center.x - 0.25*x_step), (int)(center.y - 0.375*y_step), boxPaint);
		canvas.drawLine((int)(center.x - 0.25*x_step), (int)(center.y - 0.375*y_step) , (int)(center.x - 0.25*x_step), (int)(center.y - 0.125*y_step), boxPaint);
		canvas.drawLine((int)(center.x - 0.25*x_step), (int)(center.y - 0.125*y_step), center.x, center.y, boxPaint);

		//z axis
		yellowPaint.setStrokeWidth(1.5f);
		canvas.drawLine(center.x, (int)(center.y - 0.25*y_step), (int)(center.x - 0.25*x_step), (int)(center.y - 0.375*y_step), yellowPaint);
		canvas.drawLine((int)(center.x - 0.25*x_step), (int)(center.y - 0.375*y_step) , center.x, (int)(center.y - 0.5*y_step), yellowPaint);
		canvas.drawLine(center.x, (int)(center.y - 0.5*y_step), (int)(center.x + 0.25*x_step), (int)(center.y - 0.375*y_step), yellowPaint);
		canvas.drawLine((int)(center.x + 0.25*x_step), (int)(center.y - 0.375*y_step), center.x, (int)(center.y - 0.25*y_step), yellowPaint);

		//y axis
		bluePaint.setStrokeWidth(1.5f);
		canvas.drawLine(center.x, (int)(center.y - 0.25*y_step), (int)(center.x + 0.25*x_step), (int)(center.y - 0.375*y_step), bluePaint);
		canvas.drawLine((int)(center.x + 0.25*x_step), (int)(center.y - 0.375*y_step), (int)(center.x + 0.25*x_step), (int)(center.y - 0.125*y_step), bluePaint);
		canvas.drawLine((int)(center.x + 0.25*x_step), (int)(center.y - 0.125*y_step), center.x, center.y, bluePaint);
		canvas.drawLine(center.x, center.y, center.x, (int) (center.y - 0.25*y_step), bluePaint);

	}

	/**
	 * Draws the 4-pixel border, the three central axes, the grid lines and the six axis labels,
	 * and sets x_step, y_step, start_y and end_y for the routines that run after it.
	 */
	protected void drawGrid(Canvas canvas)
	{
		markerPaint.setStrokeWidth(1.5f);
		boxPaint.setStrokeWidth(4.0f);
		boxPaint.setStyle(Paint.Style.STROKE);

		canvas.drawRect (topLeft.x, topLeft.y, bottomRight.x, bottomRight.y,boxPaint);

		// With a box width of 292 the step is 292/12 ≈ 24.33, so step 12 falls on the right edge
		// and step 6 on the centre line.
		x_step = (topRight.x - topLeft.x)/(num_grid_lines+1.0);
		// Rise of a 30° line over a horizontal run of center.x; with center.x 150 this is about
		// 86.6, so start_y is about 236.6 and end_y about 63.4 on a 300-pixel view.
		double temp = center.x*Math.tan(Math.PI/6.0);
		start_y = center.y + temp;
		end_y = center.y - temp;
		// Vertical spacing between parallel diagonals that keeps them one x_step apart along the
		// isometric axes: 24.33 * tan 30° * 2 ≈ 28.1.
		y_step = x_step*Math.tan(Math.PI/6.0)*2.0;

		// The two central diagonals and the vertical centre line are drawn at width 1.5 before the
		// width drops to 0.7 for the rest of the grid.
		canvas.drawLine (bottomLeft.x, (int)start_y, topRight.x, (int)end_y, markerPaint);
		canvas.drawLine (bottomLeft.x, (int)end_y, topRight.x, (int)start_y, markerPaint);
		canvas.drawLine (center.x, topLeft.y, center.x, bottomLeft.y, markerPaint);

		Path gridPath = new Path();
		markerPaint.setStrokeWidth(0.7f);

		// i runs from 1 to 11 because the positions i = 0 and i = 12 are the box edges already
		// drawn by drawRect.
		for (int i=1; i <= num_grid_lines; i++){
			gridPath.moveTo(topLeft.x + (int)(x_step*i), topLeft.y);
			gridPath.lineTo(topLeft.x + (int)(x_step*i), bottomLeft.y);
		}

		// Each i adds four parallel copies of the two central diagonals, shifted up and down by i
		// * y_step, for ten offsets on each side.
		for (int i=1; i<num_grid_lines; i++){
			gridPath.moveTo(topLeft.x, (int)(start_y + i*y_step));
			gridPath.lineTo(topRight.x, (int)(end_y + i*y_step));

			gridPath.moveTo(topLeft.x, (int)(start_y - i*y_step));
			gridPath.lineTo(topRight.x, (int)(end_y - i*y_step));

			gridPath.moveTo(topRight.x, (int)(start_y + i*y_step));
			gridPath.lineTo(topLeft.x, (int)(end_y + i*y_step));

			gridPath.moveTo(topRight.x, (int)(start_y - i*y_step));
			gridPath.lineTo(topLeft.x, (int)(end_y - i*y_step));
		}

		canvas.drawPath(gridPath, markerPaint);

		// Labels are placed relative to radius and the box edges; textDisp shifts each one in from
		// its edge, and left alignment makes the x coordinate the text's start.
		canvas.drawText("-Z", (float)center.x - textDisp, (float)(center.y + 0.85*radius), textPaint);
		canvas.drawText("+Z", (float)center.x - textDisp, (float)(center.y - 0.85*radius), textPaint);

		canvas.drawText("-Y", (float)bottomRight.x - textDisp, (float)(center.y + 0.65*radius), textPaint);
		canvas.drawText("+Y", (float)bottomLeft.x + textDisp, (float)(center.y - 0.3*radius), textPaint);

		canvas.drawText("-X", (float)bottomLeft.x + textDisp, (float)(center.y + 0.65*radius), textPaint);
		canvas.drawText("+X", (float)bottomRight.x - textDisp, (float)(center.y - 0.3*radius), textPaint);

	}

	/**
	 * Recomputes all geometry from the measured size on every frame: a 300 by 300 view gives
	 * centre (150, 150), radius 148 and box corners at 4 and 296.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Compute the center of the view, then the usable radius
		int h = this.getMeasuredHeight();
		int w = this.getMeasuredWidth();

		int px = w / 2;	// x center
		int py = h / 2;	// y center

		center.x = px;
		center.y = py;

		radius = Math.min(px, py) - side_pad;	// Size of the dial

		topLeft.x = center.x - radius + side_pad;
		topLeft.y = center.y - radius + side_pad;
		topRight.x = center.x + radius - side_pad;
		topRight.y = center.y - radius + side_pad;
		bottomRight.x = center.x + radius - side_pad;
		bottomRight.y = center.y + radius - side_pad;
		bottomLeft.x = center.x - radius + side_pad;
		bottomLeft.y = center.y + radius - side_pad;

		drawGrid(canvas);

		// Exact float comparison: any nonzero component, however small, selects the poles instead
		// of the cube.
		if (gravX ==0.0f && gravY ==0.0f && gravZ == 0.0f)
			drawZeroCube (canvas);
		else
			drawGravityPoles (canvas);
	}

}
