/*
 * Shows a 3D phone model whose screen works as a window onto a larger image, and tilts that model
 * from touch drags or from one chosen motion sensor so the visible part of the image pans.
 * onCreate builds the action-bar tabs, the min3d scene and a GLSurfaceView that draws only on
 * request, and the ISceneController getters hand the scene the handlers and runnables that lead to
 * onInitScene and onUpdateScene. Sensor listeners and touch moves both end in rotatePhone, which
 * clamps the model's x and y rotation to ±45 degrees. updateMovements then turns that rotation
 * into new texture coordinates for the screen mesh, and a frame is requested. rvIsOn and mTouchOn
 * decide which input drives the model, last_pitch and last_roll hold the sensor baseline, and
 * glViewReady gates tab switching and the timer redraws.
 */
package com.obdatro.sensorkinetics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obdatro.min3d.Light;
import com.obdatro.min3d.Number3d;
import com.obdatro.min3d.Shared;
import com.obdatro.min3d.TextureVo;
import com.obdatro.min3d.Utils;
import com.obdatro.min3d.core.Object3d;
import com.obdatro.min3d.core.Object3dContainer;
import com.obdatro.min3d.core.Renderer;
import com.obdatro.min3d.core.Scene;
import com.obdatro.min3d.core.UvBufferList;
import com.obdatro.min3d.interfaces.ISceneController;
import com.obdatro.min3d.parser.IParser;
import com.obdatro.min3d.parser.Parser;
import com.obdatro.rotoviewcore.Card;
import com.obdatro.rotoviewcore.RVscreen;
import com.obdatro.rotoviewcore.SensorsNav;
import com.obdatro.rotoviewcore.TiltViewNav;

import java.util.List;

public class RotoViewSplash extends SherlockActivity implements ActionBar.TabListener, ISceneController {


	SensorManager sensorManager;
	private Object3d screen;
	
	protected boolean EmulatorOn;
	
	
    public Scene scene;
	

    /**
     * Mirrors the render mode set by renderContinuously; onCreate sets it false, so frames are
     * drawn only when requestRender is called.
     */
    private boolean _renderContinuously;
    protected GLSurfaceView _glSurfaceView;
    /**
     * Phone model parsed in initScene; it is null until then, and resetMyPhone, rotatePhone and
     * updateMovements all read it.
     */
    Object3dContainer MyPhone;
    
    TextureVo _webTexture;
    TextureVo _photoTexture;
    TextureVo _mapTexture;
    
    /**
     * Latest sensor angles: the g and r values are converted from radians to degrees, while the a
     * values are taken from SensorsNav.getDrift as returned.
     */
    double gPitch, gRoll, aPitch, aRoll, rPitch, rRoll;
    
    String parValue;
    
    Card mCard;
    
    // 0 = accelerometer, 1 = gyroscope, 5 = rotation vector
    private int mSensorType;
    /**
     * Sampling rate passed to registerListener; it defaults to SENSOR_DELAY_GAME when the intent
     * carries none.
     */
    private int mSensorDelay;
    
    protected int texturePtr = 0;
    /**
     * Zoom passed to RVscreen.computeScreen. Each tab sets its own value (0.7 web, 0.4 map, 0.8
     * photo), and 0.8 is also the value initScene uses for the first window.
     */
    protected float screenZoom = 0.8f;


    
  
   /**
    * Returned by getInitSceneRunnable for posting on _initSceneHandler; it only forwards to
    * onInitScene.
    */
   final Runnable _initSceneRunnable = new Runnable() {
		public void run() { onInitScene(); }
	};
	/**
	 * Returned by getUpdateSceneRunnable for posting on _updateSceneHandler; it only forwards to
	 * onUpdateScene.
	 */
	final Runnable _updateSceneRunnable = new Runnable() {
		public void run() { onUpdateScene(); }
	};

	protected Handler _initSceneHandler;
	protected Handler _updateSceneHandler;

    List<Sensor> sensorList;
    
    Button mapButton;
    Button webButton;
    Button picButton;
    
    Bitmap scaledImage;
    UvBufferList rvUVS;

    
    //Defaults
    Number3d _defaultPosUL;
    Number3d _defaultPosLR;

