/*
 * Resolves folder names through Cartella against the external storage root and reads, writes or
 * copies files there. It also measures two-pointer gestures and opens share and alert dialogs.
 * Both text readers pass their Reader to LeggiLinee, which gathers the lines and converts them
 * with StringArrayListToStringArray. Each writer calls mkdirs on its folder first. IOExceptions
 * are logged under the tag "Funzioni" and swallowed: readers then return an empty array, and
 * writers return without a word. The class has no fields, so its methods share no state and need
 * no call order.
 */
package com.solvovo.motore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Helpers of the engine for files on external storage, assets, pinch gestures, sharing and
 * messages. Every dir is a folder under Environment.getExternalStorageDirectory().
 */
public class Funzioni 
{
	
	/**
	 * Builds the path without touching the disk; the writers below call mkdirs on it themselves.
	 */
	private File Cartella(String dir)
	{
		return new File(Environment.getExternalStorageDirectory(),dir);
	}
	
	/**
	 * Base names, without the extension, of the files in dir that end in .ext.
	 */
	public String[] ListFilesInDirectory(String dir,String ext)
	{
		ArrayList<String> Nomi=new ArrayList<String>();
		// listFiles gives null for a missing folder or a plain file, and the check below turns
		// that into an empty result.
		File[] files=Cartella(dir).listFiles();
		if(files!=null)
		{
			for(int k=0;k<files.length;k++)
			{
				String nome=files[k].getName();
				// For "kit.txt" with ext "txt" the substring keeps 7 - 3 - 1 = 3 characters,
				// "kit"; folders are skipped even when their name ends that way.
				if(files[k].isFile()&&nome.endsWith("."+ext)) Nomi.add(nome.substring(0,nome.length()-ext.length()-1));
			}
		}
		return StringArrayListToStringArray(Nomi);
	}
	
	public String[] StringArrayListToStringArray(ArrayList<String> Lista)
	{
		return Lista.toArray(new String[Lista.size()]);
	}
	
	public String[] LoadFileFromAssetToStringArray(Context context,String file)
	{
		try
		{
			return LeggiLinee(new InputStreamReader(context.getAssets().open(file)));
		}
		catch(IOException e)
		{
			Log.e("Funzioni","asset "+file+": "+e);
			// A missing asset looks to the caller like a file with no lines.
			return new String[0];
		}
	}
	
	public String[] LoadFileFromSDToStringArray(Context context,String dir,String file)
	{
		try
		{
			return LeggiLinee(new FileReader(new File(Cartella(dir),file)));
		}
		catch(IOException e)
		{
			Log.e("Funzioni","file "+file+": "+e);
			return new String[0];
		}
	}
	
	private String[] LeggiLinee(Reader reader) throws IOException
	{
		ArrayList<String> Linee=new ArrayList<String>();
		BufferedReader buffreader=new BufferedReader(reader);
		// readLine drops line terminators and still returns a last line that has no newline.
		String line;
		while((line=buffreader.readLine())!=null) Linee.add(line);
		buffreader.close();
		return StringArrayListToStringArray(Linee);
	}
	
	public void SaveStringArrayToTXTOnSD(String[] linee,String nome,String dir,String ext)
	{
		File cartella=Cartella(dir);
		cartella.mkdirs();
		try
		{
			// An existing file is overwritten; println ends each line with the system line
			// separator.
			PrintWriter writer=new PrintWriter(new File(cartella,nome+"."+ext));
			for(int k=0;k<linee.length;k++) writer.println(linee[k]);
			writer.close();
		}
		catch(IOException e)
		{
			Log.e("Funzioni","save "+nome+": "+e);
		}
	}
	
	public boolean CheckIfFileExistFullPath(String path)
	{
		return new File(path).exists();
	}
	
	public void CopyFileFromAssetToSD(String asset,String destinazione,String dir,Context context)
	{
		File cartella=Cartella(dir);
		cartella.mkdirs();
		try
		{
			InputStream in=context.getAssets().open(asset);
			OutputStream out=new FileOutputStream(new File(cartella,destinazione));
			byte[] buffer=new byte[4096];
			int letti;
			while((letti=in.read(buffer))>0) out.write(buffer,0,letti);
			in.close();
			out.close();
		}
		catch(IOException e)
		{
			Log.e("Funzioni","copy "+asset+": "+e);
		}
	}
	
	/**
	 * Reads the frame, turns it upright (GL rows start at the bottom) and writes it scaled as
	 * dir/nome.jpg.
	 */
	public void ScreenShot(GL10 gl,int width,int height,int thumbW,int thumbH,String dir,String nome)
	{
		IntBuffer buffer=ByteBuffer.allocateDirect(width*height*4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
		gl.glReadPixels(0,0,width,height,GL10.GL_RGBA,GL10.GL_UNSIGNED_BYTE,buffer);
		int[] pixel=new int[width*height];
		for(int y=0;y<height;y++)
		{
			for(int x=0;x<width;x++)
			{
				// RGBA bytes read as a little-endian int are ABGR: red and blue change places.
				int p=buffer.get(y*width+x);
				// Example: the bytes R=11, G=22, B=33, A=44 (hex) read as 0x44332211 become
				// 0x44112233, which is ARGB. The row index flips, so GL row 0, the bottom, becomes
				// the last bitmap row.
				pixel[(height-1-y)*width+x]=(p&0xFF00FF00)|((p<<16)&0x00FF0000)|((p>>16)&0xFF);
			}
		}
		Bitmap immagine=Bitmap.createBitmap(pixel,width,height,Bitmap.Config.ARGB_8888);
		// The scaling is filtered, and the aspect ratio changes when thumbW by thumbH differs from
		// the frame's.
		Bitmap piccola=Bitmap.createScaledBitmap(immagine,thumbW,thumbH,true);
		File cartella=Cartella(dir);
		cartella.mkdirs();
		try
		{
			FileOutputStream out=new FileOutputStream(new File(cartella,nome+".jpg"));
			piccola.compress(Bitmap.CompressFormat.JPEG,90,out);
			out.close();
		}
		catch(IOException e)
		{
			Log.e("Funzioni","screenshot "+nome+": "+e);
		}
	}
	
	public float GetSpacingOnMoveEvent(MotionEvent event)
	{
		float x=event.getX(0)-event.getX(1);
		float y=event.getY(0)-event.getY(1);
		// Needs two pointers; pointers at (0,0) and (30,40) give 50.
		return (float)Math.sqrt(x*x+y*y);
	}
	
	/**
	 * Angle in radians of the line from pointer 0 to pointer 1.
	 */
	public float GetAngleOnMoveEvent(MotionEvent event)
	{
		// Screen y grows downward, so pointer 1 straight below pointer 0 gives π/2, a clockwise
		// quarter turn as seen.
		return (float)Math.atan2(event.getY(1)-event.getY(0),event.getX(1)-event.getX(0));
	}
	
	/**
	 * Opens the chooser for sending the text (its %n become line breaks) followed by the link, with
	 * dir/image attached.
	 */
	public void ShareTheApp(String link,String subject,String text,String dir,String image,Context context)
	{
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT,subject);
		// The link is appended with no separator, so the text needs its own trailing space or line
		// break.
		intent.putExtra(Intent.EXTRA_TEXT,text.replace("%n","\n")+link);
		intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(Cartella(dir),image)));
		context.startActivity(Intent.createChooser(intent,subject));
	}
	
	public void AlertMessage(String message,Context context)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("OK",null);
		builder.show();
	}
}
