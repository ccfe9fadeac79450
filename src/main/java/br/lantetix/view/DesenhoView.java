package br.lantetix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Canvas the finger draws on. Strokes are kept on a transparent bitmap the size of the view, so
 * whatever lies below the view shows where nothing was drawn.
 */
public class DesenhoView extends View {

	/**
	 * Default stroke width in pixels, for both the brush and the remembered last size.
	 */
	private static final float TAMANHO_PADRAO = 20;

	private final Path drawPath = new Path();
	private final Paint drawPaint = new Paint();
	private final Paint canvasPaint = new Paint(Paint.DITHER_FLAG);

	private Canvas drawCanvas;
	private Bitmap canvasBitmap;

	private int paintColor = Color.BLACK;
	private float brushSize = TAMANHO_PADRAO;
	private float lastBrushSize = TAMANHO_PADRAO;
	private boolean erase = false;
	private boolean jaDesenhou = false;

	/**
	 * Saved drawing handed in before the view had a size; drawn once the canvas bitmap exists.
	 */
	private Bitmap imagemAlteracao;

	public DesenhoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		drawPaint.setColor(paintColor);
		drawPaint.setAntiAlias(true);
		drawPaint.setStrokeWidth(brushSize);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// createBitmap throws on a zero size; the old bitmap and any pending drawing are kept for
		// a later real size.
		if (w <= 0 || h <= 0) {
			return;
		}

		Bitmap antigo = canvasBitmap;
		// A fresh transparent bitmap; the old one is copied at 0,0, so shrinking crops the right
		// and bottom.
		canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(canvasBitmap);

		// Keeps what was already drawn if the view is resized.
		if (antigo != null) {
			drawCanvas.drawBitmap(antigo, 0, 0, null);
		}

		// The pending drawing goes over what is already there and is then dropped, so it is drawn
		// only once.
		if (imagemAlteracao != null) {
			drawCanvas.drawBitmap(imagemAlteracao, 0, 0, null);
			imagemAlteracao = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvasBitmap != null) {
			canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
		}
		// While erasing, the stroke goes straight onto the bitmap instead (see onTouchEvent).
		if (!erase) {
			canvas.drawPath(drawPath, drawPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchX = event.getX();
		float touchY = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			drawPath.reset();
			drawPath.moveTo(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			drawPath.lineTo(touchX, touchY);
			// While erasing, the growing path is redrawn on the bitmap at every move; clearing the
			// same pixels again changes nothing more.
			if (erase && drawCanvas != null) {
				drawCanvas.drawPath(drawPath, drawPaint);
			}
			break;
		case MotionEvent.ACTION_UP:
			drawPath.lineTo(touchX, touchY);
			// On lift the stroke is baked into the bitmap. With no canvas yet, the stroke is not
			// kept.
			if (drawCanvas != null) {
				drawCanvas.drawPath(drawPath, drawPaint);
			}
			drawPath.reset();
			// Set by any finished stroke, erasing ones included; only startNew clears it.
			jaDesenhou = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			drawPath.reset();
			break;
		default:
			// Other actions, such as a second finger, are left unconsumed.
			return false;
		}

		invalidate();
		return true;
	}

	/**
	 * @param novaCor colour as "#RRGGBB"
	 */
	public void setColor(String novaCor) {
		// parseColor throws IllegalArgumentException on text it cannot read.
		paintColor = Color.parseColor(novaCor);
		drawPaint.setColor(paintColor);
		invalidate();
	}

	/**
	 * Changes only the width; the last size is kept apart through setLastBrushSize.
	 */
	public void setBrushSize(float novoTamanho) {
		brushSize = novoTamanho;
		drawPaint.setStrokeWidth(brushSize);
	}

	public void setLastBrushSize(float ultimoTamanho) {
		lastBrushSize = ultimoTamanho;
	}

	public float getLastBrushSize() {
		return lastBrushSize;
	}

	/**
	 * @param ehApagar true makes strokes clear pixels, false paints again
	 */
	public void setErase(boolean ehApagar) {
		erase = ehApagar;
		if (erase) {
			// CLEAR turns the painted pixels transparent, so whatever lies below the view shows
			// through.
			drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else {
			drawPaint.setXfermode(null);
		}
	}

	/**
	 * Clears the canvas to transparent, dropping any saved drawing still waiting to be shown.
	 */
	public void startNew() {
		imagemAlteracao = null;
		if (drawCanvas != null) {
			drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		jaDesenhou = false;
		invalidate();
	}

	public boolean isJaDesenhou() {
		return jaDesenhou;
	}

	/**
	 * Puts a saved drawing (a mutable copy) on the canvas to be edited. If the view has no size
	 * yet, it is drawn when the canvas bitmap is created.
	 */
	public void ehAlteracao(Bitmap imagem) {
		if (drawCanvas != null) {
			drawCanvas.drawBitmap(imagem, 0, 0, null);
			invalidate();
		} else {
			imagemAlteracao = imagem;
		}
	}

}
