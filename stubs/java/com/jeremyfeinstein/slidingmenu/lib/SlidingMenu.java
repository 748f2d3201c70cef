/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib, a side-menu library, not served):
 * it takes the activity's content above a menu view and slides the content aside, leaving the
 * behind offset of it in view, to show the menu; a swipe from the content's edge margin opens the
 * menu and a tap on the content left in view closes it. Only the members MdiRevealMenu calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    /** The side the menu is on. */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /** A swipe that starts within the margin at the content's edge opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** The activity's content (below the action bar) slides. */
    public static final int SLIDING_CONTENT = 1;

    private static final int SLIDE_MILLIS = 250;
    private static final int TOUCH_MARGIN_DP = 24;

    public interface OnOpenListener { void onOpen(); }
    public interface OnOpenedListener { void onOpened(); }
    public interface OnCloseListener { void onClose(); }
    public interface OnClosedListener { void onClosed(); }

    private View _menu;
    private View _content;
    private int _mode = LEFT;
    private int _touchMode = TOUCHMODE_MARGIN;
    private int _behindOffset;
    private int _shadowWidth;
    private Drawable _shadow;
    private float _fadeDegree;
    private boolean _fadeEnabled;
    private boolean _showing;
    private float _downX;
    private boolean _fromMargin;
    private boolean _tapOnContent;
    private OnOpenListener _openListener;
    private OnOpenedListener _openedListener;
    private OnCloseListener _closeListener;
    private OnClosedListener _closedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        _mode = mode;
        _placeMenu();
    }

    public void setTouchModeAbove(int touchMode) {
        _touchMode = touchMode;
    }

    public void setShadowWidth(int pixels) {
        _shadowWidth = pixels;
    }

    public void setShadowDrawable(int resId) {
        _shadow = getContext().getDrawable(resId);
    }

    /** How much of the content, in pixels, stays in view while the menu shows. */
    public void setBehindOffset(int pixels) {
        _behindOffset = pixels;
        _placeMenu();
    }

    /** How much the menu is dimmed as it starts to open, 0 to 1. */
    public void setFadeDegree(float degree) {
        _fadeDegree = degree;
    }

    public void setFadeEnabled(boolean enabled) {
        _fadeEnabled = enabled;
    }

    /** Moves the activity's content into this view, which takes its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        _content = contentParent.getChildAt(0);
        contentParent.removeView(_content);
        addView(_content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        if (_menu != null) {
            removeView(_menu);
        }
        _menu = menu;
        _menu.setVisibility(_showing ? VISIBLE : INVISIBLE);
        addView(_menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        _placeMenu();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        _openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        _openedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        _closeListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        _closedListener = listener;
    }

    public boolean isMenuShowing() {
        return _showing;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        _slide(!_showing, animate);
    }

    public void showContent() {
        _slide(false, true);
    }

    /** The menu fills the side it is on, less the behind offset. */
    private void _placeMenu() {
        if (_menu == null) {
            return;
        }
        LayoutParams params = (LayoutParams) _menu.getLayoutParams();
        params.leftMargin = _mode == RIGHT ? _behindOffset : 0;
        params.rightMargin = _mode == LEFT ? _behindOffset : 0;
        _menu.setLayoutParams(params);
    }

    /**
     * The open or close listener hears at once, with isMenuShowing already telling the new state;
     * the opened or closed listener once the content has slid.
     */
    private void _slide(final boolean open, boolean animate) {
        if (_content == null || _menu == null || open == _showing) {
            return;
        }
        _showing = open;
        if (open) {
            _menu.setVisibility(VISIBLE);
            _menu.setAlpha(_fadeEnabled ? 1 - _fadeDegree : 1);
            _menu.animate().alpha(1).setDuration(animate ? SLIDE_MILLIS : 0);
            if (_openListener != null) {
                _openListener.onOpen();
            }
        } else if (_closeListener != null) {
            _closeListener.onClose();
        }
        Runnable slid = () -> {
            if (open) {
                if (_openedListener != null) {
                    _openedListener.onOpened();
                }
            } else {
                _menu.setVisibility(INVISIBLE);
                if (_closedListener != null) {
                    _closedListener.onClosed();
                }
            }
        };
        float x = open ? (_mode == LEFT ? 1 : -1) * (getWidth() - _behindOffset) : 0;
        _content.animate().cancel();
        if (animate) {
            _content.animate().translationX(x).setDuration(SLIDE_MILLIS).withEndAction(slid);
        } else {
            _content.setTranslationX(x);
            slid.run();
        }
    }

    /** Where the content's edge next to the menu is now. */
    private float _contentEdge() {
        return _content.getTranslationX() + (_mode == LEFT ? 0 : getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (_content == null || _menu == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float fromEdge = (event.getX() - _contentEdge()) * (_mode == LEFT ? 1 : -1);
                _downX = event.getX();
                _fromMargin = !_showing && _touchMode == TOUCHMODE_MARGIN
                        && fromEdge < TOUCH_MARGIN_DP * getResources().getDisplayMetrics().density;
                // While the menu shows, the content left in view takes the touch.
                _tapOnContent = _showing && fromEdge > 0;
                return _tapOnContent;
            case MotionEvent.ACTION_MOVE:
                float moved = (event.getX() - _downX) * (_mode == LEFT ? 1 : -1);
                if (_fromMargin && moved > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    _fromMargin = false;
                    _slide(true, true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && _tapOnContent) {
            _tapOnContent = false;
            showContent();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (_shadow != null && _content != null && _content.getTranslationX() != 0) {
            int edge = (int) _contentEdge();
            int from = _mode == LEFT ? edge - _shadowWidth : edge;
            _shadow.setBounds(from, 0, from + _shadowWidth, getHeight());
            _shadow.draw(canvas);
        }
    }
}
