/*
 * Provides the live wallpaper service, whose engine sends touches, double taps, home-screen
 * offsets and device orientation to an IsolatedRenderer. A boolean in the shared preferences file
 * chooses between two inputs. When it is off, touches reach the renderer. When it is on, touches
 * are ignored and an orientation listener sends angles adjusted by the display rotation.
 * Preference changes toggle the listener through updateStatus.
 */
package valrarix.spacescapewallpaper_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import valrarix._engine20.BaseWallpaperService;

public final class WallpaperService extends BaseWallpaperService<IsolatedRenderer> {

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(this);
	}

	@Override
	protected IsolatedRenderer createRenderer() {
		return new IsolatedRenderer(this);
	}
	
	private final class WallpaperEngine extends BaseWallpaperEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
		
		Context _context = null;
		
        /**
         * Milliseconds: two ACTION_DOWN events whose down times differ by less than this count as
         * a double tap.
         */
        private static final long tapTimeThreshold = 225;
        private long tapTimePrev;
        private OrientationListener orientationListener;
		
		/**
		 * Mirrors the "pref_busesensor" preference; it decides between touch input and the
		 * orientation listener.
		 */
		private boolean pref_usesensor = false;
		
		public WallpaperEngine(Context context){
			_context = context;
		}
		
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
        	super.onCreate(surfaceHolder);
        	
        	setTouchEventsEnabled(true);
        	
    		// Initialize preference settings
    		SharedPreferences prefs = _context.getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME,
    		             Context.MODE_PRIVATE);
    		prefs.registerOnSharedPreferenceChangeListener(this);
    		// A null key loads the current value once; orientationListener is still null here, so
    		// updateStatus is skipped and start() below applies the value instead.
    		onSharedPreferenceChanged(prefs, null);
            
    		// Start orientation listener
    		orientationListener = new OrientationListener(_context);
    		orientationListener.start();
        }

        @Override
        public void onDestroy() {
        	super.onDestroy();
        	// Disables the listener whether or not it was ever enabled.
        	orientationListener.stop();
        	
            // Unregister preference listener
    		SharedPreferences prefs = _context.getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME,
    		             Context.MODE_PRIVATE);
    		prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Offset changes are not forwarded while the wallpaper runs as a preview.
			if (!isPreview())
				renderer.onOffsetsChanged(xOffset, yOffset);
		}
        
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            // Touch input is ignored while the orientation sensor is in use
            if (pref_usesensor || event == null)
            	return;

            switch (event.getAction()) {
            	case MotionEvent.ACTION_DOWN:
            	    long tapTime = event.getDownTime();
            	    // For example, downs at 1000 and 1200 ms differ by 200 < 225, which triggers
            	    // onDoubleTap; the tap is still sent to onTouch below.
            	    if (tapTime - tapTimePrev < tapTimeThreshold) {
            	    	renderer.onDoubleTap();
            	    }
            	    // Updated on every down, so a third quick tap counts as another double tap.
            	    tapTimePrev = tapTime;
            	    
        			renderer.onTouch(event.getX(), event.getY());
            		break;
            		
            	case MotionEvent.ACTION_MOVE:
            	
        			renderer.onTouch(event.getX(), event.getY());
        			break;
        			
            	case MotionEvent.ACTION_UP:
            	case MotionEvent.ACTION_CANCEL:
            	case MotionEvent.ACTION_OUTSIDE:
        			break;
            }
        }
		
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// The key is ignored, so any preference change rereads the flag.
			pref_usesensor = prefs.getBoolean("pref_busesensor", false);
			
			// Update sensor status if any change
			if (orientationListener != null)
				orientationListener.updateStatus();
		}
		
		private class OrientationListener extends OrientationEventListener {

			private boolean isEnabled = false;
			
			OrientationListener(Context context) {
				// Use the normal sensor rate
				super(context, SensorManager.SENSOR_DELAY_NORMAL);
			}
			
			@Override
			public void onOrientationChanged(int orientation) {
				// When the angle is unknown, a fixed 90 degrees is sent instead.
				if (orientation == ORIENTATION_UNKNOWN) {
					// Default value, forward as fixed
					renderer.onOrientationChange(90f);
					
				} else {
					// Provide combined orientation using rotation of display (so it is as expected for landscape)
				    WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
				    Display display = wm.getDefaultDisplay();
				    
				    int screen_rotation;
				    // Devices before Froyo use the older getOrientation call.
				    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
				    	screen_rotation = display.getOrientation();
				    else
				    	screen_rotation = display.getRotation();
				    
				    // Adds the display rotation in degrees. For example, a sensor angle of 30 with
				    // ROTATION_90 gives 120. The sum is not wrapped, so it can reach 629.
				    if (screen_rotation == Surface.ROTATION_90)
				    	orientation += 90;
				    else if (screen_rotation == Surface.ROTATION_180)
				    	orientation += 180;
				    else if (screen_rotation == Surface.ROTATION_270)
				    	orientation += 270;
					renderer.onOrientationChange(orientation);
				}
			}
			
			public void start() {
				// Only listen when the sensor preference is enabled
				if (this.canDetectOrientation() && pref_usesensor) {
					// Enables only when the device can report orientation and the preference is
					// on.
					orientationListener.enable();
					isEnabled = true;
				}
			}
			
			public void stop() {
				orientationListener.disable();
				isEnabled = false;
			}
			
			public void updateStatus() {
				// The isEnabled checks stop repeated preference changes from enabling or disabling
				// the listener twice.
				if (pref_usesensor) {
					if (! isEnabled)
						start();
				} else {
					if (isEnabled)
						stop();
				}
			}
		}
		
	}
	
}
