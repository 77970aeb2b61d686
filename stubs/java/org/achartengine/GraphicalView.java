// Stand-in for the AChartEngine chart library (not served here): only the members this app calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Draws either a bar chart (one row per x value, bars growing to the right, dragging up or down
 * pans along X when the renderer allows it) or a pie with a legend below it.
 */
public class GraphicalView extends View {
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer xyRenderer;
	private CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rowHeight;
	private float lastY;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.xyRenderer = renderer;
		this.renderer = renderer;
	}

	public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (renderer.isApplyBackgroundColor())
			canvas.drawColor(renderer.getBackgroundColor());
		float text = 14 * getResources().getDisplayMetrics().density;
		paint.setTextSize(text);
		float top = text;
		if (!renderer.getChartTitle().isEmpty()) {
			paint.setColor(renderer.getLabelsColor());
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, top + text, paint);
			top += 2 * text;
		}
		if (dataset != null)
			drawBars(canvas, top, text);
		else
			drawPie(canvas, top, text);
	}

	private void drawBars(Canvas canvas, float top, float text) {
		XYMultipleSeriesRenderer r = xyRenderer;
		float left = getWidth() / 3f, right = getWidth() - 3 * text, bottom = getHeight() - 4 * text;
		double xMin = r.getXAxisMin(), yMin = r.getYAxisMin();
		rowHeight = (float) ((bottom - top) / (r.getXAxisMax() - xMin));
		float scale = (float) ((right - left) / (r.getYAxisMax() - yMin));
		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(r.getYLabelsAlign());
		for (int i = 0; i <= r.getYLabels(); i++) {
			double v = yMin + (r.getYAxisMax() - yMin) * i / r.getYLabels();
			canvas.drawText(String.valueOf(Math.round(v)), left + (float) (v - yMin) * scale, bottom + text, paint);
		}
		int count = dataset.getSeriesCount();
		float barHeight = (float) (rowHeight / (1 + r.getBarSpacing()) / count);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int s = 0; s < count; s++) {
			XYSeries xy = dataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = r.getSeriesRendererAt(s);
			canvas.save();
			canvas.clipRect(0, top, getWidth(), bottom);
			for (int k = 0; k < xy.getItemCount(); k++) {
				float centre = top + (float) (xy.getX(k) - xMin) * rowHeight;
				float y0 = centre - barHeight * count / 2 + s * barHeight;
				float end = left + (float) (xy.getY(k) - yMin) * scale;
				paint.setColor(sr.getColor());
				canvas.drawRect(left, y0, end, y0 + barHeight, paint);
				if (sr.isDisplayChartValues())
					canvas.drawText(String.valueOf(Math.round(xy.getY(k))), end + text / 4, y0 + barHeight, paint);
				String label = r.getXTextLabel(xy.getX(k));
				if (s == 0 && label != null) {
					paint.setColor(r.getLabelsColor());
					canvas.drawText(label, text / 2, centre + text / 3, paint);
				}
			}
			canvas.restore();
			// legend: the series title in its colour under the value labels
			paint.setColor(sr.getColor());
			canvas.drawText(xy.getTitle(), left, bottom + (2.5f + s) * text, paint);
		}
	}

	private void drawPie(Canvas canvas, float top, float text) {
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++)
			total += series.getValue(i);
		float size = Math.min(getWidth(), (getHeight() - top) / 2) - 2 * text;
		RectF oval = new RectF((getWidth() - size) / 2, top, (getWidth() + size) / 2, top + size);
		float angle = -90;
		float y = top + size + 2 * text;
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < series.getItemCount(); i++) {
			double value = series.getValue(i);
			float sweep = (float) (360 * value / total);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			canvas.drawRect(text, y - text, 2 * text, y, paint);
			angle += sweep;
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(series.getCategory(i) + " : " + Math.round(value) + " (" + Math.round(100 * value / total) + "%)",
					2.5f * text, y, paint);
			y += 1.5f * text;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (xyRenderer == null || !xyRenderer.isPanXEnabled() || rowHeight == 0)
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			double shift = (lastY - event.getY()) / rowHeight;
			xyRenderer.setXAxisMin(xyRenderer.getXAxisMin() + shift);
			xyRenderer.setXAxisMax(xyRenderer.getXAxisMax() + shift);
			invalidate();
		}
		lastY = event.getY();
		return true;
	}
}
