/*
 * Draws a square gauge for linear acceleration: a box drawn in perspective, a red square whose
 * inset follows Z, and a shaded ball whose position follows X/Y and whose size follows Z.
 * setLinacc only stores the three values; the caller must invalidate the view to redraw it. Each
 * onDraw recomputes all corner points from the measured size and then calls draw3DBox, drawZ and
 * drawBall in that order. drawBall depends on that order, because it reads the clamped laccZ and
 * the z_position that drawZ has just written. Clamping writes back into the stored fields, so
 * values outside the range are lost after the first draw.
 */
package com.obdatro.sensorkinetics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class LinaccDial extends View {

	private Paint circlePaint;
	private Paint markerPaint;
	private Paint redPaint;
	private Paint yellowPaint;
	private Paint bluePaint;
	private Paint polePaint;
	/**
	 * Corner points are allocated once and overwritten in every onDraw, so drawing does not
	 * allocate new Point objects.
	 */
	private Point center;
	private PointF topLeft;
	private Point topRight;
	private Point bottomLeft;
	private PointF bottomRight;
	private PointF lowTopLeft;
	private PointF lowBottomRight;
	/**
	 * Half the shorter side minus 2 px, set in onDraw. All insets and the ball size scale with it.
	 */
	private int radius;
	/**
	 * Inset of the red Z square from the outer square. drawZ writes it and drawBall reads it in
	 * the same frame.
	 */
	private float z_position;

	int[] borderGradientColors;
	float[] borderGradientPositions;
	/**
	 * Radial glass highlight for the ball, with positions ascending 0 to 1: fully transparent up
	 * to 0.8 of the radius, then a translucent white rim.
	 */
	int[] glassGradientColors;
	float[] glassGradientPositions;
	int skyHorizonColorFrom;
	int skyHorizonColorTo;
	int groundHorizonColorFrom;
	int groundHorizonColorTo;

	/**
	 * Raw pixels, not dp, so the padding is the same pixel size on every screen density.
	 */
	private static final int side_pad = 15; // cushion from the edge
	/**
	 * The inner square is inset from the outer one by radius * 0.26 on every side. This sets the
	 * depth of the box and the travel of the Z square.
	 */
	private static final float slant_ratio = 0.26f;
	private static final int num_grid_lines = 10;
	private static final int num_z_lines = 5;

	private float laccX, laccY, laccZ;

	/**
	 * Only stores the values. Nothing is clamped or redrawn until the next onDraw.
	 */
	public void setLinacc(float x_value, float y_value, float z_value) {
		laccX = x_value;
		laccY = y_value;
		laccZ = z_value;

	}

	/**
	 * X and Y are clamped to ±5 and Z to ±10 before they are mapped onto the dial; readings
	 * outside these ranges pin to the edge.
	 */
	private static final float P_MAX = 5.0f;
	private static final float Z_MAX = 10.0f;

	/**
	 * The largest ball radius is 0.3 * radius and the smallest is a third of that, so the ball's
	 * size varies threefold over the Z range.
	 */
	private static final float BALL_SIZE_RATIO = 0.3f;
	private static final float BALL_CHANGE_RATIO = 3.0f;

	public LinaccDial(Context context) {
		super(context);

		initLinaccDial();
	}

	public LinaccDial(Context context, AttributeSet attrs) {
		super(context, attrs);

		initLinaccDial();
	}

	public LinaccDial(Context context, AttributeSet ats, int defaultStyle) {
		super(context, ats, defaultStyle);

		initLinaccDial();
	}

	/**
	 * Shared by all three constructors. It builds every paint and colour once, so onDraw only
	 * adjusts stroke widths.
	 */
	@SuppressLint("ResourceAsColor")
	protected void initLinaccDial() {
		setFocusable(true);
		Resources r = this.getResources();

		// init local containers
		center = new Point();

		topLeft = new PointF();
		topRight = new Point();
		bottomLeft = new Point();
		bottomRight = new PointF();
		lowTopLeft = new PointF();
		lowBottomRight = new PointF();

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(R.color.background_color);
		circlePaint.setStrokeWidth(1);
		circlePaint.setStyle(Paint.Style.STROKE);

		// grid marker color
		int markerColor = r.getColor(R.color.marker_color);
		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(markerColor);
		markerPaint.setAlpha(200);
		markerPaint.setStrokeWidth(1);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setShadowLayer(2, 1, 1, r.getColor(R.color.shadow_color));

		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setColor(r.getColor(R.color.red_box));

		final int MY_DIP_VALUE = 3;
		// Converts 3 dp to pixels, so the red Z outline keeps the same physical thickness at any
		// screen density.
		float zPixelWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MY_DIP_VALUE, getResources()
				.getDisplayMetrics());

		redPaint.setStrokeWidth(zPixelWidth);
		redPaint.setAlpha(200);
		redPaint.setStyle(Paint.Style.STROKE);
		redPaint.setShadowLayer(2, 1, 1, r.getColor(R.color.shadow_color));

		yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yellowPaint.setColor(Color.YELLOW);
		yellowPaint.setAlpha(200);
		yellowPaint.setStrokeWidth(1);
		yellowPaint.setStyle(Paint.Style.STROKE);
		yellowPaint.setShadowLayer(2, 1, 1, r.getColor(R.color.shadow_color));

		bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bluePaint.setColor(Color.BLUE);
		bluePaint.setAlpha(200);
		bluePaint.setStrokeWidth(1);
		bluePaint.setStyle(Paint.Style.STROKE);
		bluePaint.setShadowLayer(2, 1, 1, r.getColor(R.color.shadow_color));

		polePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		polePaint.setColor(Color.GRAY);
		polePaint.setAlpha(255);
		polePaint.setStrokeWidth(1);
		polePaint.setStyle(Paint.Style.FILL);
		polePaint.setShadowLayer(2, 1, 1, r.getColor(R.color.shadow_color));

		borderGradientColors = new int[4];
		borderGradientPositions = new float[4];
		borderGradientColors[3] = r.getColor(R.color.outer_border);
		borderGradientColors[2] = r.getColor(R.color.inner_border_one);
		borderGradientColors[1] = r.getColor(R.color.inner_border_two);
		borderGradientColors[0] = r.getColor(R.color.inner_border);
		borderGradientPositions[3] = 0.0f;
		borderGradientPositions[2] = 0.97f;
		borderGradientPositions[1] = 0.94f;
		borderGradientPositions[0] = 1.0f;

		// Index 0 is the centre of the radial gradient and index 4 is the rim.
		glassGradientColors = new int[5];
		glassGradientPositions = new float[5];
		final int glassColor = 245;
		glassGradientColors[4] = Color.argb(65, glassColor, glassColor, glassColor);
		glassGradientColors[3] = Color.argb(100, glassColor, glassColor, glassColor);
		glassGradientColors[2] = Color.argb(50, glassColor, glassColor, glassColor);
		glassGradientColors[1] = Color.argb(0, glassColor, glassColor, glassColor);
		glassGradientColors[0] = Color.argb(0, glassColor, glassColor, glassColor);
		glassGradientPositions[4] = 1.0f;
		glassGradientPositions[3] = 0.94f;
		glassGradientPositions[2] = 0.9f;
		glassGradientPositions[1] = 0.8f;
		glassGradientPositions[0] = 0.0f;

		// Used both for the box's own gradients and for the ball's fill gradient.
		skyHorizonColorFrom = r.getColor(R.color.box_bottom_from);
		skyHorizonColorTo = r.getColor(R.color.box_bottom_to);
		groundHorizonColorFrom = r.getColor(R.color.horizon_ground_from);
		groundHorizonColorTo = r.getColor(R.color.horizon_ground_to);

		laccX = 0;
		laccY = 0;
		laccZ = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The dial is a square that fills as much space as possible.
		// Set the measured dimensions by figuring out the shortest boundary,
		// height or width.
		int measuredWidth = measure(widthMeasureSpec);
		int measuredHeight = measure(heightMeasureSpec);

		// Forces a square; for example, a 480x800 spec gives a 480x480 view.
		int d = Math.min(measuredWidth, measuredHeight);

		setMeasuredDimension(d, d);
	}

	/**
	 * Determines the desired width or height of this view. By default, this
	 * view will try to take up as much space as possible.
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width or height of the view, honoring constraints from measureSpec
	 */
	private int measure(int measureSpec) {
		int result = 0;

		// Decode the measurement specifications.
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// UNSPECIFIED yields 200 px; EXACTLY and AT_MOST both take the full offered size.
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
	 * Clamps X and Y, then maps them linearly so that ±5 puts the ball's edge against the red Z
	 * square, not the outer box.
	 */
	protected void drawBall(Canvas canvas) {
		// draw laccometer ball
		if (laccX > P_MAX)
			laccX = P_MAX;
		if (laccX < -P_MAX)
			laccX = -P_MAX;
		if (laccY > P_MAX)
			laccY = P_MAX;
		if (laccY < -P_MAX)
			laccY = -P_MAX;
		// calculate dynamic size for ball
		float maxBallRad = radius * BALL_SIZE_RATIO;
		float minBallRad = maxBallRad / BALL_CHANGE_RATIO;
		// Z maps linearly from minBallRad at -10 to maxBallRad at +10. With radius 238 the range
		// is 23.8 to 71.4, so Z = 0 gives 47.6.
		float ballRad = minBallRad + (laccZ - (-Z_MAX)) / (2 * Z_MAX) * (maxBallRad - minBallRad);
		// Travel is the distance from the centre to the Z square minus the ball radius. With
		// centre 240, topLeft 17, z_position 30.94 and ballRad 47.6, X = 5 puts the centre at
		// 384.46, so the ball's right edge is at 432.06, which is exactly bottomRight.x -
		// z_position.
		float ballX = center.x + (laccX / P_MAX) * (center.x - topLeft.x - z_position - ballRad);
		// Subtracted, because screen Y grows downward, so positive Y acceleration moves the ball
		// up.
		float ballY = center.y - (laccY / P_MAX) * (center.y - topLeft.y - z_position - ballRad);

		// bounding box for sky and ground, and ball
		RectF innerBoundingBox = new RectF(ballX - ballRad, ballY - ballRad, ballX + ballRad, ballY + ballRad);

		// The gradients span only the ball's bounding box, so the colour ramp moves and scales
		// with the ball.
		LinearGradient skyShader = new LinearGradient(center.x, innerBoundingBox.top, center.x,
				innerBoundingBox.bottom, skyHorizonColorFrom, skyHorizonColorTo, Shader.TileMode.CLAMP);
		Paint skyPaint = new Paint();
		skyPaint.setShader(skyShader);
		Path skyPath = new Path();

		LinearGradient groundShader = new LinearGradient(center.x, innerBoundingBox.top, center.x,
				innerBoundingBox.bottom, groundHorizonColorFrom, groundHorizonColorTo, Shader.TileMode.CLAMP);
		Paint groundPaint = new Paint();
		groundPaint.setShader(groundShader);

		// draw "sky" and ground horizon
		canvas.drawOval(innerBoundingBox, groundPaint);
		canvas.drawPath(skyPath, skyPaint);

		// The glass highlight is drawn last, over the ground-coloured oval, and is centred on the
		// ball with its radius truncated to whole pixels.
		RadialGradient glassShader = new RadialGradient(ballX, ballY, (int) ballRad, glassGradientColors,
				glassGradientPositions, Shader.TileMode.CLAMP);
		Paint glassPaint = new Paint();
		glassPaint.setShader(glassShader);
		canvas.drawOval(innerBoundingBox, glassPaint);
	}

	/**
	 * Clamps laccZ in place and sets z_position. It must run before drawBall, which uses both.
	 */
	protected void drawZ(Canvas canvas) {
		// draws scaler for box
		if (laccZ > Z_MAX)
			laccZ = Z_MAX;
		if (laccZ < -Z_MAX)
			laccZ = -Z_MAX;
		// Z = +10 gives an inset of 0 (the outer square) and Z = -10 gives radius * 0.26 (the
		// inner square). With radius 238, Z = 0 gives 30.94.
		z_position = radius * slant_ratio * (1 - (laccZ - (-Z_MAX)) / (2 * Z_MAX));
		Path zValue = new Path();
		// A closed square inset by z_position on all four sides.
		zValue.moveTo(topLeft.x + z_position, topLeft.y + z_position);
		zValue.lineTo(bottomRight.x - z_position, topLeft.y + z_position);
		zValue.lineTo(bottomRight.x - z_position, bottomRight.y - z_position);
		zValue.lineTo(topLeft.x + z_position, bottomRight.y - z_position);
		zValue.lineTo(topLeft.x + z_position, topLeft.y + z_position);

		canvas.drawPath(zValue, redPaint);
	}

	/**
	 * Fills the outer square with the ground gradient and the inner square with the sky gradient.
	 * Then it draws the borders, the nested depth squares, the inner grid, the corner edges and
	 * the centre cross.
	 */
	protected void draw3DBox(Canvas canvas) {
		// draw outer 3D box
		RectF outerBoundingBox = new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
		RectF innerBoundingBox = new RectF(lowTopLeft.x, lowTopLeft.y, lowBottomRight.x, lowBottomRight.y);

		LinearGradient skyShader = new LinearGradient(center.x, innerBoundingBox.top, center.x,
				innerBoundingBox.bottom, skyHorizonColorFrom, skyHorizonColorTo, Shader.TileMode.CLAMP);
		Paint skyPaint = new Paint();
		skyPaint.setShader(skyShader);

		LinearGradient groundShader = new LinearGradient(center.x, innerBoundingBox.top, center.x,
				innerBoundingBox.bottom, groundHorizonColorFrom, groundHorizonColorTo, Shader.TileMode.CLAMP);
		Paint groundPaint = new Paint();
		groundPaint.setShader(groundShader);

		// ground path
		Path groundPath = new Path();
		final Path.Direction dir = Path.Direction.CW;
		groundPath.addRect(outerBoundingBox, dir);

		// sky path
		Path skyPath = new Path();
		skyPath.addRect(innerBoundingBox, dir);

		// draw sky and ground
		canvas.drawPath(groundPath, groundPaint);
		canvas.drawPath(skyPath, skyPaint);

		// grid main markers
		markerPaint.setStrokeWidth(2.5f);

		// bluePaint's width is changed three times in this method: 4 for the outer border, 2 for
		// the inner border, 0.7 for the grid. Each width must be set just before its draw.
		bluePaint.setStyle(Paint.Style.STROKE);
		bluePaint.setStrokeWidth(4);
		canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, bluePaint);
		bluePaint.setStrokeWidth(2);
		canvas.drawRect(lowTopLeft.x, lowTopLeft.y, lowBottomRight.x, lowBottomRight.y, bluePaint);

		yellowPaint.setStyle(Paint.Style.STROKE);
		yellowPaint.setStrokeWidth(0.7f);
		Path zPath = new Path();
		// Four nested squares (i = 1..4) evenly spaced between the outer and inner squares. With
		// radius 238 the step is 12.376 px.
		float z_step = radius * slant_ratio / num_z_lines;
		for (int i = 1; i < num_z_lines; i++) {
			zPath.moveTo(topLeft.x + i * z_step, topLeft.y + i * z_step);
			zPath.lineTo(bottomRight.x - i * z_step, topLeft.y + i * z_step);
			zPath.lineTo(bottomRight.x - i * z_step, bottomRight.y - i * z_step);
			zPath.lineTo(topLeft.x + i * z_step, bottomRight.y - i * z_step);
			zPath.lineTo(topLeft.x + i * z_step, topLeft.y + i * z_step);
		}
		canvas.drawPath(zPath, yellowPaint);

		bluePaint.setStrokeWidth(0.7f);
		Path minorGrid = new Path();
		// Nine lines each way divide the inner square into a 10x10 grid; the border lines
		// themselves are already drawn.
		float x_step = (lowBottomRight.x - lowTopLeft.x) / num_grid_lines;
		float y_step = (lowBottomRight.y - lowTopLeft.y) / num_grid_lines;
		for (int i = 1; i < num_grid_lines; i++) {
			minorGrid.moveTo(lowTopLeft.x + i * x_step, lowTopLeft.y);
			minorGrid.lineTo(lowTopLeft.x + i * x_step, lowBottomRight.y);
			minorGrid.moveTo(lowTopLeft.x, lowTopLeft.y + i * y_step);
			minorGrid.lineTo(lowBottomRight.x, lowTopLeft.y + i * y_step);
		}
		canvas.drawPath(minorGrid, bluePaint);

		Path mainGrid = new Path();
		// These four segments join each outer corner to the matching inner corner, which gives the
		// box its look of depth.
		mainGrid.moveTo(topLeft.x, topLeft.y);
		mainGrid.lineTo(lowTopLeft.x, lowTopLeft.y);
		mainGrid.moveTo(bottomRight.x, topLeft.y);
		mainGrid.lineTo(lowBottomRight.x, lowTopLeft.y);
		mainGrid.moveTo(bottomRight.x, bottomRight.y);
		mainGrid.lineTo(lowBottomRight.x, lowBottomRight.y);
		mainGrid.moveTo(topLeft.x, bottomRight.y);
		mainGrid.lineTo(lowTopLeft.x, lowBottomRight.y);

		mainGrid.moveTo(center.x, bottomRight.y);// vertical
		mainGrid.lineTo(center.x, topLeft.y);

		mainGrid.moveTo(topLeft.x, center.y); // horizontal
		mainGrid.lineTo(bottomRight.x, center.y);
		canvas.drawPath(mainGrid, markerPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Geometry is rebuilt on every draw, so size changes need no separate handling.
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();

		int px = width / 2;
		int py = height / 2;

		// init constants for drawing parameters

		center.x = px;
		center.y = py;
		// A 480x480 view gives centre 240 and radius 238, so topLeft is 17 and bottomRight is 463.
		radius = Math.min(px, py) - 2;

		topLeft.x = center.x - radius + side_pad;
		topLeft.y = center.y - radius + side_pad;
		topRight.x = center.x + radius - side_pad;
		topRight.y = center.y - radius + side_pad;
		bottomRight.x = center.x + radius - side_pad;
		bottomRight.y = center.y + radius - side_pad;
		bottomLeft.x = center.x - radius + side_pad;
		bottomLeft.y = center.y + radius - side_pad;
		// With radius 238 the inset is 61.88, so the inner square spans 78.88 to 401.12.
		lowTopLeft.x = topLeft.x + radius * slant_ratio;
		lowTopLeft.y = topLeft.y + radius * slant_ratio;
		lowBottomRight.x = bottomRight.x - radius * slant_ratio;
		lowBottomRight.y = bottomRight.y - radius * slant_ratio;

		// draw grid
		draw3DBox(canvas);

		// draw zAxis
		drawZ(canvas);

		// draw linacc ball
		drawBall(canvas);
	}
}
