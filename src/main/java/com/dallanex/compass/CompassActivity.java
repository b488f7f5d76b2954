/*
 * Turns device sensor events into a compass heading and hands it to the CompassView that a
 * subclass supplies. onCreate looks up the orientation, magnetic-field and accelerometer sensors
 * and registers one shared listener. That listener uses the orientation sensor when there is one,
 * and otherwise uses the other two through the useFallback path. Each event is smoothed against
 * the previous reading of the same sensor type and turned into degrees. The heading is passed on
 * only if it is above 0.8 and below 360. onPause unregisters the listener and sets paused;
 * onResume registers it again and clears paused.
 */
package com.dallanex.compass;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

public abstract class CompassActivity extends Activity
{

	private class SensorListener implements SensorEventListener
	{
		// The last reading of each sensor, by sensor type.
		private SparseArray<float[]> lastValues = new SparseArray<float[]>();

		/**
		 * Moves each output element 55% of the way toward input, so output 110 and input 100 give
		 * 104.5. A null output returns input unchanged, and output must be at least as long as
		 * input.
		 */
		protected float[] lowPassFilter( float[] input , float[] output )
		{
			float ALPHA = 0.55f;

			if ( output == null )
				return input;
			for ( int i = 0 ; i < input.length ; i++ )
			{
				output[i] = output[i] + ALPHA * (input[i] - output[i] );
			}
			return output;
		}

		public void onAccuracyChanged( Sensor sensor , int accuracy )
		{
		}

		public void onSensorChanged( SensorEvent sensorEvent )
		{
			// Events that are still delivered after onPause are dropped here.
			if ( paused )
			{
				return;
			}
			synchronized ( this )
			{
				float newAzimuth = 0;
				float[] previousValues = lastValues.get( sensorEvent.sensor.getType() );
				if ( previousValues != null )
				{
					// Blends the same sensor's previous reading into this event's own values array in
					// place. The returned array is not used.
					lowPassFilter( previousValues , sensorEvent.values );
				}
				// Stores the smoothed array, so the next event of this type blends against the
				// smoothed value rather than the raw one.
				lastValues.put( sensorEvent.sensor.getType() , sensorEvent.values );
				if ( useFallback )
				{
					// Returns 0 until both the accelerometer and the magnetometer have reported,
					// and the range check below discards that 0.
					newAzimuth = computeAzimuth( sensorEvent );
				}
				if ( sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION )
				{
					float heading = sensorEvent.values[0];
					// A heading of 0.8 or less leaves newAzimuth at 0, so it is not forwarded. A
					// heading of 45 stays 45 after (45 + 360) % 360.
					if ( heading > 0.8f )
						newAzimuth = ( heading + 360 ) % 360;
				}
				if ( newAzimuth > 0.8f && newAzimuth < 360 )
				{
					getCompassView().setAzimuth( newAzimuth );
				}
			}
		}
	}

	protected abstract CompassView getCompassView();

	private float computeAzimuth( SensorEvent sensorEvent )
	{
		float azimuth;

		if ( sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER )
		{
			// Keeps a copy of the latest reading of each sensor, so the matrix is always built
			// from the newest pair.
			accelerometerValues = sensorEvent.values.clone();
		}
		else if ( sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD )
		{
			magnetometerValues = sensorEvent.values.clone();
		}
		float[] R = new float[9];
		float[] outR = new float[9];
		float[] I = new float[9];

		if ( accelerometerValues == null || magnetometerValues == null )
			return 0;

		// The matrix is built from gravity and the magnetic field, and the angles are read from
		// the remapped copy in outR, not from R.
		SensorManager.getRotationMatrix( R , I , accelerometerValues , magnetometerValues );

		SensorManager.remapCoordinateSystem( R , SensorManager.AXIS_X , SensorManager.AXIS_Z , outR );
		float[] orientation = new float[3];
		SensorManager.getOrientation( outR , orientation );

		// Radians to degrees
		for ( int i = 0 ; i < orientation.length ; i++ )
		{
			orientation[i] = (float) ( orientation[i] * 180.0f / Math.PI );
		}
		azimuth = orientation[0];
		// getOrientation gives an azimuth between -180 and 180 after conversion, so -90 becomes
		// 270 here.
		if ( azimuth < 0 )
			azimuth += 360;
		return azimuth;
	}

	protected void registerSensors()
	{
		// Compass Sensor
		if ( orientationSensor != null )
		{
			sensorManager.registerListener( sensorListener , orientationSensor , SensorManager.SENSOR_DELAY_NORMAL );
		}
		else
		{

			Log.e( "Compass" , "Your device does not have Orientation Sensor, compass may not work properly. Device-" + Build.MODEL );
			Toast.makeText( getBaseContext() , "Your device does not have Orientation Sensor, compass may not work properly." , Toast.LENGTH_SHORT ).show();
			// Register accelerometer and magnetometer.
			sensorManager.registerListener( sensorListener , magnetometer , SensorManager.SENSOR_DELAY_NORMAL );
			sensorManager.registerListener( sensorListener , accelerometer , SensorManager.SENSOR_DELAY_NORMAL );
			// Nothing else assigns useFallback, so once it is set here it stays true.
			useFallback = true;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		sensorManager = (SensorManager) getSystemService( SENSOR_SERVICE );

		orientationSensor = sensorManager.getDefaultSensor( Sensor.TYPE_ORIENTATION );
		magnetometer = sensorManager.getDefaultSensor( Sensor.TYPE_MAGNETIC_FIELD );
		accelerometer = sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );

		registerSensors();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if ( magnetometer != null )
		{
			sensorManager.unregisterListener( sensorListener );
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Unregistering the listener removes it from every sensor it was registered with. paused
		// then guards against events already on their way.
		sensorManager.unregisterListener( sensorListener );
		paused = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		registerSensors();
		paused = false;
	}

	/**
	 * Static, so every instance shares it, and each onCreate assigns it again.
	 */
	protected static SensorManager sensorManager;
	protected Sensor orientationSensor;
	protected boolean useFallback;
	protected Sensor accelerometer;
	protected Sensor magnetometer;
	protected boolean compassEnabled = false;
	protected boolean paused = false;
	/**
	 * Latest copies saved by computeAzimuth; each stays null until its sensor reports.
	 */
	protected float[] magnetometerValues = null;
	protected float[] accelerometerValues = null;
	/**
	 * The same listener is used for registering and for unregistering, so one unregisterListener
	 * call covers all sensors.
	 */
	private SensorEventListener sensorListener = new SensorListener();
}
