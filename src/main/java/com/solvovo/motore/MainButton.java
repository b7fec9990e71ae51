/*
 * A GLSurfaceView renderer that draws a single button image through GLEngine over a yellow clear
 * colour. Surface creation builds the engine once and initialises it. Each size change
 * re-initialises it at the new size, sets a perspective projection with alpha blending and loads
 * the button texture under the key "ImmagineBottone", which onDrawFrame draws every frame.
 */
package com.solvovo.motore;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MainButton implements GLSurfaceView.Renderer 
{

	Context context;
	GLEngine glengine;
	String ImmagineBottone;
	boolean IsDrawing=false;
	public int  Altezza  = 320;
	public int  Larghezza  = 240;
	Funzioni funzioni;
	float ratiox=1;
	float ratioy=1;
	Handler mHandler = new Handler();

public MainButton(Context mcontext, String immagineBottone)
	{
		context=mcontext;
		ImmagineBottone=immagineBottone;
		funzioni=new Funzioni();
	}
 
public void onDrawFrame(GL10 gl) 
	{    
	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	gl.glLoadIdentity();
	gl.glClearColor(1.0f, 1.0f, 0.0f, 1.0f);
	
	// Draws the texture key loaded in onSurfaceChanged, so that callback must have run first.
	glengine.Animate("ImmagineBottone", true, 50.0f, 50.0f, 0.0f, 40.0f, 30.0f, false, false, 1, true);
	}
	                
                        

public void onSurfaceCreated(GL10 gl, EGLConfig config) 
		{      
	Log.i("Tobias", "Tobias surface created");
	if(gl!=null)
	{

	if(glengine==null)
	{
	glengine = new GLEngine( );
	}
	glengine.Init(gl,context,Altezza,Larghezza);   	
	
	}
	}

public void onSurfaceChanged(GL10 gl, int w, int h) {
		Log.i("Tobias", "Tobias surface changed");
		      // Altezza holds the height and Larghezza the width, matching the order Init takes
		      // them in.
		      Altezza=h;
		      Larghezza=w;
		      // Scale factors against an 800×480 reference layout; a 1600×960 surface gives 2 on
		      // both axes.
		      ratiox=w/800f;
		      ratioy=h/480f;
		      glengine.Init(gl,context,Altezza,Larghezza); 	
		      		      
  
  
           
                gl.glViewport(0, 0, w, h);

                gl.glMatrixMode(GL10.GL_PROJECTION);

                gl.glLoadIdentity();   
               
                // calculate the aspect ratio of the window
                 GLU.gluPerspective(gl, 45.0f,
                                                        (float) w / (float)  h, -1.0f, 20.0f);

                gl.glMatrixMode(GL10.GL_MODELVIEW);

                gl.glLoadIdentity();                                        
        
                // Source-alpha blending lets transparent parts of the button show what lies
                // behind.
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                
                gl.glEnable(GL10.GL_BLEND);
                gl.glEnable(GL10.GL_DITHER);
                gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
                
                gl.glDisable(GL10.GL_MULTISAMPLE);

           	  glengine.loadGLTextures2("ImmagineBottone", null,ImmagineBottone,true,true,false); 
	
	}


public void onPause() 
{   
  Log.i("Tobias", "Tobias surface paused");
}
}
