/*
 * Shows a compass needle that turns with the heading given to setAzimuth. A changed azimuth
 * invalidates the view, and onDraw then starts a 1 ms rotation of the needle from the old heading
 * to the new one. When that rotation ends, the needle's image matrix is rotated by the difference.
 * Subclasses supply the needle image, the reading text view and the layout params, which are
 * fetched and set up on the first draw that reaches them. directionFor maps degrees to one of
 * eight directions, and touching the reading toggles displayMode.
 */
package com.dallanex.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class CompassView extends ImageView implements View.OnTouchListener
{
	/**
	 * Called once, with the needle's current width and the computed target height; the result
	 * replaces the needle's layout params.
	 */
	protected abstract ViewGroup.LayoutParams createLayoutParams( int width , int height );

	public enum Direction
	{
		N , NE , E , SE , S , SW , W , NW;
	}

	public CompassView( Context context )
	{
		super( context );
	}

	public CompassView( Context context , AttributeSet attrs )
	{
		super( context , attrs );
	}

	public CompassView( Context context , AttributeSet attrs , int defStyle )
	{
		super( context , attrs , defStyle );
	}

	private boolean isNear( double val , double compare )
	{
		// The window is 3 degrees and inclusive, so 92.5 counts as near 90 and 93.5 does not.
		double margin = 3;
		double delta = Math.abs( val - compare );
		if ( delta <= margin )
			return true;
		else
			return false;
	}

	protected Direction directionFor( double val )
	{
		// A cardinal point wins within 3 degrees; otherwise the ranges below choose the direction.
		// So 45 gives NE, 357.5 gives N through 360, and any value above 363 gives null.
		if ( isNear( val , 0 ) || isNear( val , 360 ) )
			return Direction.N;
		else if ( isNear( val , 90 ) )
			return Direction.E;
		else if ( isNear( val , 180 ) )
			return Direction.S;
		else if ( isNear( val , 270 ) )
			return Direction.W;
		else if ( val < 90 )
			return Direction.NE;
		else if ( val < 180 )
			return Direction.SE;
		else if ( val < 270 )
			return Direction.SW;
		else if ( val < 360 )
			return Direction.NW;
		else
			return null;
	}

	public void setAzimuth( float azimuth )
	{
		// Keeping the old value lets onDraw animate from it, and an equal value skips the redraw.
		previousAzimuth = this.azimuth;
		this.azimuth = azimuth;
		if ( previousAzimuth != this.azimuth )
			invalidate();
	}

	private ImageView needleImage;
	private TextView readingTextView;
	private float azimuth = 0;
	private float previousAzimuth = 0;
	private String displayMode = "Azimuth";

	protected abstract ImageView getNeedleImage();
	protected abstract TextView getReadingTextView();

	@Override
	protected void onDraw( Canvas canvas )
	{
		// Any exception in this block is caught and ignored, and the rest of that draw is left
		// undone.
		try
		{
			super.onDraw( canvas );

			// The needle turns by 360 minus the heading, so a heading of 90 rotates it to 270.
			final float toAngle = 360 - azimuth;
			final float previousAngle = 360 - previousAzimuth;
			RotateAnimation rotation = new RotateAnimation( previousAngle , toAngle , RotateAnimation.RELATIVE_TO_SELF , 0.5f , Animation.RELATIVE_TO_SELF , 0.5f );
			rotation.setInterpolator( new LinearInterpolator() );
			// The turn lasts 1 ms and keeps its end state, so it is effectively immediate and
			// stays at the end angle.
			rotation.setDuration( 1 );
			rotation.setRepeatCount( 0 );
			rotation.setFillEnabled( true );
			rotation.setFillAfter( true );
			rotation.setAnimationListener( new Animation.AnimationListener()
			{
				public void onAnimationEnd( Animation animation )
				{
					Matrix matrix = new Matrix();
					needleImage.setScaleType( ScaleType.MATRIX );
					// This equals previousAzimuth minus azimuth, so going from 10 to 40 gives -30.
					// The rotation is about this view's centre, not the needle's.
					float angle = toAngle - previousAngle;
					Log.e( "compass" , "angle=" + angle );
					matrix.postRotate( angle , getWidth() / 2 , getHeight() / 2 );
					needleImage.setImageMatrix( matrix );
					needleImage.invalidate();
				}

				public void onAnimationRepeat( Animation animation )
				{
				}

				public void onAnimationStart( Animation animation )
				{
				}
			} );
			if ( needleImage == null )
			{
				needleImage = getNeedleImage();
				ViewGroup.LayoutParams lp = needleImage.getLayoutParams();
				final int maxSize = 300;
				final int targetDensity = 160;
				int screenHeight = getResources().getDisplayMetrics().heightPixels;
				// Scales 300 by density, so densityDpi 320 and scaledDensity 2 give 1200. Against
				// a 1080 px screen height that becomes 453.6, which is cut to 453.
				float targetWidth = getResources().getDisplayMetrics().densityDpi / (float) targetDensity * maxSize * getResources().getDisplayMetrics().scaledDensity;
				if ( targetWidth > screenHeight )
					targetWidth = screenHeight * 0.42f;
				// Only the height changes here; the width comes from the needle's existing params.
				lp = createLayoutParams( lp.width , (int) targetWidth );
				needleImage.setLayoutParams( lp );
				needleImage.invalidate();
				needleImage.setVisibility( VISIBLE );
			}

			needleImage.startAnimation( rotation );
			if ( readingTextView == null )
			{
				readingTextView = getReadingTextView();
				// The text view may be null; in that case it is fetched again on later draws until
				// one is returned.
				if ( readingTextView != null )
				{
					readingTextView.setOnTouchListener( this );
					readingTextView.setText( "" );
				}
			}
		}
		catch( Exception e )
		{
		}
	}

	public boolean onTouch( View v , MotionEvent event )
	{
		// Returning false leaves the touch unconsumed, and any other displayMode value stays as it
		// is.
		if ( displayMode.equals( "Azimuth" ) )
		{
			displayMode = "Quadrant";
			return false;
		}
		else if ( displayMode.equals( "Quadrant" ) )
		{
			displayMode = "Azimuth";
			return false;
		}
		else
			return false;
	}
}
