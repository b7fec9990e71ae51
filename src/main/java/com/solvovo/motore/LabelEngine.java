/*
 * Renders text in OpenGL by pre-rendering each character of a fixed set into one LabelMaker
 * texture atlas, then drawing a string glyph by glyph. initialize must run with a live GL context
 * before draw or width, since it fills the label ids and widths both of them read. setValue stores
 * the text that draw and width use.
 */
package com.solvovo.motore;

import android.graphics.Paint;
import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

public class LabelEngine {
	  	/**
	  	 * A character's index in this string is its index into mLabelId and mWidth.
	  	 */
	  	private static final String Caratteri="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-+:/*\u00b0% !.,[]()_";
	    private String mText="";   
	    private LabelMaker mLabelMaker = null;
	    private int[] mLabelId;
		private int[] mWidth;
		public  String FontName="";
		
	    public void initialize(GL10 gl,Paint paint, Typeface mFace,String Fontname,int padx) {

	        // Atlas height is the font's line height rounded up to a power of two; width covers
	        // all characters plus padx per character.
	        int h = roundUpPower2((int) Math.ceil(-paint.ascent()) + (int) Math.ceil(paint.descent()));
	        float gaptotal=Caratteri.length()*padx;
	        int w = roundUpPower2((int)(paint.measureText(Caratteri)+gaptotal));
	        mWidth=new int[Caratteri.length()];           
	        mLabelId=new int[Caratteri.length()];           

	        
	        
	        // A width above 4096 is halved into twice as many rows, keeping the area, e.g. 8192×32
	        // becomes 4096×64.
	        while(w>4096)
	        {
	        w=w/2;
	        h=h*2;
	        }
	        
	        
	        
	        mLabelMaker = new LabelMaker(true, w, h,mFace);
	        
	        
	        
	        mLabelMaker.initialize(gl);
	        mLabelMaker.beginAdding(gl);
	        
	        final int dimensione=Caratteri.length();
	        for(int i=0;i<dimensione;i++)
	        {
	        	String digit = Caratteri.substring(i, i+1);
		        mLabelId[i] = mLabelMaker.add(gl, digit, paint,padx);
		        // Widths are rounded up to whole pixels and drive the pen advance in draw and the
		        // sum in width.
		        mWidth[i] =  (int) Math.ceil(mLabelMaker.getWidth(i));
	        }
	        
	        mLabelMaker.endAdding(gl);	        
	        FontName=Fontname;	        
	        
	    }

	    public void shutdown(GL10 gl) {	       
	        mLabelMaker.shutdown(gl);
	        mLabelMaker = null;	       
	    }
	    
	    /**
	     * Smears the highest set bit of x−1 into all lower bits and adds one, giving the next
	     * power of two at or above x: 100 → 99 = 0b1100011 → 127 → 128, while 64 stays 64.
	     */
	    private int roundUpPower2(int x) {
	        x = x - 1;
	        x = x | (x >> 1);
	        x = x | (x >> 2);
	        x = x | (x >> 4);
	        x = x | (x >> 8);
	        x = x | (x >> 16);
	        return x + 1;
	    }
	    
	    
	    public void setValue(String value)
	    {
	    	mText=value;
	    }
	         
	    public void draw(GL10 gl, float x, float y,float mWidth1, float mHeight1,float size,String Justify) {


	        int length = mText.length();
	        // beginDrawing and endDrawing bracket every glyph draw for this string.
	        mLabelMaker.beginDrawing(gl, mWidth1, mHeight1);
	        int Posizione=0;
	        
	        if(Justify.equals("Left"))
	    	{
	    		
	            for (int i = 0; i < length; i++)
	            {
	            
	       		 char c = mText.charAt(i);
	       		 
	       		 
	       		 
	       		 Posizione=GetCharPosition(c);
	       		 mLabelMaker.draw(gl, x, y, mLabelId[Posizione],size);
	                x+=mWidth[Posizione]*size;
	            }
	    	}
	    	else if(Justify.equals("Right"))
	    	{
	    		 // Here x is the left edge of the last character; the loop walks backwards, moving
	    		 // left by the preceding character's width before drawing it.
	    		 for (int i = length-1; i >-1; i--) 
	    		 {	    		 
	    					char c = mText.charAt(i);	    				
	    				 	Posizione=GetCharPosition(c);
	    				    mLabelMaker.draw(gl, x, y, mLabelId[Posizione],size);	    				    
		                  
	    				    if(i>0)
	    				    {
			                char cprev = mText.charAt(i-1);	    				
		    				Posizione=GetCharPosition(cprev);
		                    x -=mWidth[Posizione]*size;
	    				    }
	    		 }	    		 
	    	}
	    	else if(Justify.equals("Center"))
	    	{
	    				int shift=0;
		    		 for (int i = length-1; i >-1; i--) 
		    		 {	    		 
		    					char c = mText.charAt(i);	    				
		    				 	Posizione=GetCharPosition(c);
		                        // Two glyphs of width 10 at size 2 give shift 40, so drawing
		                        // starts 20 left of x.
		                        shift= (int) (shift+ mWidth[Posizione]*size);
		    		 }	    		
		    		 x=x-(shift/2);
		    		 for (int i = 0; i < length; i++)
		    		 {
		    	       		 char c = mText.charAt(i);		    	               
		    	       		 Posizione=GetCharPosition(c);
		    	       		 mLabelMaker.draw(gl, x, y, mLabelId[Posizione],size);
		    	                x+=mWidth[Posizione]*size;
		    	    }	            
	    	}
	    	        
	        mLabelMaker.endDrawing(gl);
	        
	    }
	    
	    // Unknown characters fall back to the first glyph
	    private int GetCharPosition(char c)
	    {
	    	 int Posizione=0;
	 		 final int dimensione=Caratteri.length();
	        
	        for(int j=0;j<dimensione;j++)
	    	{
	        	if(Caratteri.charAt(j)==c)
	        	{
	        	  Posizione=j;
	    		  // Setting j to the end stops the search at the first match, so characters
	    		  // outside the set map to index 0.
	    		  j=dimensione;
	        	}
	    	}
	    	return Posizione;
	    	
	    }
	    
	       
	    
	    
	    public float width()
	    {
	    	float width=0;
	    	 int length = mText.length();
	    	 
	    	 int Posizione=0;
	    	 for (int i = 0; i < length; i++)
      		 {
	       		 char c = mText.charAt(i);
	       		 Posizione=GetCharPosition(c);

	                // This total is not multiplied by size, unlike the advances in draw.
	                width+=mWidth[Posizione];
	        }	         		 
	    	return width;
	    }
	    
	    
}
