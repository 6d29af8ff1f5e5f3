/*
 * A TextView drawn in the asset font whose text size is a share of the screen width, recomputed on
 * every layout pass and whenever the share changes through setTextPerc.
 */
package com.obmetor.halloweengame;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class ScaledTextView extends TextView {
	/**
	 * Percentage of the display width used as the text size in pixels; the default 6 makes the
	 * text 6% of the screen width.
	 */
	private float tamanyo = 6;
	
    public ScaledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface plump = Typeface.createFromAsset(context.getAssets(),"fonts/boogalo.otf");
        this.setTypeface(plump);
    }
    
    public ScaledTextView(Context context) {
        this(context, null);
        Typeface plump = Typeface.createFromAsset(context.getAssets(),"fonts/boogalo.otf");
        this.setTypeface(plump);
    }
    
    public ScaledTextView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
        Typeface plump = Typeface.createFromAsset(context.getAssets(),"fonts/boogalo.otf");
        this.setTypeface(plump);
    }
    
    public void setTextPerc(float f) {
    	tamanyo = f;
    	redibujar();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	// Recomputed after each layout so a change in display width is picked up.
    	redibujar();
    }
    
    public void redibujar() {
    	DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
    	// widthPixels/100 is integer division before multiplying, e.g. width 1080 gives 10 times 6
    	// = 60 px, not 64.8.
    	setTextSize(TypedValue.COMPLEX_UNIT_PX, displaymetrics.widthPixels/100*tamanyo);
    }
    
}
