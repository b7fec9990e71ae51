/*
 * A horizontal gallery that gives each ImageView child a static transform pushing it away from the
 * viewer in proportion to its distance from the gallery's padded centre, so off-centre items look
 * smaller. Both constructors switch on static transformations, which makes the framework call
 * getChildStaticTransformation for each child it draws. onSizeChanged caches the centre that this
 * method compares against, and flings are slowed horizontally.
 */
package com.solvovo.motore;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryFlow extends Gallery {
    private Camera camera = new Camera();
    /**
     * Multiplier turning the offset from centre, measured in child widths, into the depth passed
     * to transformImage.
     */
    private int scale = 60;
    private int centerX;

    public GalleryFlow(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    // Pushes the child back along the z axis, keeping it centred on its own middle
    private void transformImage(ImageView child, Transformation t, int rotationAngle) {
        camera.save();
        final Matrix imageMatrix = t.getMatrix();
        final int imageHeight = child.getLayoutParams().height;
        final int imageWidth = child.getLayoutParams().width;
        // Children right of centre give negative angles, so taking the magnitude makes both sides
        // recede equally.
        final int rotation = Math.abs(rotationAngle);
        camera.translate(0.0f, 0.0f, rotation);
        camera.getMatrix(imageMatrix);
        // Shifting by half the layout size before the camera matrix and back after it makes the
        // depth scaling happen about the image's middle instead of its top-left corner.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
        camera.restore();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {

        final int childCenter = child.getLeft()+child.getWidth()/2;
        final int childWidth = child.getWidth();
        final int rotationAngle;
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        // A child one full width left of centre gives 3 × 1 × 60 = 180.
        rotationAngle = (int) (3.0f * (centerX - childCenter) / childWidth * scale);
        if (childCenter == centerX) {
         
            transformImage((ImageView) child, t, 0);
            
        } else { 
            transformImage((ImageView) child, t, rotationAngle);
        }
        // On Jelly Bean and later the child is invalidated every pass so the transform keeps
        // following scroll position while active is true.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN && active)
        	child.invalidate();

        // Returning true tells the gallery to apply the transformation just filled in.
        return true;
    }
    boolean active=true;

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the horizontal velocity is cut to a quarter, so a fling travels a shorter distance.
        return super.onFling(e1, e2, velocityX/4, velocityY);
    }
    

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centre of the content area: width 480 with padding 20 left and 40 right gives (480 − 60)
        // / 2 + 20 = 230.
        centerX = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2 + this.getPaddingLeft();
        super.onSizeChanged(w, h, oldw, oldh);
    }


}