    RVscreen screenRV;
    /**
     * Previous sensor pitch and roll in degrees. Both being 0 means there is no baseline yet, so
     * tiltMyPhone stores the next sample without rotating.
     */
    float last_pitch, last_roll;
    TiltViewNav mTiltViewNav;
    SensorsNav mSensorsNav;
    private float mPreviousX, mPreviousY;
    private int screenWidth;
    /**
     * Degrees of rotation per pixel dragged: a 32-pixel drag turns the model 10 degrees.
     */
    private final float TOUCH_SCALE_FACTOR = 0.3125f;
    protected int butCtr = 0;
    float aValues[] = new float[3];
    float gValues[] = new float[3];
    float rValues[] = new float[3];
    float paValues[] = new float[3];
    float raValues[] = new float[3];

    /**
     * Set by onInitScene; until then all three sensor listeners ignore their events.
     */
    private boolean rvIsOn = false;
    /**
     * True while a drag that began in the left three quarters of the screen is under way; the
     * sensor listeners skip events meanwhile, so touch and sensor input never drive the model at
     * the same time.
     */
    private boolean mTouchOn = false;
    float movements[] = new float[3];
    
    private static final float MAX_TILT = 45.0f; // in degrees
    private static final float MIN_TILT = -45.0f; // in degrees
    
    private Button getRotoViewBut;
    /**
     * Written to preferences under CURRENT_RESPONSE in onPause.
     */
    private float mResponse = 10f;
    
    private final static String CURRENT_RESPONSE = "CURRENT_RESPONSE";
    boolean baseUpdate = false;
    boolean showDebug = false;
    
    int mDirection = 0;
    
    final float[] screen512_512 = {
    		
    	      0.75f, 0.1f,
    	       0.25f, 0.1f,
    	       0.25f, 0.9f,
	           0.75f, 0.1f,
    	       0.25f, 0.9f,
    	       0.75f, 0.9f,

    		
    };



    /**
     * False until onUpdateScene runs, and onInitScene clears it again; while it is false, tab
     * changes leave the texture alone and the timer does not redraw.
     */
    private boolean glViewReady = false;
    TextView testDesc;

	
    
    @Override 
    public void onCreate(Bundle savedInstanceState) 
	{       
    	// The theme has to be set before super.onCreate and setContentView for it to apply to the
    	// inflated views.
    	setTheme(R.style.Theme_Sherlock);

    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.rotoview_splash);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        
        Intent intent = getIntent();
        
        // Values other than 1 and 5 get the accelerometer title, but onResume registers a listener
        // only for 0, 1 and 5.
        mSensorType =  intent.getIntExtra("SENSOR_TYPE", 0);
        mSensorDelay =  intent.getIntExtra("SENSOR_DELAY", SensorManager.SENSOR_DELAY_GAME);
        
        testDesc = (TextView)findViewById(R.id.testDesc01); 
        
        getRotoViewBut = (Button)findViewById(R.id.getRVButton);

        // Below API 14 the RotoView button is removed and the description gets full-width layout
        // params to take its place; from API 14 the button opens GetRotoViewSelector.
        if (Build.VERSION.SDK_INT < 14)
        {
        	getRotoViewBut.setWidth(0);
        	getRotoViewBut.setHeight(0);
        	getRotoViewBut.setVisibility(View.GONE);
        	ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        	testDesc.setLayoutParams(params);
        }
        else
        	getRotoViewBut.setOnClickListener(mGetRotoViewListener);
  
        
        // Only the gyroscope and rotation-vector demos replace the description text; the
        // accelerometer demo keeps the layout's own text.
        if(mSensorType == 1)
        {
        	
        	getSupportActionBar().setTitle(getString(R.string.gyro_demo_name));
        	testDesc.setText(getString(R.string.gyro_test_desc));
        	
        }
        else if (mSensorType == 5)
        {
	        getSupportActionBar().setTitle(getString(R.string.rotation_demo_name));
	        testDesc.setText(getString(R.string.rotation_test_desc));
        }
        else
        	getSupportActionBar().setTitle(getString(R.string.acc_demo_name));

	        
        getSupportActionBar().setSubtitle(getString(R.string.with_rotoview_tech));
       
