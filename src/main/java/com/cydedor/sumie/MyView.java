/*
 * Provides a drawing surface backed by an off-screen bitmap. onSizeChanged creates the bitmap,
 * touch events draw strokes into it through its canvas, and onDraw copies it to the screen. Over a
 * stroke, the width grows with each move up to maxWidth and shrinks on fast moves. Each touch-down
 * first copies the bitmap for undo. MainActivity sets colour and width, loads images through
 * drawImage and reads getBitmap to save. Until onSizeChanged has run, bitmap and canvas are null.
 */
package com.cydedor.sumie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MyView extends View {

	private Path	path;		// 経路情報
	private Paint	paint;		// 画像描画オプション
	private Bitmap	bitmap;		// 画面表示情報
	private Canvas	canvas;		// 描画情報

	// Viewのサイズ保持
	private int viewWidth;
	private int viewHeight;

	private float	lastX;
	private float	lastY;
	private float	prevX;
	private float	prevY;

	// 状態保持
	private float	currentWidth;

	// constants
	private int		color			= 0xFFFFFF;
	private float	maxWidth		= 20;
	private int[]	colors			= {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};

	private Context context;

	//塗り方モード
	private int mode = 0;

	//遷移情報
	private ArrayList<Bitmap> undoHistory = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> redoHistory = new ArrayList<Bitmap>();
	private MaskFilter blurFilter;			// ブラー効果

	private final int backgroundColor = Color.parseColor("#ffffffff");	// 背景色

	// undo履歴数
	private int historyLimit = 0;

	/** コンストラクタ **/
	public MyView(Context context) {
		super(context);
		setBackgroundColor(backgroundColor);
		setFocusable(true);
		initPaint();
	}
	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(backgroundColor);
		setFocusable(true);
		this.context = context;
		initPaint();
	}

	/** 画像描画オプション初期化 **/
	private void initPaint() {
		path = new Path();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.SQUARE);

		float scale = getResources().getDisplayMetrics().density;
		// currentWidth is 0 at construction, so the first paint has zero width until
		// setStrokeWidth or a touch sets one. After drawImage, it takes the last stroke's width
		// instead.
		paint.setStrokeWidth((int)(scale * currentWidth));

        blurFilter = new BlurMaskFilter(2, BlurMaskFilter.Blur.SOLID);
        paint.setMaskFilter(blurFilter);

		// ユーザー選択色
        paint.setColor(Color.HSVToColor(new float[]{1, 100, 100}));
	}

	/** 描画要素クリア **/
	public final void clear() {
		// Paints over the bitmap without touching undoHistory, so an undo afterwards returns to
		// the snapshot taken at the last stroke's start.
		canvas.drawColor(backgroundColor);
		invalidate();
	}

	/** 描画可能最大幅設定 **/
	public final void setMaxWidth(float newMaxWidth) {
		maxWidth = newMaxWidth;
	}

	/** 描画色選択 **/
	public final void setColor(int newColor) {
		color = newColor;
		paint.setColor(newColor);
	}

	/**
	 * Replaces the drawing with image, centred on a fresh view-sized bitmap. A 720-wide image in
	 * a 960-wide view lands at x=120. Larger images get negative offsets and are cropped evenly.
	 * initPaint then resets path and paint.
	 */
	public final void drawImage(Bitmap image) {
		// Undo snapshots are separate copies made by bitmap.copy, so recycling the current bitmap
		// leaves them usable.
		bitmap.recycle();
		bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawColor(backgroundColor);
		canvas.drawBitmap(	// bitmapとViewのセンタリングを行う
				image,
				(viewWidth - image.getWidth()) / 2,
				(viewHeight - image.getHeight()) / 2,
				null);
		initPaint();
		invalidate();
	}

	/** 描画色取得 **/
	public final int getColor() {
		return color;
	}

	/** 描画線太さ選択 **/
	public final void setStrokeWidth(int newStrokeWidth) {
		// The paint gets whole pixels, so 10 at density 1.5 becomes 15. onTouchEvent overwrites
		// the width on every down and move, so this value lasts only until the next touch.
		float scale = getResources().getDisplayMetrics().density;
		paint.setStrokeWidth((int)(scale * newStrokeWidth));
	}

	/** 画像情報取得 **/
	public final Bitmap getBitmap() {
		return bitmap;
	}

	/** 画像遷移 **/
	public final void undo() {
		if (undoHistory.size() > 0) {
			// The snapshot itself becomes the bitmap and leaves the list, so with historyLimit 0 a
			// second undo does nothing.
			bitmap = undoHistory.remove(undoHistory.size() - 1);
			canvas = new Canvas(bitmap);
			path = null;
			invalidate();
		}
	}

	/** 描画処理 **/
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.d("onDraw","Draw");
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each size change starts a blank bitmap, so the drawing is not carried over. viewWidth
		// and viewHeight are kept for drawImage.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawColor(backgroundColor);

		viewWidth = w;
		viewHeight = h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float nowX, nowY;
		nowX = event.getX();
		nowY = event.getY();

		int action = event.getAction();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			// undoデータ個数制限
			if (undoHistory.size() > historyLimit) {
				// Drops the oldest snapshot once more than historyLimit are held. With
				// historyLimit 0, each down empties the list and adds one copy, so only one undo
				// step exists.
				undoHistory.remove(0);
			}

			// 直前状態保持
			Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			undoHistory.add(b);
			path = new Path();

			lastX = nowX;
			lastY = nowY;

			// Every stroke starts at width 2 times density, with a small dot at the touch point.
			currentWidth = 2;
    		float currentScale = getResources().getDisplayMetrics().density;
    		paint.setStrokeWidth((int)(currentScale * currentWidth));

			// ドット描画
			canvas.drawCircle(nowX, nowY, 0.5f, paint);
			path.moveTo(nowX, nowY);

			break;

		case MotionEvent.ACTION_MOVE:
    		float scale = getResources().getDisplayMetrics().density;
    		// This segment uses currentWidth from before the update below, so each change shows on
    		// the next move.
    		paint.setStrokeWidth((int)(scale * currentWidth));
			float sensibility = 2;
			float moveX = Math.abs(nowX-lastX);
			float moveY = Math.abs(nowY-lastY);

			// Once set, ROUND also applies to later touch-down dots until initPaint runs again.
			paint.setStrokeCap(Paint.Cap.ROUND);

			// 滑らかな線を引く
			int step = AdLayoutUtils.scaleWidth(context, 1);
			// Each move widens by scaleWidth(context, 1), or by 1 when that is 0 or less, capped
			// at maxWidth. Starting from 2 with steps of 1 and a maxWidth of 20, the width reaches
			// 20 on the 18th move.
			currentWidth += step > 0 ? step : 1;
			if (currentWidth > maxWidth) {
				currentWidth = maxWidth;
			}
			// 大きく動いた場合は線を細くする
			if ((moveX >= sensibility || moveY >= sensibility) && (moveX >= sensibility * 4 || moveY >= sensibility * 4)) {
				// A jump of at least 8 px on either axis narrows the stroke by 4, floored at 2.
				// Width 5 becomes 6 and then 2; width 3 becomes 4, then 0, and is reset to 2.
				currentWidth -= 4;
				if (currentWidth < sensibility) {
					currentWidth = 2;
				}
			}

			// Each segment is a quadratic curve from the point two events back, with the previous
			// point as control, to the current point. Restarting the path at lastX, lastY before
			// they advance sets the next segment's start.
			path.quadTo(lastX, lastY, nowX, nowY);
			canvas.drawPath(path, paint);
			path.reset();
			path.moveTo(lastX, lastY);
			paint.setColor(color);
			prevX = lastX;
			prevY = lastY;
			lastX = nowX;
			lastY = nowY;
			break;

		case MotionEvent.ACTION_UP:
			// The stroke ends halfway between the last move point and the lift point.
			path.quadTo(lastX, lastY, (nowX + lastX) / 2, (nowY + lastY) / 2);
			canvas.drawPath(path, paint);
			path.reset();
			break;
		}

		invalidate();
		// Returning true keeps move and up events coming to this view.
		return true;
	}
}
