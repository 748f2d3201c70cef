/*
 * A plain view used as an overlay that fades to full opacity or to transparent over 500 ms. Each
 * touch release is reported to the delegate set by init. hide() registers this view as the
 * animation listener, so once the fade ends at alpha 0 the curtain is set GONE. While any opacity
 * remains it consumes touches, so views beneath it get none.
 */
package com.teldefen.mdimobilelib.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teldefen.mdimobilelib.MdiUtils;

public class MdiCurtain extends View implements Animator.AnimatorListener {
	private IMdiCurtainDelegate _delegate;
	
	public MdiCurtain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Until this is called, touch releases are ignored because the delegate is null.
	 */
	public void init(IMdiCurtainDelegate delegate){
		this._delegate = delegate;
	}
	
	public void show(){
		this.setVisibility(VISIBLE);
		this.animate().setDuration(500).alpha(1);
		
	}
	
	public void showNow(){
		this.setVisibility(VISIBLE);
		this.setAlpha(1);
	}
	
	public void hide(){
		this.animate().setDuration(500).alpha(0).setListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
        // The delegate is told even when the curtain is transparent, before deciding whether to
        // consume.
        if (e.getAction()==MotionEvent.ACTION_UP && _delegate!= null )
        	this._delegate.onClick(this);
        
        // At alpha 0 the touch is not consumed, so it can reach views underneath.
        boolean consuming;
        if (this.getAlpha() == 0) consuming = false;
        else consuming = true;
        
        return consuming;
    }

	@Override
	public void onAnimationEnd(Animator animation) {
		
		MdiUtils.log(this.getAlpha());
		// Only a fully faded curtain is removed from layout.
		if (this.getAlpha() == 0) this.setVisibility(View.GONE);
		
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		MdiUtils.log(this.getAlpha());
		
	}
}
