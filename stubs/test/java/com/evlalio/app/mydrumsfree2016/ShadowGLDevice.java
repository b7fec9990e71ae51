// Stand-in for the GL device (a GPU is not rebuilt): a Robolectric shadow of GLSurfaceView that
// keeps the renderer and, on requestRender, creates and sizes the surface once and then draws one
// frame on the calling thread, with a GL10 that hands out texture names and does nothing else.
package com.evlalio.app.mydrumsfree2016;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLDevice extends ShadowGLSurfaceView {

	@RealObject private GLSurfaceView vista;
	private GLSurfaceView.Renderer renderer;
	private final GL10 gl = nuovoGL();
	private boolean creata = false;

	/** A GL10 whose glGenTextures numbers textures upward from 1; every other call does nothing. */
	public static GL10 nuovoGL() {
		final int[] prossima = {1};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, metodo, argomenti) -> {
			if (metodo.getName().equals("glGenTextures")) {
				int[] nomi = (int[]) argomenti[1];
				for (int k = 0; k < (Integer) argomenti[0]; k++) nomi[(Integer) argomenti[2] + k] = prossima[0]++;
			}
			Class<?> tipo = metodo.getReturnType();
			if (tipo == boolean.class) return false;
			if (tipo == int.class) return 0;
			return null;
		});
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void requestRender() {
		if (!creata) {
			creata = true;
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, vista.getWidth(), vista.getHeight());
		}
		renderer.onDrawFrame(gl);
	}
}
