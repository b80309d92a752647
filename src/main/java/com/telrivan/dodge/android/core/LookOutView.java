/*
 * Full-screen GL view that is its own renderer. Each surface size change initialises the native
 * engine with the screen density and the new size, and each frame asks the engine to render.
 * Touches go to the engine by pointer id, with coordinates truncated to ints.
 */
package com.telrivan.dodge.android.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.telrivan.dodge.android.jni.JNI;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's whole screen: a GL view whose renderer drives the native engine, and which hands
 * every touch pointer to the engine by its pointer id.
 */
public class LookOutView extends GLSurfaceView implements GLSurfaceView.Renderer {

	public LookOutView(Context context) {
		super(context);
		// Registering itself makes the GL thread call the three renderer callbacks below.
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		JNI.init(getResources().getDisplayMetrics().densityDpi, width, height, getContext());
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		JNI.gfRender();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action index only identifies the pointer for down and up actions; move and cancel
		// walk every pointer instead.
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			JNI.TouchBegan(event.getPointerId(index), (int) event.getX(index), (int) event.getY(index));
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event carries every active pointer, so each one is reported, not only the
			// indexed one.
			for (int i = 0; i < event.getPointerCount(); i++) {
				JNI.TouchMoved(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			JNI.TouchEnded(event.getPointerId(index), (int) event.getX(index), (int) event.getY(index));
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends every pointer still down, so the engine is left with no open touches.
			for (int i = 0; i < event.getPointerCount(); i++) {
				JNI.TouchEnded(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
			}
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