      //set up the tabs and notify listener
      ActionBar.Tab tab;
      
     getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
      
	  // Tab positions 0, 1 and 2 (WEB, MAP, PHOTO) are what onTabSelected branches on, so this
	  // order must stay in step with it.
	  for (int i = 1; i <= 3; i++)
		{

      tab = getSupportActionBar().newTab();
      if (i == 1) tab.setText("WEB");

      
      if (i == 2) tab.setText("MAP");
      
      if (i == 3) tab.setText("PHOTO");

      tab.setTabListener(this);

      getSupportActionBar().addTab(tab);
		}
	
              // The scene gets this activity as its ISceneController, and the renderer is
              // registered in Shared before the view receives it; any exception here is only
              // logged.
              try {
        	  
              _initSceneHandler = new Handler();
              _updateSceneHandler = new Handler();

              Shared.context(this);
              
              scene = new Scene(this);
              
              Renderer r = new Renderer(scene);
              Shared.renderer(r);

              
              _glSurfaceView = (GLSurfaceView)findViewById(R.id.glsurfaceview);
              glSurfaceViewConfig();
              _glSurfaceView.setRenderer(r);
              
              // Draw only when dirty: every visible change must call requestRender, as
              // resetMyPhone, rotatePhone and the timer do.
              renderContinuously(false);


        }
              
    catch(Exception e) {
		Log.e("ERROR", "ERORR onCREATE: "+ e.toString());
		}
      	
      	
         mSensorsNav = new SensorsNav();
         mTiltViewNav = new TiltViewNav();
         sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

