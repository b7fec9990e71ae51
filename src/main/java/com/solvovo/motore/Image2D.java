/*
 * Holds the state of one drawable sprite: its bitmap, position, size, display flags and the names
 * of its animation frames, plus direct float buffers of a unit quad and its texture coordinates
 * for OpenGL drawing. The frame-list constructor builds both buffers and records each frame name.
 * GetCurrentFrameName picks the name to load from FrameCount, and setDimensions keeps the ratio of
 * original to current size in step with the size.
 */
package com.solvovo.motore;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class Image2D {

	public  Bitmap immagine;
	public float xpos;
	public float ypos;
	public ArrayList<String> Immagini = new ArrayList<String>();
	public int FrameCount=0;
	public long oldtime=0;	
	public int yScroll=0;	
	public float width=100;	
	public float height=100;
	public float OriginalWidth=100;	
	public float OriginalHeight=100;	
	public boolean Enabled=true;
	public boolean direction=true;
	public boolean Animate=false;
	public boolean loop=false;
	public boolean Visible=true;
	public boolean DisabledOnFinish=false;
	public boolean Touchable=true;	
	public boolean CheckAlpha=true;	
	public String Nome="";
	public int frames=1;
	public String FrameBase ="";
	public int repeat=0;
	float ratiox=1;
	float ratioy=1;
	public float touchx=0;
	public float touchy=0;
	
	public float[] verticesCoord = { -1.0f, -1.0f,  0.0f, // V1 - bottom left
    					      -1.0f,  1.0f,  0.0f, // V2 - top left
    					       1.0f, -1.0f,  0.0f, // V3 - bottom right
    					       1.0f,  1.0f,  0.0f};// V4 - top right
    /**
     * Texture v runs opposite to vertex y, so the top row of the bitmap lands on the top vertices
     * of the quad.
     */
    private float[] textureCoord = {0.0f, 1.0f, 
    								0.0f, 0.0f, 
    								1.0f, 1.0f, 
    								1.0f, 0.0f }; 
    
	public  FloatBuffer vertexBuffer;
	int NumeroVertici;	
	public  FloatBuffer textureBuffer;

    /**
     * Leaves both buffers null; only the frame-list constructor creates them.
     */
    public Image2D()
    {
    	
    }
    
    public Image2D(String[] Frames, String framebase)
    {
    	
    	
    	// a float is 4 bytes, therefore we multiply the number of 
    	// vertices with 4.
    	ByteBuffer vbb = ByteBuffer.allocateDirect(verticesCoord.length * 4);
    	// Native byte order is what the GL driver reads, and position(0) rewinds the buffer after
    	// the put so drawing starts at the first vertex.
    	vbb.order(ByteOrder.nativeOrder());
    	vertexBuffer = vbb.asFloatBuffer();
    	vertexBuffer.put(verticesCoord);
    	// 12 floats / 3 = 4 vertices.
    	NumeroVertici=verticesCoord.length / 3;
    	vertexBuffer.position(0);
 
    	
    	
    	
    	
    	
    	ByteBuffer byteBuf = ByteBuffer.allocateDirect(textureCoord.length * 4);
    	byteBuf.order(ByteOrder.nativeOrder());
    	textureBuffer = byteBuf.asFloatBuffer();
    	textureBuffer.put(textureCoord);
    	textureBuffer.position(0);
        FrameBase=framebase;
        // frames ends up equal to the number of names given, or 0 when Frames is null.
        frames=0;
        if(Frames!=null)
        {
         for(int i=0;i<Frames.length;i++)
         {
         Immagini.add(Frames[i]);
         frames++;
         }
        }
    }
    
    
    public String GetCurrentFrameName()
    {
    	String Name;
    	// With exactly one frame, FrameBase names the image and the list is not used; otherwise
    	// FrameCount must be a valid index into Immagini.
    	if(frames==1)
    	{
    		Name= FrameBase;
    	} else
    	{
    		Name= Immagini.get(FrameCount);
    	}
    	return Name;
    }
   
    
    public void SetBitmap(Bitmap immagine)
	{	
		this.immagine=immagine;
	}
    
    
    public void setDimensions(float width,float height) 
    {      	
        this.width=width;
        this.height=height;        
        // Ratios are original over current, so an original width of 100 resized to 50 gives ratiox
        // 2.
        ratiox=OriginalWidth/width;
        ratioy=OriginalHeight/height;
    }

	
	
}
