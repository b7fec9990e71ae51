/*
 * Builds gallery menu tiles. LoadImages turns each icon resource into a bitmap with a faded,
 * upside-down copy of its lower quarter below it and its title drawn over that copy. getView then
 * shows the prepared bitmap in an ImageView sized from the screen width. LoadImages must run
 * before the gallery asks for views, because until then every BitmapMenu slot is null. Icons and
 * titles are paired by index.
 */
package com.solvovo.motore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class MainMenuAdapter extends BaseAdapter {

	  /** The parent context */
	  private Context myContext;

	  /** Simple Constructor saving the 'parent' context.*/
	  public MainMenuAdapter(Context c, int[] mIcons, String[] mTitleStrings) {
	    this.myContext = c;
	    this.IconeMenu = mIcons;
	    this.Nomimenu = mTitleStrings;
	    BitmapMenu =new Bitmap[mIcons.length];
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)myContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Two tiles fit across after 140 pixels of margin. A 1080-pixel screen gives itemWidth 470
        // and itemHeight 470+4+117 = 591, matching a built tile's layout for a square icon.
        itemWidth=(metrics.widthPixels- 140)/2;
        itemHeight=itemWidth+4+itemWidth/4;
	  }
	  //array della icone
	  private int[] IconeMenu;
	  
	  /**
	   * Must hold at least as many titles as IconeMenu has icons, or LoadImages indexes past its
	   * end.
	   */
	  String[] Nomimenu;
	  
	  private int itemWidth;
	  private int itemHeight;
	  
      private Bitmap[] BitmapMenu;
	  
      public final boolean LoadImages()
      {
    	     int cont=0;
    	     for (int mim : IconeMenu)
    	     { 
 			 
    		  Bitmap rawIcon =BitmapFactory.decodeResource(myContext.getResources(), mim);
 			 
              int width = rawIcon.getWidth();
              int height = rawIcon.getHeight();

              Matrix matrix = new Matrix();
              matrix.preScale(1, -1);

              // Scaling by (1,-1) mirrors the bottom quarter. A 200x200 icon gives a 200x50 strip
              // taken from y 150, placed at y 204 in a 200x254 tile after a 4-pixel transparent
              // gap.
              Bitmap mbitmap = Bitmap.createBitmap(rawIcon, 0, height * 3/ 4, width, height / 4, matrix, false);
              Bitmap ibitmap = Bitmap.createBitmap(width, height + 4 + height / 4, Bitmap.Config.ARGB_8888);

              Canvas cs = new Canvas(ibitmap);

              cs.drawBitmap(rawIcon, 0, 0, null);

              cs.drawBitmap(mbitmap, 0, height + 4, null);
            
              Paint paint = new  Paint();
              paint.setAntiAlias(false);
              paint.setShader(new LinearGradient(0, rawIcon.getHeight()+4, 0, ibitmap.getHeight(), 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.MIRROR));
              
              // DST_IN keeps the reflection's colours but multiplies their alpha by the
              // gradient's. That alpha runs from 0x70, about 44%, at the strip's top to 0 at its
              // bottom, so the reflection fades out.
              paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

              cs.drawRect(0, height + 4, width, ibitmap.getHeight(), paint);
              
              Paint textPaint = new Paint();
              textPaint.setDither(true);
              textPaint.setAntiAlias(true);
              textPaint.setTextSize(60);
              textPaint.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
              textPaint.setColor(Color.WHITE);
              String titolo=Nomimenu[cont];
              float textWidth = textPaint.measureText(titolo);
              // Centred horizontally, with its baseline at five quarters of the icon height inside
              // the reflection strip. It is drawn after the fade, so it stays opaque.
              cs.drawText(titolo, (width-textWidth)/2, height*5/4, textPaint);
               
			 BitmapMenu[cont]=ibitmap;
    	      
			 cont++;
    	     
    	     }
    	     return true;
      }
    
      public final int getCount() {
	        return IconeMenu.length;
	  }

	  /**
	   * @param position the position of the item to return
	   */
	  public final Object getItem(int position) {
	        //return the current selected item for the parent
	       // it's up to you what to return here, in most cases you wont need this
	        // so I just return position
	        return position;
	  }

	  /**
	   * @see android.widget.SpinnerAdapter#getItemId(int)
	   */
	  public final long getItemId(int position) {
	        return position;
	  }

	  /**
	   * @see android.widget.SpinnerAdapter#getView(int, android.view.View, android.view.ViewGroup)
	   */
	  public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = (ImageView) convertView;
		// Layout params are set only on a newly created view; a recycled ImageView keeps its
		// earlier size.
		if(i == null){ i = new ImageView(myContext);
		i.setLayoutParams(new Gallery.LayoutParams(itemWidth,itemHeight));}
        i.setImageBitmap(BitmapMenu[position]);
	     return i;
}
}
