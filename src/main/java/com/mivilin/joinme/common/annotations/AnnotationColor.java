/*
 * Converts a color value read from JSON into an int held for drawing: the low byte is rotated to
 * the top and 0x55 is ORed into it, so 0x11223344 becomes 0x55112233.
 */
package com.mivilin.joinme.common.annotations;

import com.mivilin.joinme.common.JoinMeAsset;

import org.json.JSONObject;

public class AnnotationColor extends
		JoinMeAsset
{
	public int color;

	public AnnotationColor (long SRGBColor)
	{
		super ();
		color = (int) SRGBColor;
		color = Integer.rotateRight(color, 8);
		color |= 0x55<<24;
	}
	
	public static AnnotationColor fromJson(JSONObject JSONObj, String LabeledObj)
	{
		return new AnnotationColor(fromJson_Long(JSONObj, LabeledObj));
	}
	
	public int getColor()
	{
		return color;
	}
};
