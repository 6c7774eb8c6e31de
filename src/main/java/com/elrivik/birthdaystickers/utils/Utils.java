/*
 * Fits a layout of a given aspect ratio inside a parent size, and converts percentages of that
 * layout and color ints. The sizes and ratios live in static fields, so getInstance must run
 * before the instance getters, and each call overwrites the values that every holder of the
 * singleton sees.
 */
package com.elrivik.birthdaystickers.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils
{
	
	private static int parentLayoutWidth;
	private static int parentLayoutHeight;
	
	public static int xRatio = 1;
	public static int yRatio = 1;
	
	public static int layoutWidth;
	public static int layoutHeight;
	
	private static Utils utils;

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Scales by physical xdpi over the 160 baseline, so with an xdpi of 320, 10 dp gives
		// 10*(320/160) = 20 px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}
	
	public static Utils getInstance(Context context, int[] size, int[] ratio)
	{
		if (utils == null)
			utils = new Utils();

		parentLayoutWidth  = size[0];
		parentLayoutHeight = size[1];
		
		xRatio = ratio[0];
		yRatio = ratio[1];
		
		init(context);

		return utils;
	}
	
	private static void init(Context context)
	{	
		// The wider side takes the parent's matching side. For a 1080x1920 parent at 4:3, width is
		// 1080 and height is 1080*3/4 = 810, while at 9:16 height is 1920 and width is 1920*9/16 =
		// 1080.
		if (xRatio > yRatio)
		{
			layoutWidth  = parentLayoutWidth;
			layoutHeight = layoutWidth * yRatio / xRatio;
		}
		else if (xRatio < yRatio)
		{
			layoutHeight = parentLayoutHeight;
			layoutWidth  = layoutHeight * xRatio / yRatio;
		}
		else
		{
			// Equal ratios use the smaller parent side, for both sides.
			layoutHeight = layoutWidth = Math.min(parentLayoutWidth, parentLayoutHeight);
		}
	}
	
	public float getPercentageRelativeToLayoutWidth(float percentage)
	{
		// A percentage of 50 with a layout width of 1080 gives 540.
		return (layoutWidth * percentage)/100f;
	}
	
	public float getPercentageRelativeToLayoutHeight(float percentage)
	{
		return (layoutHeight * percentage)/100f;
	}
	
	public String getColor(int colorCode)
	{
		// The mask drops alpha and leaves six uppercase hex digits, so 0xFF00FF00 becomes
		// "#00FF00".
		String hex = String.format("#%06X",(0xFFFFFF & colorCode));
		
		return hex;
	}
	
	public int getLayoutWidth()
	{
		return layoutWidth;
	}
	
	public int getLayoutHeight()
	{
		return layoutHeight;
	}
}
