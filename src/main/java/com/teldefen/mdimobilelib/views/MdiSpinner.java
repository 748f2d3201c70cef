/*
 * Shows a large indeterminate ProgressBar centred over a given view group, by adding a new
 * RelativeLayout that holds it. show(Activity) finds the window's content view and delegates to
 * show(ViewGroup); the constructor is private, so instances come only from these factories.
 * dismiss() detaches both views and clears the fields, so a second dismiss does nothing. setColor
 * needs the progress bar, so it must be called before dismiss.
 */
package com.teldefen.mdimobilelib.views;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class MdiSpinner {
	private RelativeLayout _layout;
	private ProgressBar _progressBar;
	
	//*************************************************************************\\
	// PRIVATE METHODS
	//*************************************************************************\\
	
	private MdiSpinner(ViewGroup contentView, int progressBarStyle) {
		_layout = new RelativeLayout(contentView.getContext());
		contentView.addView(_layout);
		
		// The style attribute is passed as defStyleAttr, with no XML attributes, which picks the
		// spinner's look.
		_progressBar = new ProgressBar(_layout.getContext(), null, progressBarStyle);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		_layout.addView(_progressBar, params);
	}
	
	//*************************************************************************\\
	// PUBLIC METHODS
	//*************************************************************************\\
	
	public static MdiSpinner show(ViewGroup contentView) {
		return new MdiSpinner(contentView, android.R.attr.progressBarStyleLarge);
	}
	
	public static MdiSpinner show(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		// android.R.id.content is the activity's content area, under any action bar.
		ViewGroup contentView = decorView.findViewById(android.R.id.content);
		return MdiSpinner.show(contentView);
	}
	
	public void dismiss(){
		if (_layout!= null) {
			_layout.removeView(_progressBar);
			// The parent is looked up at dismiss time rather than stored, so it is whatever the
			// layout is attached to then.
			ViewGroup parent = (ViewGroup) _layout.getParent();
			parent.removeView(_layout);
		}
		_layout = null;
		_progressBar = null;
	}
	
	public void setColor(int color){
		_progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}
}
