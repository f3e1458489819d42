/*
 * Recolors images and drawables: greyscale through a zero-saturation color matrix, solid tints and
 * tint lists through DrawableCompat, and plain colored rectangles sized in dp from a theme
 * attribute. The int-color and ColorStateList paths mirror each other: tintDrawable and
 * tintDrawableList wrap and mutate the drawable, and tintImage and tintImageList put the result
 * back into the ImageView. Null drawables or null views pass through without change.
 */
package com.mivilin.joinme.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

public class ImageTintUtils
{
	/**
	 * Set saturation to 0 (aka convert to a greyscale)
	 *
	 * @param image e.g. Avatar icon to de-saturate
	 */
	public static void desaturate(ImageView image)
	{
		if (image != null)
		{
			ColorMatrix matrix = new ColorMatrix();
			// Zero saturation => greyscale
			matrix.setSaturation(0f);
			image.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
	}


	/**
	 * colorId is resolved as a theme attribute, and only an integer-typed value such as a literal
	 * color is used; anything else gives color 0, which is fully transparent. height and width are
	 * in dp and are converted with the display density, so 24 dp at density 2.0 becomes 48 px.
	 */
	public static Drawable createColorSwatch(Context context, int colorId, int height, int width)
	{
		final TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(colorId, typedValue, true);
		int color;
		if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT)
		{
			color = typedValue.data;
		}
		else
		{
			color = 0;
		}

		final ShapeDrawable result = new ShapeDrawable(new RectShape());
		result.setIntrinsicHeight((int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics()));
		result.setIntrinsicWidth((int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics()));
		result.getPaint().setColor(color);

		return result;
	}


	public static Drawable tintDrawable(Drawable drawable, int color)
	{
		final Drawable newDrawable;
		if (drawable != null)
		{
			// Calling mutate after wrap gives this drawable its own state, so the tint does not
			// spread to other drawables loaded from the same resource.
			newDrawable = DrawableCompat.wrap(drawable).mutate();

			DrawableCompat.setTint(newDrawable, color);
		}
		else
		{
			newDrawable = null;
		}
		return newDrawable;
	}


	public static void tintImage(ImageView image, int color)
	{
		if (image != null)
		{
			// The view's drawable is mutated before tintDrawable wraps it. The tinted wrapper then
			// replaces it in the view.
			Drawable drawable = tintDrawable(image.getDrawable().mutate(), color);
			image.setImageDrawable(drawable);
		}
	}

	public static Drawable tintDrawableList(Drawable drawable, ColorStateList color)
	{
		final Drawable newDrawable;
		if (drawable != null)
		{
			newDrawable = DrawableCompat.wrap(drawable).mutate();

			DrawableCompat.setTintList(newDrawable, color);
		}
		else
		{
			newDrawable = null;
		}
		return newDrawable;
	}

	public static void tintImageList(ImageView imageView, ColorStateList color)
	{
		if (imageView != null)
		{
			// Unlike tintImage, this passes a null drawable straight through, which leaves the
			// view without a drawable, as it was.
			Drawable drawable = tintDrawableList(imageView.getDrawable(), color);
			imageView.setImageDrawable(drawable);
		}
	}


	public static Drawable tint(Drawable drawable, int color)
	{
		return tintDrawable(drawable, color);
	}

	/**
	 * Greys the image out, as while reconnecting; clearColorFilter undoes it.
	 */
	public static void applyColorFilter(ImageView image)
	{
		desaturate(image);
	}
}
