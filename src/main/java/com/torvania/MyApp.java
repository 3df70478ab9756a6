/*
 * Creates one ApplicationLifeCycleHandler at start, registers it for activity and component
 * callbacks, and publishes it through ClassicSingleton; it also holds a settable current-activity
 * reference.
 */
package com.torvania;

import android.app.Activity;
import android.app.Application;

public class MyApp extends Application{
	/**
	 * Null until setCurrentActivity is called.
	 */
	private Activity mCurrentActivity = null;
	
	@Override
	public void onCreate(){
	    super.onCreate();
	    ClassicSingleton classicSingleton = ClassicSingleton.getInstance();
	    ApplicationLifeCycleHandler applicationLifeCycleHandler = new ApplicationLifeCycleHandler(); 
	    this.registerActivityLifecycleCallbacks(applicationLifeCycleHandler);
	    this.registerComponentCallbacks(applicationLifeCycleHandler);
	    classicSingleton.applicationLifeCycleHandler = applicationLifeCycleHandler;
	    
	}
	
	public Activity getCurrentActivity(){
		return mCurrentActivity;
	}
	
	public void setCurrentActivity(Activity mCurrentActivity){
		this.mCurrentActivity = mCurrentActivity;
	}
}
