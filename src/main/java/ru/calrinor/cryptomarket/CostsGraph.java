/*
 * Builds a price chart as a libGDX Image from a series of BigDecimal values. The constructor
 * copies the series and an optional last value, then shifts, scales and centres it into pixel
 * units. The zero level and a one-percent step go through the same transforms. getImage draws a
 * line chart with a fading fill, an optional percent grid, a marker at the last point and an
 * exponential moving average. getFundsImage draws bars measured from the zero level. Both render
 * through the shared ShapeRenderer into the one FrameBuffer, so each call redraws the texture that
 * every returned Image shows.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CostsGraph
{
	
	/**
	 * Transformed copy in pixel units; the caller's array is left unchanged.
	 */
	private Array<BigDecimal> data;
	/**
	 * Starts at 1 and ends as the pixel distance of one percent of the first value; getImage uses
	 * it as grid spacing.
	 */
	private BigDecimal percent = new BigDecimal(1);
	/**
	 * Ends as the pixel position of the value 0 after the same shift, scale and centring as the
	 * data.
	 */
	private BigDecimal zero = new BigDecimal(0);
	
	private ShapeRenderer sr;
	private FrameBuffer fb;
	
	private int height, fullheight, circleSize, width, fullwidth;
	private float xStepWidth;
	
	private Color costTop, costBottom;
	
	public CostsGraph(FrameBuffer fb, ShapeRenderer sr, Array<BigDecimal> data, BigDecimal last) {
		this.fb = fb;
		this.sr = sr;
		
		width = 704; 
		// The background is filled 64 pixels wider than the 704-pixel plot area.
		fullwidth = width + 64;
		height = 256;
		fullheight = height;
		
		// With no history but a non-null last value, percent keeps its default of 1.
		if(data.size != 0) {
			// One percent of the first value, to two decimals.
			percent = data.get(0).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
		}
		
		this.data = new Array<BigDecimal>();
		for(int i=0; i<data.size; i++) {
			this.data.add(data.get(i));
		}
			
		if(last != null) this.data.add(last);
		
		// Needs at least one value in data or last; get(0) on an empty array throws.
		BigDecimal min = this.data.get(0);
		for(int i = 0; i < this.data.size; i++) {
			if(this.data.get(i).compareTo(min) < 0)
				min = this.data.get(i);
		}
		
		for(int i = 0; i < this.data.size; i++) {
			this.data.set(i, this.data.get(i).subtract(min));
		}
		
		// Zero gets the same shift as every point, so it stays comparable with them.
		zero = zero.subtract(min);
		
		BigDecimal max = this.data.get(0);
		for(int i = 0; i < this.data.size; i++) {
			if(this.data.get(i).compareTo(max) > 0)
				max = this.data.get(i);
		}
		
		// When all values are equal, max is 0 after the shift, and scaling is skipped so nothing
		// divides by zero.
		if(max.compareTo(new BigDecimal(0)) != 0) {
			// Maps the highest point to 204 pixels (height*8/10 in integers); e.g. values 100,
			// 150, 200 shift to 0, 50, 100, the scale is 2.04, and they become 0, 102, 204, with
			// zero at -204.
			BigDecimal scale = new BigDecimal(height*8/10).divide(max, 10, BigDecimal.ROUND_HALF_UP);
			for(int i = 0; i < this.data.size; i++) {
				this.data.set(i, this.data.get(i).multiply(scale));
			}
			zero = zero.multiply(scale);
			// Percent is only scaled, never shifted, because it is a distance rather than a level.
			percent = percent.multiply(scale);
		}
		
		BigDecimal top = this.data.get(0);
		for(int i = 0; i < this.data.size; i++) {
			if(this.data.get(i).compareTo(top) > 0)
				top = this.data.get(i);
		}
		
		// After scaling, top is about 204 and this shift is near 0; for a flat series top is 0, so
		// every point moves up 102 and the line sits centred.
		for(int i = 0; i < this.data.size; i++) {
			this.data.set(i, 
					this.data.get(i).add(
							new BigDecimal(height*8/10/2)
							.subtract(
							top.divide(new BigDecimal(2), 2, BigDecimal.ROUND_HALF_UP))));		
		}
		
		zero = zero.add(new BigDecimal(height*8/10/2)
				.subtract(top.divide(new BigDecimal(2), 2, BigDecimal.ROUND_HALF_UP)));
		
		if(this.data.size == 1) {
			this.xStepWidth = width;
		}
		else {
			// E.g. three points give steps of 352, so the last point lands at x = 704.
			this.xStepWidth = (float)width/(float)(this.data.size - 1);
		}
		
		circleSize = 5;
		// Past 50 points the dots are dropped; both draw methods skip circles of size 1.
		if(this.data.size > 50) {
			circleSize = 1;
		}
		
		costTop = Color.GREEN.cpy();
		costBottom = Color.GREEN.cpy();
		// The bottom of the fill gradient is fully transparent; costTop's alpha is set per column
		// in getImage.
		costBottom.a = 0;
		
		
	}
	
	public Image getFundsImage() {
		// Blending is on so the translucent fills mix with the black background; it is turned off
		// again after fb.end.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		fb.begin();
		
		sr.begin();
		sr.setColor(Color.BLACK);
		sr.set(ShapeType.Filled);
		sr.rect(0, 0, fullwidth, fullheight);
		
		sr.setColor(1, 1, 1, 0.5f);
		sr.rectLine(0, (int)getY(zero), width, (int)getY(zero), 5);
		
		for(int i = 1; i < data.size; i++) {
			// The inclusive bound means the column at each inner point is drawn by both
			// neighbouring segments.
			for(int x = (int)getX(i-1); x <= getX(i); x++) {
				int left_y = (int)getY(data.get(i-1));
				int right_y = (int)getY(data.get(i));
				int left_x = (int)getX(i-1);
				int right_x = (int)getX(i);
				
				// Integer arithmetic, so the interpolated y is truncated to a whole pixel. Points in
				// one pixel column give left_y.
				float y = left_y + ((x-left_x)*(right_y-left_y)/Math.max(1, right_x-left_x)); 
			
				if(y < getY(zero)) {
					sr.setColor(new Color(Color.GREEN.r, Color.GREEN.g, Color.GREEN.b, 0.2f));
				}
				else {
					sr.setColor(new Color(Color.RED.r, Color.RED.g, Color.RED.b, 0.5f));
				}
				
				// With zero at -204, getY gives 230 + 204 = 434, beyond the 256-pixel height, so
				// the bars start at height instead.
				if(getY(zero) > height) {
					sr.rectLine(x, height, x, y, 2);
				}
				else {
					sr.rectLine(x, (int)getY(zero), x, y, 2);
				}
			}
			
			sr.setColor(1, 1, 1, 1);
			sr.rectLine((int)getX(i-1),
					(int)getY(data.get(i-1)), 
					(int)getX(i), 
					(int)getY(data.get(i)), 5);
			if(circleSize > 1) {
				sr.circle((int)getX(i), (int)getY(data.get(i)), circleSize);
			}
		}
		
		sr.end();
		
		fb.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
		return new Image(fb.getColorBufferTexture());
	}
	
	public Image getImage() {
		
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		fb.begin();
		
		sr.begin();
		sr.setColor(Color.BLACK);
		sr.set(ShapeType.Filled);
		sr.rect(0, 0, fullwidth, fullheight);
		
		// The grid shows only when one percent spans more than 8 pixels (height/30 in integers);
		// its lines run down from the top, one per percent.
		if(percent.floatValue() > height/30) {
			sr.setColor(new Color(Color.GRAY.r, Color.GRAY.g, Color.GRAY.b, 0.4f));
			for(float i = 0; i < height; i += percent.floatValue()) {
				sr.rectLine(0, height - (int)i, fullwidth, height - (int)i, 3);
			}	
		}
		
	
		
		for(int i = 1; i < data.size; i++) {
			sr.setColor(Color.GREEN);
			sr.rectLine((int)getX(i-1),
					(int)getY(data.get(i-1)), 
					(int)getX(i), 
					(int)getY(data.get(i)), 3);
			
			if(circleSize != 1) {
				sr.circle((int)getX(i), (int)getY(data.get(i)), circleSize);
			}
			sr.setColor(new Color(Color.GREEN.r, Color.GREEN.g, Color.GREEN.b, 0.2f));
			// Unlike getFundsImage, the bound is exclusive and the interpolation is done in float
			// before truncating.
			for(int x = (int)getX(i-1); x < (int)getX(i); x++) {
				float left_x = getX(i-1);
				float left_y = getY(data.get(i-1));
				
				float right_x = getX(i);
				float right_y = getY(data.get(i));
				
				float y = (int)((x-left_x)*(right_y-left_y)/(right_x-left_x) + left_y); 
				
				// The fill is stronger the higher the point: y = 26 gives (1 - 26/256) * 0.4,
				// about 0.36, and y = 230 gives about 0.04.
				costTop.a = (1f-y/(float)height)*2f/5f;
				
				sr.rectLine(x, (int)y, x, height, 2, costTop, costBottom);
			}
		}
		
		sr.setColor(Color.WHITE);
		// Draws a vertical marker from the top edge down to the last point.
		sr.rectLine((int)getX(data.size - 1),
				height,
				(int)getX(data.size - 1), 
				(int)getY(data.get(data.size - 1)), 2);
		
		// exponential moving average over 20 periods
		ArrayList<BigDecimal> dataEMA = new ArrayList<BigDecimal>();
		dataEMA.add(data.get(0));
		// The average runs on the already transformed values, so getY maps it directly; it starts
		// from the first point, and each next value is k*value + (1-k)*previous.
		BigDecimal k = new BigDecimal(2.0f/(Tag.EMA_DAYS+1.0f));
		for(int i = 1; i < data.size; i++) {
			dataEMA.add((data.get(i).multiply(k)).add((new BigDecimal(1.0).subtract(k)).multiply(dataEMA.get(i-1))));
		}
		
		sr.setColor(Color.RED);
		for(int i = 1; i < data.size; i++) {
			sr.rectLine((int)getX(i-1),
					(int)getY(dataEMA.get(i-1)), 
					(int)getX(i), 
					(int)getY(dataEMA.get(i)), 5);
		}
		
		sr.end();
		
		fb.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
		return new Image(fb.getColorBufferTexture());
	}
	
	
	/**
	 * Points are spread evenly from x = 0.
	 */
	private float getX(int i) {
		return xStepWidth*i;
	}
	
	private float getY(BigDecimal i) {
		// Maps a transformed value v to 230 - v (height*9/10 in integers), truncating v to an int;
		// a value of 204 lands at 26.
		return height*9/10-i.intValue();
	}

}
