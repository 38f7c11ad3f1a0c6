/*
 * Publishes itself in a static field during onCreate, so code without a Context, such as
 * BitmapUtils, can reach the assets and show toasts.
 */
package com.soldevio.tools;

import android.app.Application;

/**
 * The application. MainActivity stores the screen size here for the views and the saved image.
 */
public class MApplication extends Application
{
	public static MApplication instance;

	public int screenWidth;
	public int screenHeight;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}
}
