/*
 * A frame the user can drag across its parent while taps still reach its children.
 * onInterceptTouchEvent watches each gesture and takes it over once the finger moves past the
 * touch slop. After that, onTouchEvent moves the layout by each raw movement.
 */
package com.quatador.cloudplay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮球：拖动时移动自身，点击仍交给子view
 */
public class DraggableFrameLayout extends FrameLayout {
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled for screen density; moves smaller than this count as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, since local ones shift as the view itself moves.
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, dragging stays true until the next ACTION_DOWN; for example, with a
                // slop of 8, a 5-pixel move leaves the touch to the child and a 9-pixel move
                // starts a drag.
                dragging = dragging || Math.abs(ev.getRawX() - lastX) > touchSlop
                        || Math.abs(ev.getRawY() - lastY) > touchSlop;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // On the first move after the takeover, lastX still holds the down point, so the
            // layout jumps by the slop distance and catches up with the finger.
            setX(getX() + ev.getRawX() - lastX);
            setY(getY() + ev.getRawY() - lastY);
            lastX = ev.getRawX();
            lastY = ev.getRawY();
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }
}