         // onTouchEvent needs the width to find the right-hand quarter where drags do not start;
         // getSize is used from API 13 and getWidth before that.
         Display display = getWindowManager().getDefaultDisplay();
         if (Build.VERSION.SDK_INT > 12) 
         {
        	 Point size = new Point();
        	 display.getSize(size);
        	 screenWidth = size.x;
         } else {
        	 @SuppressWarnings("deprecation")
			int ws = display.getWidth();
        	 screenWidth = ws;
         }
         
//check to see if this is the emulator, or actual device
		    String manuf = Build.MANUFACTURER;
		    // A manufacturer string of "unknown" is taken to mean the emulator.
		    if (manuf.equals("unknown"))
		    	EmulatorOn = true;
		    else
		    	EmulatorOn = false;
        

        
    }
    
    
	 /**
	  * Reselecting the current tab recentres the model; exceptions from resetMyPhone are logged
	  * rather than thrown.
	  */
	 @Override
	    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		 try {
			resetMyPhone();
		 } catch(Exception e) {
				Log.e("RV_SPLASH", "ERORR onTabReselected: resetMyPHone: "+ e.toString());
		}
	 }

	    /**
	     * Once the GL view is ready, this swaps the screen texture and zoom for the chosen tab;
	     * before that, the tab change leaves the scene as it is, with initScene's web texture. The
	     * new zoom reaches the UVs only at the next updateMovements, from a rotation or the timer.
	     */
	    @Override
	    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
	      if (glViewReady)
	      {

	      resetMyPhone();


	      if (tab.getPosition() == 0)
	      {
	    	  screen.textures().addReplace(_webTexture);
	    	  texturePtr = 2;
	    	  screenZoom = 0.7f;
	      }
	      else if (tab.getPosition() == 1)
	      {
	    	  screen.textures().addReplace(_mapTexture);
	    	  
	    	  texturePtr = 0;
	    	  screenZoom = 0.4f;
	      }
	      else 
	      {
	    	  screen.textures().addReplace(_photoTexture);
	    	  texturePtr = 1;
	    	  screenZoom = 0.8f;
	      }
	      
	      } 
	    }

	    @Override
	    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	      // not used

	    }

    private Handler _timerHandler = new Handler();
    int tickCtr = 0;

    /////////////////////////////////////////////////////
    
    View.OnClickListener mGetRotoViewListener =
    new View.OnClickListener(){
    
    		@Override
    	    public void onClick(View v) {
    			
    			Intent i = new Intent();
    			   i.setClass(getApplication(),GetRotoViewSelector.class);
    			   startActivity(i);
    		}
    };
    
  //////////////////////////////////////////////////////
    
    protected void glSurfaceViewConfig() 
    { 
    } 



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always false, so Reset uses the non-inverse refresh icon.
        boolean isLight = false;
    	
       menu.add("Help")
      	.setIcon(android.R.drawable.ic_menu_help)
      	.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
      	
      	
      	menu.add("Reset")
      	.setIcon(isLight ? R.drawable.ic_refresh_inverse : R.drawable.ic_refresh)
      	.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
      	
       return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       super.onOptionsItemSelected(item);

         // The title decides the action: a title equal to the action bar title closes the
         // activity, Help opens HelpViewer at help index 11, Reset recentres the model, and
         // anything else returns false.
         if(item.getTitle().equals(getSupportActionBar().getTitle())) { finish(); }
   
        
         else if(item.getTitle() == "Help") {
   

        	 Intent i = new Intent(this,HelpViewer.class);
        	 i.putExtra("HELP_INDEX", 11);
        	 i.putExtra("HELP_TITLE", getString(R.string.rv_demo_help));
             startActivity(i);
         }
         
         else if(item.getTitle() == "Reset") {
        	 
        	 resetMyPhone();
                 
          }
         else

            return false;

        return true;
    }
  
    /**
     * Only drags that start and stay in the left three quarters of the screen rotate the model.
     * Example: on a 1080-pixel-wide screen the limit is 810; a move of 16 pixels down and 32 right
     * gives rotatePhone(5, 10), tilting x by 5 degrees and y by 10 degrees.
     */
    @Override public boolean onTouchEvent(MotionEvent e) 
    {        
        float x = e.getX();
        float y = e.getY();
  
        switch (e.getAction()) 
        {
        case MotionEvent.ACTION_DOWN:
        	mPreviousX = x;
        	mPreviousY = y;
            if (x < screenWidth*0.75)
            	mTouchOn = true;
        	return true;
        case MotionEvent.ACTION_MOVE:
        
            if (mTouchOn && x < screenWidth*0.75)
            {
            
               float dx = (x - mPreviousX) * TOUCH_SCALE_FACTOR;
               float dy = (y - mPreviousY) * TOUCH_SCALE_FACTOR;
            
               mPreviousX = x;
               mPreviousY = y;
            
               // Vertical motion goes to x rotation and horizontal motion to y rotation, matching
               // rotatePhone's (roll, pitch) order.
               rotatePhone(dy,dx);
               return true;
            }
            // moving into the right-hand area ends the touch like ACTION_UP
        case MotionEvent.ACTION_UP:
        	// Ending a drag resets the SensorsNav base and clears the last angles, so the next
        	// sensor sample becomes a fresh baseline rather than producing a jump.
        	if (mTouchOn)
        	{
        		mSensorsNav.resetBase();
        		last_roll = 0.0f;
                last_pitch = 0.0f;
        	}
            mTouchOn = false;
            
            return true;
            
        default:
            return true;
        }

 
    }

    @Override
    protected void onResume() 
    {
 
        super.onResume();
        
    	// Restarts the timer; removing the task first keeps repeated resumes from leaving several
    	// copies of it running.
    	_timerHandler.removeCallbacks(mUpdateTimerTask);
        _timerHandler.postDelayed(mUpdateTimerTask, 100);
  	  
        // Only the listener for the chosen mode is registered; onPause and onStop unregister all
        // three.
        if ( mSensorType == 0)
        {
        // Register the listener for the accelerometer sensor
        	Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(accelEventListener,accelerometer,mSensorDelay);
        }
        else if (mSensorType == 1)
        {
            //Register the listener for the gyroscope sensor
    	 	List<Sensor> gyroscopes = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
    	 	// With no gyroscope the list is empty: nothing is registered, as for the other modes.
    	 	Sensor gyroscope = gyroscopes.isEmpty() ? null : gyroscopes.get(0);
         	sensorManager.registerListener(gyroEventListener,gyroscope,mSensorDelay);
        	
        }
        else if (mSensorType == 5)
        {
        	// Register the listener for the rotation vector sensor
        	Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            sensorManager.registerListener(rotationEventListener,rotationSensor,mSensorDelay);
        }
    }
    
   

    
    @Override
    protected void onPause() 
    {
    	
    	super.onPause();
    	

        SharedPreferences uiState = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();

        editor.putFloat(CURRENT_RESPONSE, mResponse);

        editor.commit();
    	
       // Unregister the listener
    	sensorManager.unregisterListener(gyroEventListener);
    	sensorManager.unregisterListener(accelEventListener);
    	sensorManager.unregisterListener(rotationEventListener);
    	
       
    }
    
    @Override
    protected void onStop() 
    {
    	
       // Unregister the listener
    	sensorManager.unregisterListener(gyroEventListener);
    	sensorManager.unregisterListener(accelEventListener);
    	sensorManager.unregisterListener(rotationEventListener);
    	// The timer is stopped only here and not in onPause, so it keeps running while the
    	// activity is paused but still visible.
    	_timerHandler.removeCallbacks(mUpdateTimerTask);

    	super.onStop();
    }
  
  //////////////////////////////////////////////////   
 
    private void resetMyPhone() 
    {

		   // Clears the sensor baseline and last angles so the next sensor sample becomes the new
		   // zero, then lays the model flat again. The screen UVs are not recomputed here, so the
		   // visible area changes at the next updateMovements.
		   mSensorsNav.resetBase();

		    last_roll = 0.0f;
	        last_pitch = 0.0f;

    
  	  MyPhone.rotation().y = 0.0f;
  	  MyPhone.rotation().x = 0.0f;

  	  
      _glSurfaceView.requestRender();
    }
    
    
    
   /**
    * Turns absolute sensor angles into increments: the first sample after a reset is stored as the
    * baseline, and later samples pass their change to rotatePhone. Example: last pitch 10 and roll
    * 5, new pitch 12 and roll 4, gives rotatePhone(-1, 2). A sample of exactly 0 and 0 leaves both
    * values zero, so the sample after it becomes a new baseline.
    */
   private void tiltMyPhone(double pitch, double roll) 
    {

     if (last_roll == 0.0f && last_pitch == 0.0f)
    	 {
    		 last_roll = (float)roll;
    		 last_pitch = (float)pitch;
    	 }
     else
    	 {


     float d_roll = (float)roll - last_roll;
     float d_pitch = (float)pitch - last_pitch;
     
     last_roll =  (float)roll;
     last_pitch =  (float)pitch;
     
     rotatePhone(d_roll,d_pitch);
    	 }

    }
   
   /**
    * Adds the changes to the model's x (roll) and y (pitch) rotation and clamps each to
    * MIN_TILT..MAX_TILT. Any exception, such as MyPhone still being null before initScene, is
    * logged and that change is dropped.
    */
   protected void rotatePhone(float chgRoll, float chgPitch) 
   {
		try{
		    boolean Vupdate = false;
		    float lastX = MyPhone.rotation().x, lastY = MyPhone.rotation().y;

		    MyPhone.rotation().y += chgPitch;
		    
		    if (MyPhone.rotation().y > MAX_TILT) {MyPhone.rotation().y = MAX_TILT;}
		    else if (MyPhone.rotation().y  < MIN_TILT) {MyPhone.rotation().y = MIN_TILT;}
		    else Vupdate = true;


		    MyPhone.rotation().x += chgRoll;
		    
		    if (MyPhone.rotation().x > MAX_TILT) {MyPhone.rotation().x = MAX_TILT;}
		    else if (MyPhone.rotation().x  < MIN_TILT) {MyPhone.rotation().x = MIN_TILT;}
		    else Vupdate = true;
	    
	    // A frame is requested when at least one axis ended strictly inside ±45 degrees or moved
	    // to its limit. For example, y at 40 with chgPitch 10 becomes 50 and clamps to 45, which is
	    // redrawn; with both axes already at their limits nothing is redrawn.
	    if (Vupdate || lastX != MyPhone.rotation().x || lastY != MyPhone.rotation().y)
	    {
        updateMovements();

      _glSurfaceView.requestRender();
	    }
    }
    catch(Exception e) {
		Log.e("RV_SPLASH", "ERORR Rotate_phone: "+ e.toString());
		}
   }
    
    
   /**
    * Maps the model's current x and y rotation through TiltViewNav.propNav, then asks RVscreen for
    * the matching texture window at the current zoom, passing movements[1] before movements[0].
    * The first six UV entries of the screen mesh are overwritten in place.
    */
   private void updateMovements()
   {

     movements =  mTiltViewNav.propNav(MyPhone.rotation().x,MyPhone.rotation().y);

     rvUVS = screenRV.computeScreen(movements[1],movements[0],screenZoom);
     
     
     for (int t=0;t<6;t++)
    	 screen.uvs().set(t, rvUVS.getAsUv(t));
   }
    
    
    /**
     * Left empty; the model changes only through rotatePhone, resetMyPhone and the timer.
     */
    @Override public void updateScene() { 
    }

    
    /**
     * Marks the GL view as ready, which enables tab texture switches and the timer redraws.
     */
    public void onUpdateScene() 
    {
   	  glViewReady = true;
    }
    


   
    /**
     * Parses the OBJ model from raw resources, finds its child named "Screen", registers three
     * bitmaps as named textures and starts with the web one. It then sets the UVs for zero
     * movement and scales the model to 0.2 on every axis.
     */
    @Override
    public void initScene() 
    {
      scene.lights().add(new Light());

    	IParser parser = Parser.createParser(Parser.Type.OBJ, getResources(), 
          "com.obdatro.sensorkinetics:raw/rvgalaxy17_obj", true);
    		
      parser.parse();
      
  	  MyPhone =  parser.getParsedObject();

  	  screen = MyPhone.getChildByName("Screen");
  	  // From here on, RVscreen computes the texture windows for this screen object.
  	  screenRV = new RVscreen(screen);
  	  
	  //Obtain the Texture from the Resources, and turn it into a Texture-Object
	  Bitmap b = Utils.makeBitmapFromResourceId(this, R.drawable.cnet);  
	  
	  screen.normalsEnabled(true);
	 
	  
	  screen.texturesEnabled(true);
	   
	  
	  Shared.textureManager().addTextureId(b, "mickey", false);
	  _webTexture = new TextureVo("mickey");
	  
	  screen.textures().addReplace(_webTexture);
	  texturePtr = 0;
	  // Each bitmap is recycled right after it is registered with the texture manager, and b is
	  // reused for the next image.
	  b.recycle();
	  
	  
	  
	  b = Utils.makeBitmapFromResourceId(this, R.drawable.galaxy);  
	  
	  Shared.textureManager().addTextureId(b, "galaxy", false);
	  _photoTexture = new TextureVo("galaxy");
	  
	  b.recycle();
	  
	  
	  
	  b = Utils.makeBitmapFromResourceId(this, R.drawable.map2);  
	  
	  Shared.textureManager().addTextureId(b, "map", false);
	  _mapTexture = new TextureVo("map");
	  
	  b.recycle();
	  
	  
  	  // Screen vertices 0 and 2 are kept as the default corner positions.
  	  _defaultPosUL = screen.points().getAsNumber3d(0);
  	  _defaultPosLR = screen.points().getAsNumber3d(2);
  	  
      // Initial window at zero movement, so the first frame already shows the web texture at zoom
      // 0.8.
      rvUVS = screenRV.computeScreen(0f,0f,screenZoom);
      
      for (int t=0;t<6;t++)
     	 screen.uvs().set(t, rvUVS.getAsUv(t));

  	  Number3d s1 = MyPhone.scale();
		  s1.z = .2f;
		  s1.y = .2f;
		  s1.x = .2f;

		  scene.addChild(MyPhone);
    }
    
    @Override
    public Handler getInitSceneHandler() {
    	return _initSceneHandler;
    }
    
    @Override
    public Handler getUpdateSceneHandler()
    {
    	return _updateSceneHandler;
    }
    
    @Override
    public Runnable getInitSceneRunnable()
    {
    	return _initSceneRunnable;
    }
    
    @Override
    public Runnable getUpdateSceneRunnable() 
    {
    	return _updateSceneRunnable;
    }

    /**
     * RENDERMODE_WHEN_DIRTY draws only after requestRender, while the continuous mode redraws
     * every frame.
     */
    public void renderContinuously(boolean renderContinuously) {
    	_renderContinuously = renderContinuously;
    	if (_renderContinuously) {
    		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    	}
    	else {
    		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    	}
    }

