/*
 * Displays one map image chosen by the 1-based id extra. The image is first shrunk to fit the
 * screen, then zoomed in by steps of 1.25 or out by steps of 0.8, and panned by dragging. It is
 * drawn through an ImageView matrix built from scaleX and scaleY. zoomLevel counts steps from the
 * fitted size so zoomIn and zoomOut can reset to fitScale at zero and disable their buttons four
 * steps out either way. Dragging scrolls the view by the finger's movement between touch events.
 */
package com.android.bibledrm;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import tw.org.twgbr.android.bibledrm.R;

public class MapView extends Activity {

    private ImageView mapImage;
    /**
     * Number of steps from the fitted size, kept between -4 and 4 by disabling the zoom buttons at
     * either end.
     */
    private int zoomLevel = 0;
    
	private Bitmap mapBitmap;
	private float scaleX = 1;
	private float scaleY = 1;
	private ImageButton zoomOutButton;
	private ImageButton zoomInButton;
	/**
	 * Scale that fits the image to the screen. It stays 1 when the image already fits, so it only
	 * ever shrinks.
	 */
	private double fitScale = 1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapview);
        
    	// 取出資料
    	Bundle bundle = getIntent().getExtras();
    	// The activity must be started with extras holding id, as MapList does.
    	int id = bundle.getInt("id");
    	
		String[] listMap = getResources().getStringArray(R.array.maplist);
        setTitle(listMap[id-1]);
        
        mapImage = (ImageView)findViewById(R.id.imageview);
        
        Resources res = getResources();
        // Looks up the drawable named map_ plus the id. getIdentifier returns 0 when there is
        // none, and openRawResource then throws Resources.NotFoundException.
        int resId = res.getIdentifier("map_"+id, "drawable", this.getPackageName());
        InputStream is = res.openRawResource(resId);
        mapBitmap = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
        try {
        	is.close();
        } catch (IOException e) {
        }
		
		// The scale should depend on what we read.
		int width = mapBitmap.getWidth();
		int height = mapBitmap.getHeight();
		
    	DisplayMetrics dm = new DisplayMetrics();
    	this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int screenWidth = dm.widthPixels;
    	int screenHeight = dm.heightPixels-60;
		
		// Wider images are fitted by height and others by width, against the display with 60
		// pixels taken off its height. Example: a 1600x3200 image on a 1080-wide screen gives
		// 1080/1600, so 0.675; a 1000x800 image on a 1920-high screen keeps 1.
		if(width > height){
			if(height > screenHeight){
				fitScale = (double)screenHeight / height;
			}
		}else{
			if(width > screenWidth){
				fitScale = (double)screenWidth / width;
			}
		}
		
		scaleY = scaleX = (float)fitScale;
		Matrix m = new Matrix();
		m.postScale((float)fitScale, (float)fitScale);
        
        mapImage.setImageBitmap(mapBitmap);
        mapImage.setImageMatrix(m);
        
        mapImage.setOnTouchListener(touchListener);
        
        zoomOutButton = (ImageButton)findViewById(R.id.myButton1);
        zoomInButton = (ImageButton)findViewById(R.id.myButton2);
        
        zoomOutButton.setOnClickListener(new OnClickListener(){
        	
			@Override
			public void onClick(View v) {
		        zoomOut();
			}
		});
        
        zoomInButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
		        zoomIn();
			}
		});
    }
    
	private void zoomIn(){
		zoomLevel++;
        // At level 0 the scale is set to fitScale directly instead of multiplied, so float
        // rounding from repeated steps does not build up. Every other step in multiplies by 1.25,
        // so level 4 is fitScale times about 2.44.
        if(zoomLevel == 0){
        	scaleX = (float)fitScale; 
        	scaleY = (float)fitScale;
        }else{
        	scaleX *= 1.25f;
        	scaleY *= 1.25f;
        }
        
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        mapImage.setImageMatrix(m);

        zoomOutButton.setEnabled(true);
        // Zooming in re-enables zoom out and disables zoom in once level 4 is reached.
        if(zoomLevel>=4){
        	zoomInButton.setEnabled(false);
        }
	}
	
	private void zoomOut(){
		zoomLevel--;
        if(zoomLevel == 0){
        	scaleX = (float)fitScale; 
        	scaleY = (float)fitScale;
        }else{
        	// Each step out multiplies by 0.8, the inverse of 1.25, so one step out undoes one
        	// step in; level -4 is fitScale times about 0.41.
        	scaleX *= 0.8f;
        	scaleY *= 0.8f;
        }
        
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        mapImage.setImageMatrix(m);
        
        zoomInButton.setEnabled(true);
        if(zoomLevel<=-4){
        	zoomOutButton.setEnabled(false);
        }
	}
	
	/**
	 * Position of the previous touch event, shared between the down, move and up cases.
	 */
	float lastTouchX;
	float lastTouchY;
    
    private OnTouchListener touchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			int action = e.getAction();
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
	            lastTouchX = e.getX();
	            lastTouchY = e.getY();
	            break;
	            
			case MotionEvent.ACTION_MOVE:
	            final float x = e.getX();
	            final float y = e.getY();
	            
	            // Calculate the distance moved
	            final float dx = lastTouchX - x;
	            final float dy = lastTouchY - y;
	            
	            // Move the object
	            mapImage.scrollBy((int)dx, (int)dy);

	            // Remember this touch position for the next move event
	            lastTouchX = x;
	            lastTouchY = y;
	            break;
	            
			// Applies any movement since the last move event; the stored position is not updated
			// because the gesture is ending.
			case MotionEvent.ACTION_UP:
	            final float upX = e.getX();
	            final float upY = e.getY();
	            
	            // Calculate the distance moved
	            final float upDx = lastTouchX - upX;
	            final float upDy = lastTouchY - upY;
	            
	            // Move the object
	            mapImage.scrollBy((int)upDx, (int)upDy);
	            break;
            default:
                break;
			}
			// Returning true consumes ACTION_DOWN, so the view keeps receiving the move and up
			// events of the gesture.
			return true;
		}
	};
}
