/*
 * Draws 2D sprites and text with OpenGL ES 1.0 and routes touches to them. Init, which runs
 * GLInit, must come first, since it stores the GL handle, the Context and the bitmap decode
 * options that texture loading uses. loadGLTextures2 registers an Image2D in Images and turns its
 * base and frame bitmaps into textures through AddImage. AddImage's name-to-texture table
 * NomiImmagini is later read by nametopos when Animate binds a frame on each draw. ontouch and
 * onmove hit-test Images from back to front against the positions Animate last stored, using the
 * alpha copy kept by AddImage. The label methods keep separate font lists for drawtext and for
 * prebuilt LabelMaker strings.
 */
package com.solvovo.motore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class GLEngine {
	
	/**
	 * GL handle stored by GLInit; texture loading, sprite drawing and AddLabelFont use it, so they
	 * must follow Init.
	 */
	public GL10 GL;
	private Paint mLabelPaint;
	public Context mContext;	
	/**
	 * Decode options filled in by Init and reused for every raw bitmap decode in AddImage and
	 * ReAddImage.
	 */
	BitmapFactory.Options options;
	PackageManager manager;
	/**
	 * Each entry is a String[5]: [0] the image or frame name, [1] the raw-resource bitmap name,
	 * [2] the GL texture name as a decimal string; slots 3 and 4 are not written here. Entries
	 * that share a bitmap name share a texture name.
	 */
	public LinkedList<String[]> NomiImmagini = new LinkedList<String[]>();
	/**
	 * Sprites addressed by Nome. Name lookups take the first match from index 0, while touch
	 * handling walks from the last index down, so later entries are tested first.
	 */
	public LinkedList<Image2D> Images = new LinkedList<Image2D>();	
	public ArrayList<LabelEngine> Labels = new ArrayList<LabelEngine>();	
	public ArrayList<LabelMaker> FontLabels = new ArrayList<LabelMaker>();	
	/**
	 * Screen height and width in pixels, defaulting to 320 by 240. GLInit sets the viewport from
	 * them, Animate converts pixel positions with them, and drawtext flips y against Altezza.
	 */
	public int Altezza = 320;
	public int Larghezza = 240;
	/**
	 * Most recent texture name from glGenTextures, or -1 until AddImage creates one; ClearAll
	 * deletes every name from 0 up to it.
	 */
	public int UltimaTexture = -1;
	String packagename = "";
	public Typeface mFace;
	 
	/**
	 * Offset of the GL view on screen, set by SetMargins and subtracted from each touch coordinate
	 * in ontouch and onmove.
	 */
	int TopMargin = 0;
	int LeftMargin = 0;
	
	/**
	 * Empties the four registries and then deletes texture names; once any texture has been
	 * generated, this needs the GL field set by GLInit.
	 */
	public void ClearAll(){
		NomiImmagini.clear();
		Images.clear();
		Labels.clear();
		FontLabels.clear();
		int[] textureToDelete = new int[1];		
		// Texture names up to the most recently generated one are deleted (0 is ignored by GL),
		// and nothing happens while UltimaTexture is still -1.
		for (int x =0; x<= UltimaTexture; x++){
			textureToDelete[0] = x;
			GL.glDeleteTextures(1, textureToDelete, 0);
		}

	}
	
	public void SetMargins(int top, int left){
		TopMargin = top;
		LeftMargin = left;
	}
	
   /**
    * Registers ImageName against the bitmap resource ImageBitmap and returns a copy of the
    * uploaded bitmap, or null. If the bitmap name is already in NomiImmagini, the new entry reuses
    * its texture name and nothing is decoded, so null is returned. A new bitmap name always gets a
    * texture name and an entry, even when no raw resource has that name; the texture then stays
    * empty and null is returned. AsFirstElement changes only where the entry sits in the list.
    */
   public Bitmap AddImage(String ImageName, String ImageBitmap, boolean AsFirstElement){ 
	
		Bitmap mybitmap = null; 
		String[] nomi = new String[5];	
		int check = CheckIfImageExist(ImageBitmap);
		nomi[0] = ImageName;
		nomi[1] = ImageBitmap;
		if (check != -1){ // l'immagine esiste già
			nomi[2] = String.valueOf(check);
			if (!AsFirstElement)
				NomiImmagini.add(nomi);
			else
				NomiImmagini.addFirst(nomi);
		} else { // Generiamo una nuova texture
			int[] textureIds = new int[1];				
			GL.glGenTextures(1, textureIds, 0);
			// ClearAll depends on texture names being handed out in increasing order.
			UltimaTexture = textureIds[0];
			nomi[2] = String.valueOf(UltimaTexture);
			if (!AsFirstElement)
				NomiImmagini.add(nomi);
			else
				NomiImmagini.addFirst(nomi);
		    // The resource is looked up by name among the raw resources of the package resolved in
		    // Init; 0 means not found.
		    int resourceId = mContext.getResources().getIdentifier(ImageBitmap, "raw", packagename);
		    if (resourceId != 0){
			
			   InputStream is = mContext.getResources().openRawResource(resourceId);		   
			   Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			   try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			   // The bitmap is rescaled before upload so both sides are powers of two. The
			   // returned copy, and therefore the alpha test, has this scaled size rather than the
			   // resource's size.
			   bitmap = ScaleImagePower2(bitmap);
			   		   
			   if(bitmap != null){
					    //**** Bind the texture
						GL.glBindTexture(GL10.GL_TEXTURE_2D, UltimaTexture);
						//**** Filtering
						GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
						GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
						// Load the bitmap into the bound texture.
						GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
						// The copy outlives recycle() and is what callers keep for per-pixel alpha
						// checks in IsTransparent.
						mybitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
						bitmap.recycle();
			   }
		    }
		}
		return mybitmap;
   }
   
   /**
    * Returns a new bitmap whose sides are each the largest power of two not above the original
    * side, capped at 2048 on the longer side and 1024 on the shorter; square images take the
    * landscape caps. Sides are only shrunk or kept. Example: a 300x500 bitmap is portrait, so the
    * width target halves from 1024 to 256 and the height target from 2048 to 256 (500 is below
    * 512), giving scale factors 0.853 and 0.512 and a 256x256 result. Null input returns null.
    */
   public Bitmap ScaleImagePower2(Bitmap immagine){
	   
	    if(immagine == null){
	    	   return null;
	    }
	    	  
	    int width_tmp = immagine.getWidth();
	    int height_tmp = immagine.getHeight();
	   	  
	   float Scalex = 1.0f;
	   float Scaley = 1.0f;
	   Matrix matrix = new Matrix();
	   
	   if (width_tmp < height_tmp){
		   
		   float startx = 1024;	   
		   float starty = 2048;
		   
		   while (!(width_tmp >= startx))
			      startx /= 2;
				     		   
		   while (!(height_tmp >= starty)) 
			   starty /= 2;
		   
			   Scalex = startx/width_tmp; 
			   Scaley = starty/height_tmp; 
		   
	   } else {
		   
			   float startx = 2048;	   
			   float starty = 1024;
			   while (!(width_tmp >= startx)) 
				      startx /= 2;
			   
			   while (!(height_tmp >= starty)) 
				      starty /= 2;
			   
			   Scalex = startx/width_tmp; 
			   Scaley = starty/height_tmp;
		   
	   }
	   
	   matrix.postScale(Scalex, Scaley);
	   // With the filter flag set to true, the matrix scale uses bilinear filtering instead of
	   // nearest-neighbour sampling.
	   return Bitmap.createBitmap(immagine, 0,0, width_tmp, height_tmp, matrix, true);
   }
   
   /**
    * Treats point (x, y), measured in on-screen units from the sprite's top-left, as see-through
    * only when CheckAlpha is on and the pixel's alpha is exactly 0; any partial alpha counts as
    * solid. The coordinates are multiplied by the image's ratiox and ratioy to index its bitmap.
    * With CheckAlpha off, the result is always false.
    */
   public boolean IsTransparent(Image2D oggetto, float x, float y){
   	boolean result = false;
   	
   	if (oggetto.CheckAlpha){
   		int localx = (int)(oggetto.ratiox*x);
           int localy = (int)(oggetto.ratioy*y);
           int Pixel = oggetto.immagine.getPixel(localx, localy);    
           // Alpha is the top byte of the ARGB int from getPixel; the mask removes the sign bits
           // that the shift carries in.
           int Alpha = (Pixel >> 24) & 0x000000FF;
           if ((Alpha == 0)) result = true;
   		
   	}    
       
       return result;
   }
   
   
   /**
    * Sets the viewport to the full Larghezza x Altezza area, a 45-degree perspective projection
    * and an identity modelview. It enables source-alpha blending so transparent texels show what
    * lies behind them, and it clamps texture coordinates at the edges. The handle is stored last,
    * and the methods that use the GL field depend on it.
    */
   public void GLInit(GL10 gl){
		gl.glViewport(0, 0, Larghezza, Altezza);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 45.0f, ((float) Larghezza / Altezza), -1, 20);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glDisable(GL10.GL_MULTISAMPLE);
        gl.glEnable(GL10.GL_TEXTURE_2D); 
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
 	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
  	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
  	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);   
  	    GL = gl;
   }
   
    /**
     * Hides every sprite. Animate sets Visible back to true for each sprite it draws, so only
     * sprites drawn afterwards can again be returned by ontouch.
     */
    public void ClearImagesVisibility(){
		for (int i = Images.size()-1; i > -1 ;i--){
			  Images.get(i).Visible = false;  
		  }   
    }
   
    /**
     * Returns {touchx, touchy, width, height} of the first sprite with that name, where the touch
     * point is the last one ontouch or onmove stored relative to its top-left; an unknown name
     * yields all zeros.
     */
    public float[] GetTouchXY(String soggetto){
    	Image2D oggetto = new Image2D();
    	float [] valori = new float[4];
    	 for (int i = 0; i < Images.size() ;i++){
             if (Images.get(i).Nome.equals(soggetto)){
                   oggetto =  Images.get(i); 	   
                   valori[0] = oggetto.touchx;
                   valori[1] = oggetto.touchy;
                   valori[2] = oggetto.width;
                   valori[3] = oggetto.height;
                   i = Images.size();
                  }
           }   
    	
    	return valori;
    }
    
  /**
   * Returns the name of the sprite hit by a down or up event of any pointer, or the string "NULL"
   * for moves, cancels and misses. Sprites are tested from the last index down. Every sprite whose
   * box contains the point gets touchx and touchy updated, even if it is disabled, hidden or
   * transparent there, and the walk stops at the first one that is enabled, visible and solid at
   * that point.
   */
  public String ontouch(MotionEvent event){
   	 String Ritorno = "NULL";
   	    int action = event.getAction();
	    int actionCode = action & MotionEvent.ACTION_MASK;
	    
	    boolean GoOnAction = false;
	    int ID = 0;
	   
	    // The non-short-circuit | acts as a logical or on booleans here; only the four press and
	    // release action codes pass.
	    GoOnAction = (actionCode == MotionEvent.ACTION_UP | actionCode == MotionEvent.ACTION_POINTER_DOWN | actionCode == MotionEvent.ACTION_DOWN | actionCode == MotionEvent.ACTION_POINTER_UP);   
	    if (GoOnAction){
	
	              float x = 0;
		          float y = 0;
			
	    	      //*** full-Margins (Layout tra gli altri)
			      //****** GESTIONE ACTION_DOWN / ACTION_UP
			      if (actionCode == MotionEvent.ACTION_UP | actionCode == MotionEvent.ACTION_DOWN){
					  x = event.getX() - LeftMargin;	
					  y = event.getY() - TopMargin;
				  } else {
				      // For pointer down and up events, the index taken from the high bits of the
				      // action is passed to getX and getY, which take a pointer index.
				      ID  = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	                  x = event.getX(ID) - LeftMargin;     
	                  y = event.getY(ID) - TopMargin;
	              }
				  
				 for (int i = Images.size()-1; i > -1 ;i--){
					  
					  if (Images.get(i).Touchable){
					  
						  float left = Images.get(i).xpos;
						  float right = left + Images.get(i).width;
						  float top = Images.get(i).ypos;
						  float bottom = top+Images.get(i).height;
						  
						  // The comparisons are strict, so a touch exactly on an edge misses.
						  // Example: with xpos 100 and width 50, x must lie strictly between 100
						  // and 150, and x = 120 stores touchx 20.
						  if ((x < right) && (x >left) && (y < bottom) && (y > top)){
							  
							      float currx = x-left;
							      float curry = y-top;
							
							      Images.get(i).touchx = currx;
							      Images.get(i).touchy = curry;
							
							      if (Images.get(i).Enabled && Images.get(i).Visible && !IsTransparent(Images.get(i), currx, curry)){
									     Ritorno = Images.get(i).Nome;
									     // Setting i to -1 ends the walk after this sprite.
									     i = -1;
								  }
						  }
					  }
			
			      }

	    }
    
    return Ritorno;
    }
   
   
    /**
     * Returns a sprite name under each pointer index, or null where there is none. For each
     * pointer the walk runs from the last index down, writing every hit box's name and touch
     * point. It stops at the first visible sprite that is solid at that point, so that sprite's
     * name is kept; otherwise the lowest-index hit wins. Unlike ontouch, Enabled is not checked,
     * and the coordinates are truncated to int before the test.
     */
    public String[] onmove(MotionEvent event){
      	 int ID = 0;
      	 int x = 0;
         int y = 0;
         String[] Oggetti = new String[event.getPointerCount()];
         
          for (ID = 0; ID < event.getPointerCount(); ID++){

                  x = (int) event.getX(ID) - LeftMargin;     
                  y = (int) event.getY(ID) - TopMargin; 
          		
  					 for (int i = Images.size()-1; i > -1 ;i--){
  						
  						  if (Images.get(i).Touchable){
  						  
  							  float left = Images.get(i).xpos;
  							  float right = left + Images.get(i).width;
  							  float top = Images.get(i).ypos;
  							  float bottom = top+Images.get(i).height;
  							  if ((x < right) && (x >left) && (y < bottom) && (y > top)){

								      float currx = x-left;
								      float curry = y-top;

								      Images.get(i).touchx = currx;
								      Images.get(i).touchy = curry;

								      String NomeOggetto = Images.get(i).Nome;
								      Oggetti[ID] = NomeOggetto;

								      if (Images.get(i).Visible && !IsTransparent(Images.get(i), currx, curry)){
										      i = -1;
										  } 
  							  }
  						  } 
                        }
      
          }
          
            
          return Oggetti;
     }
	 
	 /**
	  * Sets DisabledOnFinish, which Animate reads to disable the sprite when its last non-looping
	  * run ends.
	  */
	 public void SetDisabledOnFinish(String soggetto, boolean hide){
		 
		 Image2D oggetto = new Image2D();
		 
		 for (int i = 0; i < Images.size() ;i++){
            if (Images.get(i).Nome.equals(soggetto)){
                  oggetto =  Images.get(i);
                  oggetto.DisabledOnFinish = hide;
                  i = Images.size();
                    } 
          } 	 
	 }
	 
	 /**
	  * This method and the name-based setters and getters around it affect only the first sprite
	  * with the given name; unknown names change nothing, and the getters return false for them.
	  */
	 public void SetVisibility(String soggetto, boolean visible){
		 Image2D oggetto = new Image2D();
		 for (int i = 0; i < Images.size() ;i++){
             if (Images.get(i).Nome.equals(soggetto)){
                   oggetto =  Images.get(i);
                   oggetto.Visible = visible;
                   i = Images.size();
                 }
           }    
	 }
	 
	 /**
	  * Enabled gates both drawing and frame advance in Animate and the hit result of ontouch.
	  */
	 public void SetEnabled(String soggetto, boolean enabled){
		 Image2D oggetto = new Image2D();
		 for (int i = 0; i < Images.size() ;i++){
             if (Images.get(i).Nome.equals(soggetto)){
                   oggetto =  Images.get(i);
                   oggetto.Enabled = enabled;
                   i = Images.size();
                 }
           }    
	 }
	 
	 public boolean GetEnabled(String soggetto){
		 Image2D oggetto = new Image2D();
		 boolean value = false;
		 for (int i = 0; i < Images.size() ;i++){
             if (Images.get(i).Nome.equals(soggetto)){
                   oggetto =  Images.get(i);
                   value = oggetto.Enabled;
                   i = Images.size();
                 }
           }    
		 
		 return value;
	 }
	 
	 public boolean GetVisibility(String soggetto){
		 Image2D oggetto = new Image2D();
		 boolean value = false;
		 for (int i = 0; i < Images.size() ;i++){
             if (Images.get(i).Nome.equals(soggetto)){
                   oggetto =  Images.get(i);
                   value = oggetto.Visible;
                   i = Images.size();
                 }
           }    
		 
		 return value;
	 }
	 
	 public boolean GetAnimate(String soggetto){
		 Image2D oggetto = new Image2D();
		 boolean value = false;
		 for (int i = 0; i < Images.size() ;i++){
             if (Images.get(i).Nome.equals(soggetto)){
                   oggetto =  Images.get(i);
                   value = oggetto.Animate;
                   i = Images.size();
                 }
           }   
		 
		 return value;
	 }
	 
	 /**
	  * repeat counts extra runs of a non-looping animation: Animate decrements it at the end of
	  * each run and stops once it would drop below 0.
	  */
	 public void SetRepeat(String soggetto, int number){
		 Image2D oggetto = new Image2D();
		 for (int i = 0; i < Images.size() ;i++){
             if (Images.get(i).Nome.equals(soggetto)){
                   oggetto =  Images.get(i);
                   oggetto.repeat = number;
                   i = Images.size();
                 }
           }   
	 }
	 
	 
	 /**
	  * FrameCount is reset so the animation restarts from its first frame.
	  */
	 public void SetAnimate(String soggetto, boolean animate){
		 Image2D oggetto = new Image2D();
		 for (int i = 0; i < Images.size() ;i++){
             if (Images.get(i).Nome.equals(soggetto)){
                   oggetto =  Images.get(i);
                   oggetto.FrameCount = 0;
                   oggetto.Animate = animate;
                   i = Images.size();
                 }
           }    
	 }
	 
	 
	 /**
	  * Untouchable sprites are skipped by both ontouch and onmove, so they never receive touch
	  * coordinates.
	  */
	 public void SetTouchable(String soggetto, boolean touchable){
		 Image2D oggetto = new Image2D();
		 for (int i = 0; i < Images.size() ;i++){
             if (Images.get(i).Nome.equals(soggetto)){
                   oggetto =  Images.get(i);
                   oggetto.Touchable = touchable;
                   i = Images.size();
                 }
           }    
	 }
	 

     /**
      * Only stores the size; the viewport and projection change only on the next GLInit.
      */
     public void SetDimensions(int altezza, int larghezza){
   	  
   	  Altezza = altezza;
   	  Larghezza = larghezza;
   	  
    }
	 
	 /**
	  * Draws one frame of the named sprite with its top-left at pixel (x, y) and a size of width x
	  * height, and advances its animation clock; returns false only when no sprite has that name.
	  * It marks the sprite visible and stores the position that touch handling tests, even when
	  * nothing is drawn. With Base true, the sprite shows FrameBase until its Animate flag is on
	  * and then plays its frames; with Base false, it cycles frames on every call.
	  */
	 public boolean Animate(String soggetto, boolean Base, float width, float height, float rotazione, float x, float y, boolean flipH, boolean flipV, long fps, boolean loop){
		 
		 long newtime = System.currentTimeMillis();
	   	  int frames = 1;
	   	  Image2D oggetto = new Image2D();
	   	  boolean trovato = false;
	   	  for (int i = 0; i < Images.size(); i++){
	   		  if (Images.get(i).Nome.equals(soggetto)){
	   			  oggetto = Images.get(i);
	   			  frames = Images.get(i).frames;
	   			  trovato = true;
	   			  i = Images.size();
	   		  }
	   	  }
	   	  
	   	  if (!trovato) return false;
	  
		   	  oggetto.Visible = true;
	
		   	  oggetto.xpos = x;
		   	  oggetto.ypos = y;
		   	  oggetto.setDimensions(width, height);
	

		   	  // Disabled sprites are neither drawn nor advanced, so FrameCount stays where it
		   	  // stopped.
		   	  if (oggetto.Enabled){
		         GL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		         GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		         GL.glVertexPointer(3, GL10.GL_FLOAT, 0, oggetto.vertexBuffer);
		         GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, oggetto.textureBuffer);
		   		  
		   		    // Minimum frame interval in milliseconds. fps must be positive, since 0 makes
		   		    // the long division throw ArithmeticException. Example: fps 25 gives a step of
		   		    // 40, so a frame advances only when more than 40 ms have passed since oldtime.
		   		    long step = 1000 / fps;
		   		  	if ((newtime-oggetto.oldtime) > step){
		   		  	oggetto.oldtime = newtime;
		   		  		// A resting base sprite is held at frame 0, so its next run starts from
		   		  		// the first frame.
		   		  		if (!Base | oggetto.Animate) {
		   		  			oggetto.FrameCount++;
	
		   		  			// The sprite's own loop field is tested here. Example: with frames 4,
		   		  			// loop off and repeat 1, the fourth advance wraps to 0 and drops
		   		  			// repeat to 0, so the run starts again; the next wrap drops repeat to
		   		  			// -1, which clamps to 0 and stops, so the frames play repeat + 1
		   		  			// times.
		   		  			if (oggetto.FrameCount >= frames) {
		   		  				oggetto.FrameCount = 0;
		   		  				oggetto.Animate = false;
		   		  				if (!oggetto.loop) {
		   		  				oggetto.repeat--;
		   		  					if (oggetto.repeat < 0) {
		   		  						oggetto.repeat = 0;
		   		  						oggetto.Animate = false;
		   		  						if (oggetto.DisabledOnFinish) oggetto.Enabled = false;
		   		  					} else {
		   		  						oggetto.FrameCount = 0;
		   		  						oggetto.Animate = true;
		   		  					}
		   	
		   		  				} else oggetto.Animate = true;
		   		  			      }
		   		  		    } else oggetto.FrameCount = 0;
		   		  	   }	    
	
		   		  	  int valore = 0;
		   		  	  boolean exit = false;
		   		
		   		  	  // A resting base sprite binds FrameBase, and every other case binds the
		   		  	  // frame at FrameCount; an empty name or an empty frame list skips drawing.
		   		  	  // nametopos returns 0 for a name it cannot find, and that value is bound as
		   		  	  // texture name 0.
		   		  	  if (!oggetto.Animate & Base) {
		   		   
		   		  		if (oggetto.FrameBase.equals("")) exit = true;
		   		  			valore = nametopos(oggetto.FrameBase);
		   		  	  } else if (oggetto.Immagini.size()>0) {
		   		  		  if (oggetto.Immagini.get(oggetto.FrameCount).equals("")) exit = true; 
		   		  			  valore = nametopos(oggetto.Immagini.get(oggetto.FrameCount));
		   		  	  } else {
		   		  	    exit = true;  
		   		  	  }
		 	   
		   	          if (!exit) {
		   		  	
		   		  		  	     GL.glPushMatrix();
		   		  			     GL.glBindTexture(GL10.GL_TEXTURE_2D, valore);
		   				         // The quad is scaled to the sprite's share of the screen. Because
		   				         // glTranslatef comes after glScalef, its offset is scaled too, so
		   				         // the offsets below are divided by the same factors.
		   				         GL.glScalef(width/Larghezza, height/Altezza, 0.0F);
	   				    
		   				         // Example: with Larghezza 240, width 60 and x 0, f = (0 - 120 +
		   				         // 30) / 120 / 0.25 = -3, which is -0.75 after scaling, the centre
		   				         // 30 px from the left edge.
		   				         float f = (x + (-1.0F * (Larghezza / 2.0F) + width / 2.0F)) / (Larghezza / 2.0F) / (width / Larghezza);
		   				         float f1 = y + oggetto.yScroll; 
		   				         // The same conversion for y, flipped so that y grows downward
		   				         // from the top and shifted by the sprite's yScroll. Example: with
		   				         // Altezza 320, height 80 and f1 0, f2 = (-160 + 40 + 240) / 160 /
		   				         // 0.25 = 3, which is 0.75 after scaling, the centre 40 px below
		   				         // the top.
		   				         float f2 = (-1.0F * (Altezza / 2.0F) + height / 2.0F + (Altezza - f1 - height)) / (Altezza / 2.0F) / (height / Altezza);

		   				    
		   			    	     GL.glTranslatef(f, f2, 0.0F);
		   				    
		   			    	     // Rotating by 360 - rotazione about z turns the sprite clockwise
		   			    	     // on screen by rotazione degrees.
		   			    	     if (rotazione != 0) 		   				  	     
		   			    	    	   GL.glRotatef(360F -rotazione, 0.0F, 0.0F, 1.0F);  	
	
		   	    	
		   			    	     if (flipH && flipV) 
		   		 			    	   GL.glRotatef(180F, 1.0F, 1.0F, 0.0F);   

		   			    	     // A single flip is a 180-degree turn about the vertical axis
		   			    	     // here, and about the horizontal axis below.
		   			    	     if (flipH && !flipV) 
		   		 			    	   GL.glRotatef(180F, 0.0F, 1.0F, 0.0F);   


		   			    	     if (!flipH && flipV) 
		   		 			    	   GL.glRotatef(180F, 1.0F, 0.0F, 0.0F);   
			   			    	 
		   			    	     GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, oggetto.NumeroVertici);
		   			    		
		   						 // Popping restores the modelview, so each sprite's transform
		   						 // starts from the same base.
		   						 GL.glPopMatrix();
	
		   		    }
		   		
		   	     }
		   	      
		   	      return true;
		   	  
	  }


  	 /**
  	  * Must run before any texture or label work. It stores the context and screen size, prepares
  	  * the decode options, resolves the package name for raw-resource lookup, configures GL and
  	  * empties Labels; sprites and textures already loaded are kept.
  	  */
  	 public void Init(GL10 gl, Context context, int altezza, int larghezza) {    
		  
		    mContext = context;    
		    
		    Altezza = altezza;
		    Larghezza = larghezza;
  
		    if (options == null) {
		    	options = new BitmapFactory.Options();
		    }

		    // Unscaled ARGB_8888 decoding keeps each resource's pixel size and its alpha channel,
		    // which the alpha hit test reads.
		    options.inScaled = false;     
		    options.inJustDecodeBounds = false;      
		    options.inDither = false;
		    options.inSampleSize = 1;
		    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	
		    manager = mContext.getPackageManager();
		    try {
		        // If the lookup throws, the exception is printed and packagename keeps its earlier
		        // value.
		        PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
		        packagename = info.packageName;	
		    } catch (Exception e){ System.out.println("Exception in Init() : e = " + e); } 
	
	        GLInit(gl);
	        
	        ClearLabelFonts();
	   }
  	 
  	/**
  	 * Loads the typeface from assets/fonts/FontFile in the given colour and builds a LabelEngine
  	 * for it under fontname at the given text size, using the GL field. Duplicate names are
  	 * allowed, but drawtext uses the first one.
  	 */
  	public void AddLabelFont(String fontname, String FontFile, int R, int G, int B, int size, int padx){
		
		InitPaint(mContext, FontFile, R, G, B);
	    LabelEngine numeri = new LabelEngine();
	    Labels.add(numeri);
	    mLabelPaint.setTextSize(size);
	    Labels.get(Labels.size()-1).initialize(GL, mLabelPaint, mFace, fontname, padx);
		
	}
	
	/**
	 * Removes only the first font with that name.
	 */
	public void RemoveLabelFonts(String Nome){
		
		for (int k = 0; k < Labels.size(); k++){
	    		
	    	if (Labels.get(k).FontName.equals(Nome)){	    		
	    		Labels.remove(k);
	    		k = Labels.size();
	    	}
	    }
	}
	
	public void ClearLabelFonts(){
	    
		Labels.clear();
		
	}

	  
  	//****** GESTIONE Paint 

  	public void InitPaint(Context context, String Fontname, int R, int G, int B) { 	
    	mContext = context;
    	// One Paint is shared by all fonts and label sets, and each call resets its colour, size
    	// and typeface, so its state belongs to whichever caller set it last.
    	if (mLabelPaint == null) mLabelPaint = new Paint();
    	mLabelPaint.setTextSize(200);
    	mLabelPaint.setAntiAlias(true);
    	mLabelPaint.setARGB(255, R, G, B);
    	// The face is also kept in mFace for the LabelEngine or LabelMaker built next.
    	mFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + Fontname);
    	mLabelPaint.setTypeface(mFace);
    }
	

  	
	/**
	 * Prebuilds a LabelMaker under fontname with one label per string. It is appended first
	 * because initlabels always fills the last entry of FontLabels.
	 */
	public void AddLabels(GL10 gl, String fontname, String FontFile, String[] Stringhe, int R, int G, int B, float size){
		
		InitPaint(mContext, FontFile, R, G, B);
    	LabelMaker label = new LabelMaker(true, 1024, 1024, mFace);
    	FontLabels.add(label);
   		FontLabels.get(FontLabels.size()-1).initialize(gl);
   		FontLabels.get(FontLabels.size()-1).Name = fontname;
   		initlabels(gl, Stringhe, R, G, B, size);
		
	}
  	
   /**
    * Adds each string between beginAdding and endAdding and records {string, label id} pairs in
    * StringLabels, so a label can be found by its text; duplicate strings get separate entries.
    */
   public void initlabels(GL10 gl, String[] Stringhe, int R, int G, int B, float size) {
	  String temp = "";
      int mLabel = -1;
      int indice = FontLabels.size()-1;
      mLabelPaint.setARGB(255, R, G, B);
      mLabelPaint.setTextSize(size);
      FontLabels.get(indice).beginAdding(gl);
      
	 //*** Generiamo una label per ogni stringa
      for (int k = 0; k < Stringhe.length; k++){
    	  temp = Stringhe[k];
    	  mLabel = FontLabels.get(indice).add(gl, temp, mLabelPaint, 3);
    	  String[] tempString = {temp,String.valueOf(mLabel)};
    	  FontLabels.get(indice).StringLabels.add(tempString);
      }

      FontLabels.get(indice).endAdding(gl);
	}

	  /**
	   * Draws testo with the first label font named FontName; an unknown font draws nothing. y is
	   * flipped against Altezza, and with Offset, x moves left by the label width times size; for
	   * example, width 40 and size 0.5 shift it by 20.
	   */
	  public void drawtext(String FontName, String testo, float x, float y,  float size, boolean Offset, String Justify) {    
	 
	       for (int K= 0; K<Labels.size(); K++){
			    	      if (Labels.get(K).FontName.equals(FontName)){
			      		    Labels.get(K).setValue(testo);
			      		    float offset = Labels.get(K).width();
			                if (Offset)
				                Labels.get(K).draw(GL, x-(offset*size), Altezza-y, Larghezza, Altezza, size, Justify);
				            else 
					            Labels.get(K).draw(GL, x, Altezza-y, Larghezza, Altezza, size, Justify);
			      		     K = Labels.size();
			                    }
			    			   
	      }

	  }
	  
	  /**
	   * Draws numero in decimal, so -12 is drawn as "-12".
	   */
	  public void DrawNumber(String FontName, int numero, float x, float y, float size, boolean offset, String Justify){

			
			drawtext(FontName, String.valueOf(numero), x, y, size, offset, Justify);
			
			
		}
	  

  //************************************************  GESTIONE IMMAGINI 2D ****************************************************//	  

	   public void loadGLTextures2(String ImageName, String[] Frames, String Framebase, boolean touchable, boolean eCheckAlpha, boolean AsFirstElement) {  
		   		   
		   // With AsFirstElement the sprite goes to index 0 and position stays 0. Only the
		   // addFirst line is under else, so the setup below runs in both cases.
		   int position = 0;
		   if (!AsFirstElement){
			    Images.add(new Image2D(Frames, Framebase));
		        position = Images.size()-1;
		   } else
			    Images.addFirst(new Image2D(Frames, Framebase));
				Images.get(position).Nome = ImageName;
				Images.get(position).Touchable = touchable;
				Images.get(position).CheckAlpha = eCheckAlpha;
   	   	   
				// An empty Framebase means no base texture is loaded.
				if(!Framebase.equals("")) {
						if (eCheckAlpha){
							
								// AddImage registers the base bitmap under the sprite's own name
								// and returns its alpha copy only on a first load.
								Bitmap bitmaptemp = AddImage(ImageName, Framebase, AsFirstElement);
								
								//*** Creiamo una bitmap per il controllo alfa sull'immagine (touchEvent)
								if (bitmaptemp != null){
									 Images.get(position).SetBitmap(bitmaptemp);
									 Images.get(position).OriginalWidth = bitmaptemp.getWidth();
									 Images.get(position).OriginalHeight = bitmaptemp.getHeight();
								} else {
									
									// This branch runs when the bitmap name was already loaded, or
									// its resource is missing. It borrows the bitmap of another
									// image with the same FrameBase; when none has one, the image
									// is hit-tested without alpha.
									Bitmap bitmaptemp2 = BitmapFromImages(Framebase, AsFirstElement);
									Images.get(position).SetBitmap(bitmaptemp2);
									if (bitmaptemp2 != null){
										Images.get(position).OriginalWidth = bitmaptemp2.getWidth();
										Images.get(position).OriginalHeight = bitmaptemp2.getHeight();
									} else Images.get(position).CheckAlpha = false;
								}
								
						} else {
							AddImage(ImageName, Framebase, AsFirstElement);
						}
				}
	   	   
	     // Each frame is registered under its own bitmap name, so repeated frame names share one
	     // texture.
	     if (Frames != null) for (int i = 0;i<Frames.length; i++){
	    	 AddImage(Frames[i], Frames[i], AsFirstElement);
		  }
     
	  }
	   
	   /**
	    * Returns the texture name of the first entry whose bitmap name matches, or -1; AddImage
	    * uses it to reuse textures.
	    */
	   public int CheckIfImageExist(String NomeImmagine){
		 for (int i = 0; i <NomiImmagini.size(); i++){  
	    	  if (NomiImmagini.get(i)[1].equals(NomeImmagine)){
	    		  return Integer.valueOf(NomiImmagini.get(i)[2]); 
	    	  }
	      }
		return -1;
	   }
	   
	   /**
	    * Returns the alpha bitmap of a sprite with this FrameBase, searching from the front, or
	    * from the back with AsFirstElement; null when no sprite has one. The back-to-front walk
	    * skips index 0, which is where loadGLTextures2 has just put the sprite being built.
	    */
	   public Bitmap BitmapFromImages(String NomeImmagine, boolean AsFirstElement){
		   
		   if (!AsFirstElement){
			   
		      for (int i = 0; i < Images.size(); i++){
			     
			        if (Images.get(i).FrameBase.equals(NomeImmagine) && Images.get(i).immagine != null)
			    	    return Images.get(i).immagine;
		   
		      }
		   } else for (int i = Images.size()-1; i > 0; i--){
			   
			   if (Images.get(i).FrameBase.equals(NomeImmagine) && Images.get(i).immagine != null)
			    	    return Images.get(i).immagine;
			   
		   }
		   
	      return null;
	   }
   
		   /**
		    * Drops every sprite and name entry called soggetto and loads it again from the
		    * FrameBase of the lowest-index removed sprite, now touchable and alpha-checked with no
		    * frames. A bitmap name still registered by another entry reuses that texture. If no
		    * sprite had the name, or its FrameBase was empty, nothing is reloaded.
		    */
		   public void ReloadGLTexture(String soggetto, boolean AsFirstElement){
			   
			   String Framebase = "";
			   // Both lists are walked from the end, so removing an entry skips none.
			   for (int i = NomiImmagini.size()-1; i > -1; i--){  
		    	  if (NomiImmagini.get(i)[0].equals(soggetto))
		    		  NomiImmagini.remove(i); 
		      }
			   
		      for (int k = Images.size()-1; k > -1; k--){
		    	  if (Images.get(k).Nome.equals(soggetto)){
		    		  Framebase = Images.get(k).FrameBase;
		    		  Images.remove(k);
		    	  }
		      } 
		      
		      if(!Framebase.equals("")) 
		    	   loadGLTextures2(soggetto, null, Framebase, true, true, AsFirstElement);
		      
		      
		   }
		   
		   /**
		    * Only renames the FrameBase of the first matching sprite. Nothing is decoded, so
		    * Animate binds the texture of that name only if it is already registered, and texture
		    * name 0 otherwise.
		    */
		   public void ReloadGLTexturesSimple(String soggetto, String Framebase){
			   
			      //*** Modifica il nome del framebase
			   
			      for (int k = 0; k < Images.size(); k++){
			    	  if (Images.get(k).Nome.equals(soggetto)){
			    		  Images.get(k).FrameBase = Framebase;
			    		  k = Images.size();
			    	  }
			      }
			      
			   
		   }

	   
	       /**
	        * Swaps the images behind soggetto while keeping their GL texture names. For the base,
	        * each name entry called soggetto gets the new bitmap name, and the old bitmap's
	        * texture is refilled once with Framebase. For frames, in the first sprite of that
	        * name, each Frames[ii] replaces frame ii and refills the old frame's texture once;
	        * Frames must not be longer than the sprite's frame list.
	        */
	       public void ReloadGLTextures2(GL10 gl, String soggetto, String[] Frames, String Framebase, boolean touchable, boolean eCheckAlpha){
	    	  
	    	  boolean trovato = false;
	    	if(!Framebase.equals("")) {
	    		
	    	  for (int i = 0; i < NomiImmagini.size(); i++){
	    		  
	    		  if (NomiImmagini.get(i)[0].equals(soggetto)){
	    			 
	    			  //*** Ricarichiamo la texture esistente con la nuova immagine
	    			  String oldframe = NomiImmagini.get(i)[1];
	    			  // Looked up before the entry is renamed, so the old bitmap name still finds
	    			  // its texture.
	    			  int check = CheckIfImageExist(oldframe);
	    			  NomiImmagini.get(i)[1] = Framebase;
	    			  if (!trovato & check != -1) {
	    				  ReAddImage(gl, check, Framebase);
	    				  trovato = true;
	    			  }
	    			  
	    			  Image2D oggetto = new Image2D();
	    	    	  for (int k = 0; k < Images.size(); k++){
		    	      if (Images.get(k).Nome.equals(soggetto)){
		    		  oggetto = Images.get(k);
		    		  oggetto.FrameBase = Framebase;
		    		  k = Images.size();
		    	      }
	    	    	  }
		    	    		      
	    		  } 
	    	 }
	    	       
	    		  
	      }
	      if (Frames != null) {
	    	  
	    	  Image2D oggetto = new Image2D();
	    	  for (int k = 0; k < Images.size(); k++){
		    	      if (Images.get(k).Nome.equals(soggetto)){
		    		      oggetto = Images.get(k);
		    		      k = Images.size();
		    	          for (int ii = 0;ii<Frames.length; ii++) {
		    	    	 
		    	    	      String Immagineold = oggetto.Immagini.get(ii);
		    	    	      oggetto.Immagini.set(ii, Frames[ii]);
		    	    	      trovato = false;
		    	    	      
		    	    	    	  for (int i = 0; i < NomiImmagini.size(); i++){  
		    	    		    	if (NomiImmagini.get(i)[0].equals(Immagineold)){
		    	    		    		String s = NomiImmagini.get(i)[1];
			    	    			    int check = CheckIfImageExist(Immagineold);	 
			    	    			    // Both fields take the new frame name, so nametopos and
			    	    			    // later reloads find the refilled texture under it.
			    	    			    NomiImmagini.get(i)[0] = Frames[ii];
			    	    			    NomiImmagini.get(i)[1] = Frames[ii];
			    	    			    if (!trovato & check != -1) {
			    	    			    	ReAddImage(gl, check, Frames[ii]);
			    	    				    trovato = true;
			    	    				    }
		    	    		       }
		    	    		}
		    	    	  
		      
	    	          }
		      
	    	      } 
	      
	      }
      
	      }
	       }
	       
	       /**
	        * Uploads into texture name ID, scaled to powers of two as in AddImage. A missing resource
	        * (id 0) makes openRawResource throw.
	        */
	       public void ReAddImage(GL10 gl, int ID, String ImageBitmap){
	    	   
	    	   	    int resourceId = mContext.getResources().getIdentifier(ImageBitmap, "raw", packagename);
	    		InputStream is = mContext.getResources().openRawResource(resourceId);
			    Bitmap bitmap = ScaleImagePower2(BitmapFactory.decodeStream(is, null, options));
			    try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			    gl.glBindTexture(GL10.GL_TEXTURE_2D, ID);
				//**** Filtering
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				// Load the bitmap into the bound texture.
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				// Unlike AddImage, no copy is kept, so sprites keep their previous alpha bitmap.
				bitmap.recycle();
	    	   
	       }
  
     
       /**
        * Copies the list into an int array in iteration order. An empty list gives an empty array,
        * and a null element throws NullPointerException on unboxing.
        */
       public static int[] ConvertIntegers(List<Integer> integers)
       {
           int[] ret = new int[integers.size()];
           Iterator<Integer> iterator = integers.iterator();
           for (int i = 0; i < ret.length; i++)
           {
               ret[i] = iterator.next().intValue();
           }
           return ret;
       }




	  //***** nametopos tramuta il nome della texture nel numero corrispondente 

	  public int nametopos(String nome) {
		  // Returns the texture name of the first entry whose bitmap name matches. An empty or
		  // unregistered name gives 0 rather than CheckIfImageExist's -1, and Animate binds that
		  // value as it is.
		  int numero = 0;
		  
		  if (!nome.equals("")){
		       for (int i = 0; i <NomiImmagini.size(); i++){
	    	       if (NomiImmagini.get(i)[1].equals(nome)){
	    		    numero = Integer.valueOf(NomiImmagini.get(i)[2]);
	    		    i = NomiImmagini.size();
	    	       } 
	       }
	    
	       return numero;
		  }  else return numero; 
	  }

	  
}