///////////////////////////////////////////////// 
    
    private final SensorEventListener gyroEventListener = new SensorEventListener(){

        // Ignored before onInitScene and during a drag. The values are cloned before SensorsNav
        // integrates them with the event timestamp, and the orientation angles are turned from
        // radians into degrees. The model is tilted only when the fourth orientation element is
        // not 1.
        public void onSensorChanged(SensorEvent event) {
        	if 	(rvIsOn && !mTouchOn)
        	{
          	gValues = event.values.clone();
  	      
          	mSensorsNav.gyroUpdate(gValues,event.timestamp);
	      
        	float[] rotations = mSensorsNav.getOrientation();
	      
        	if (rotations[3] != 1.0f )
        	{
        		gPitch = Math.toDegrees(rotations[0]);
        		gRoll = Math.toDegrees(rotations[1]);
	    
        		tiltMyPhone(gPitch, gRoll);
        	}
        	}
        }
        
        
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

    };
    
    ///Listener for Accelerometer
    private final SensorEventListener accelEventListener = new SensorEventListener(){

        // Feeds the raw accelerometer values to SensorsNav and tilts from the getDrift angles,
        // used without unit conversion; the tilt is applied only in accelerometer mode.
        public void onSensorChanged(SensorEvent event) {
        	
        	
        	if (rvIsOn && !mTouchOn)
        	{
        	
    		double[] rotations;

         	
          	aValues = event.values;
  	      
          	mSensorsNav.accelUpdate(aValues);
	      
          	rotations = mSensorsNav.getDrift();
          
          	aPitch = rotations[0];
          	aRoll = rotations[1];

        	
           	if (mSensorType == 0)
              	tiltMyPhone(aPitch, aRoll);	        	
        	}

        }

        
        
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

    };
   
    ///Listener for Rotation Sensor 
    private final SensorEventListener rotationEventListener = new SensorEventListener(){

        // Follows the gyroscope listener's path, but with no timestamp and no fourth-element
        // check, so every event while active reaches tiltMyPhone.
        public void onSensorChanged(SensorEvent event) {
        	if 	(rvIsOn && !mTouchOn)
        	{
          	rValues = event.values;
  	      
          	mSensorsNav.rotationUpdate(rValues);
	      
        	float[] rotations = mSensorsNav.getOrientation();
	      
        		rPitch = Math.toDegrees(rotations[0]);
        		rRoll = Math.toDegrees(rotations[1]);
	    
        		tiltMyPhone(rPitch, rRoll);
        	}
        }
        
        
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

    };

