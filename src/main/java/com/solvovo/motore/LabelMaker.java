package com.solvovo.motore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Atlas of text labels in one texture: labels are drawn into a bitmap row by row, the bitmap is
 * loaded into the texture, and each label is then drawn as its part of the texture.
 */
public class LabelMaker {

	public String Name = "";
	/** {text, label id} pairs, filled by GLEngine.initlabels. */
	public ArrayList<String[]> StringLabels = new ArrayList<String[]>();

	private boolean FullColor;
	private int StrikeWidth;
	private int StrikeHeight;
	private Typeface Face;
	private int TextureID = 0;
	private Bitmap Immagine;
	private Canvas Tela;
	private float U = 0;
	private float V = 0;
	private float AltezzaRiga = 0;
	/** One {x, y, width, height} rectangle of the atlas per label. */
	private ArrayList<float[]> Etichette = new ArrayList<float[]>();
	/**
	 * Eight floats of 4 bytes each: x and y for the 4 corners. Every draw call shares this buffer
	 * and the next one.
	 */
	private FloatBuffer Vertici = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	private FloatBuffer Coordinate = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

	public LabelMaker(boolean fullColor, int strikeWidth, int strikeHeight, Typeface face){
		FullColor = fullColor;
		StrikeWidth = strikeWidth;
		StrikeHeight = strikeHeight;
		Face = face;
	}

	public void initialize(GL10 gl){
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		TextureID = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TextureID);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	}

	public void shutdown(GL10 gl){
		// After shutdown the id is 0, so initialize must run again before labels are added or
		// drawn.
		gl.glDeleteTextures(1, new int[] {TextureID}, 0);
		TextureID = 0;
	}

	/**
	 * Starting over drops every earlier rectangle, so ids from before point at the new labels or
	 * at none.
	 */
	public void beginAdding(GL10 gl){
		// Without FullColor the atlas is ALPHA_8: it keeps only coverage, and the colour comes
		// from the GL state when drawing.
		Immagine = Bitmap.createBitmap(StrikeWidth, StrikeHeight, FullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);
		Tela = new Canvas(Immagine);
		Etichette.clear();
		U = 0;
		V = 0;
		AltezzaRiga = 0;
	}

	/**
	 * Draws the text at the next free place, padx wider than the text with the text in the middle,
	 * and returns the label's id.
	 */
	public int add(GL10 gl, String text, Paint paint, int padx){
		if (Face != null && paint.getTypeface() == null) paint.setTypeface(Face);
		// Ascent and descent are rounded up to whole pixels. For ascent 11.2 and descent 3.1 the
		// height is 12 + 4 = 16.
		float ascent = (float) Math.ceil(-paint.ascent());
		float width = paint.measureText(text) + padx;
		float height = ascent + (float) Math.ceil(paint.descent());
		// A label that would cross the right edge starts a new row below the tallest label of the
		// current row.
		if (U + width > StrikeWidth){
			U = 0;
			V += AltezzaRiga;
			AltezzaRiga = 0;
		}
		// Labels added earlier stay in the atlas. Calling add outside beginAdding and endAdding
		// fails here because Tela is null.
		if (width > StrikeWidth || V + height > StrikeHeight)
			throw new IllegalArgumentException("No room left in the label atlas for " + text);
		// drawText takes the baseline, so adding ascent puts the text's top at V.
		Tela.drawText(text, U + padx / 2f, V + ascent, paint);
		Etichette.add(new float[] {U, V, width, height});
		U += width;
		AltezzaRiga = Math.max(AltezzaRiga, height);
		// Ids run 0, 1, 2… in the order of add.
		return Etichette.size() - 1;
	}

	public float getWidth(int id){
		return Etichette.get(id)[2];
	}

	public void endAdding(GL10 gl){
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TextureID);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, Immagine, 0);
		// The bitmap is freed once it is in the texture. The rectangles stay, for getWidth and
		// draw.
		Immagine.recycle();
		Immagine = null;
		Tela = null;
	}

	/**
	 * Sets a projection of viewWidth by viewHeight pixels with y upward, as GLEngine.drawtext
	 * passes it.
	 */
	public void beginDrawing(GL10 gl, float viewWidth, float viewHeight){
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TextureID);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glOrthof(0.0f, viewWidth, 0.0f, viewHeight, 0.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public void draw(GL10 gl, float x, float y, int id, float size){
		float[] r = Etichette.get(id);
		// The label is scaled by size, so size 1 draws it at its atlas size in view pixels.
		float w = r[2] * size;
		float h = r[3] * size;
		Vertici.put(new float[] {x, y, x + w, y, x, y + h, x + w, y + h}).position(0);
		float u0 = r[0] / StrikeWidth, u1 = (r[0] + r[2]) / StrikeWidth;
		float v0 = r[1] / StrikeHeight, v1 = (r[1] + r[3]) / StrikeHeight;
		// Bitmap row 0 is at texture t=0, the top. The bottom corners take v1 and the top corners
		// v0, so the text stands upright in this y-up view.
		Coordinate.put(new float[] {u0, v1, u1, v1, u0, v0, u1, v0}).position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, Vertici);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, Coordinate);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Both matrices are popped, but the client states turned on in beginDrawing stay on.
	 */
	public void endDrawing(GL10 gl){
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
	}
}