/////////////////////////////////////////////////    
    
	public void onInitScene() 
    {
		// Reached through _initSceneRunnable. It resets the sensor baseline, enables the sensor
		// listeners, restarts the timer with a one-second delay and clears glViewReady until
		// onUpdateScene sets it.
		mSensorsNav.resetBase();
        rvIsOn = true;
        
		_timerHandler.removeCallbacks(mUpdateTimerTask);
        _timerHandler.postDelayed(mUpdateTimerTask, 1000);
        
    	 glViewReady = false;
    		
		
	}
    
    // Timer task, repeated every second
    private Runnable mUpdateTimerTask = new Runnable() {

		// While the view is ready, tickCtr counts the runs and a redraw happens on every multiple
		// of 5: ticks 5, 10 and 15 match the three remainder checks, then 20, 25, 30 and so on.
		// Each redraw recomputes the UVs, which also applies a zoom set by a tab change. The task
		// reposts itself every time, ready or not, until onStop removes it.
		public void run() 
		{    	
			
			boolean screenUpdate = false;
			
			if(glViewReady)
		    {  
	    
				tickCtr++;
				if (tickCtr % 15 == 5 )
					screenUpdate = true;
					else if (tickCtr % 15 == 10 )
						screenUpdate = true;
					else if (tickCtr % 15 == 0 )
					{
						screenUpdate = true;
					}
		    
		    	  if (screenUpdate)
		    	  {
		    		  updateMovements();
		    		  _glSurfaceView.requestRender();
		    	  }
			}
	    	_timerHandler.postDelayed(this, 1000);
		}
	
    };
   
    
   
}
