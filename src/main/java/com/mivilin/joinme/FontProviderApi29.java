package com.mivilin.joinme;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

/**
 * FontProvider compatible with Android API 29 and later.
 * This implementation uses the custom fallback builder of API 29.
 */
public class FontProviderApi29 extends FontProviderBase {
    /**
     * Create Typeface from a FontInfo object.
     *
     * @param context       A context.
     * @param fontInfo      A FontInfo object.
     * @param resources     Resources object for loading font resource.
     * @param defaultFontId Style flags of the requested typeface.
     * @return Typeface or null if can not create the font entry by some reasons.
     */
    @Override
    public Typeface createFromFontInfo(Context context, FontResourcesParser.FontInfo fontInfo,
                                       Resources resources, int defaultFontId) {
        // The family is built from the first font that loads. Later fonts are added to it, and an
        // entry that throws IOException is skipped.
        FontFamily.Builder fontFamilyBuilder = null;
        for (FontResourcesParser.FontInfoEntry entry : fontInfo.getEntries()) {
            try {
                Font firstAvailableFont = new Font.Builder(resources, entry.getResourceId())
                        .setWeight(entry.getWeight())
                        .setSlant(entry.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(entry.getTtcIndex())
                        .setFontVariationSettings(entry.getVariationSettings())
                        .build();

                if (fontFamilyBuilder == null) {
                    fontFamilyBuilder = new FontFamily.Builder(firstAvailableFont);
                } else {
                    fontFamilyBuilder.addFont(firstAvailableFont);
                }
            } catch (IOException ignore) {
            }
        }

        // Null when no entry loaded, and also when there are no entries.
        if (fontFamilyBuilder == null) {
            return null;
        }

        // The style comes from the Typeface flag bits. BOLD selects weight 700, otherwise 400, and
        // ITALIC selects italic slant. BOLD_ITALIC (3) sets both.
        FontStyle fontStyle = new FontStyle(((defaultFontId & Typeface.BOLD) != 0) ?
                FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                ((defaultFontId & Typeface.ITALIC) != 0) ?
                        FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);

        // The fallback builder picks the font in the family that best matches fontStyle.
        return new Typeface.CustomFallbackBuilder(fontFamilyBuilder.build())
                .setStyle(fontStyle)
                .build();
    }

    /**
     * Create Typeface from font files.
     *
     * @param context       A context.
     * @param signal A CancellationSignal object.
     * @param entries       An array of font file and style info.
     * @param defaultFontId Style flags of the requested typeface.
     * @return Typeface or null if can not create the font entry by some reasons.
     */
    @Override
    public Typeface createFromFontFiles(Context context, CancellationSignal signal,
                                        FontProviderContract.FontFileEntry[] entries, int defaultFontId) {
        ContentResolver resolver = context.getContentResolver();
        FontFamily.Builder fontFamilyBuilder = null;
        for (FontProviderContract.FontFileEntry entry : entries) {
            // Try-with-resources closes the descriptor on every path, including the continue
            // below. A cancelled signal throws OperationCanceledException, which is not caught
            // here.
            try (ParcelFileDescriptor parcelFileDescriptor =
                         resolver.openFileDescriptor(entry.getUri(), "r", signal)) {
                if (parcelFileDescriptor == null) {
                    continue;
                }
                // Unlike the resource path, no font variation settings are applied here.
                Font firstAvailableFont = new Font.Builder(parcelFileDescriptor)
                        .setWeight(entry.getWeight())
                        .setSlant(entry.isItalic()
                                ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(entry.getTtcIndex())
                        .build();

                if (fontFamilyBuilder == null) {
                    fontFamilyBuilder = new FontFamily.Builder(firstAvailableFont);
                } else {
                    fontFamilyBuilder.addFont(firstAvailableFont);
                }
            } catch (IOException ignore) {
            }
        }

        if (fontFamilyBuilder == null) {
            return null;
        }

        FontStyle fontStyle = new FontStyle(((defaultFontId & Typeface.BOLD) != 0) ?
                FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                ((defaultFontId & Typeface.ITALIC) != 0) ?
                        FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);

        return new Typeface.CustomFallbackBuilder(fontFamilyBuilder.build())
                .setStyle(fontStyle)
                .build();
    }

    @Override
    protected Typeface createFromInputStream(Context context, InputStream is) {
        // Streams are not supported on this provider. Use the resource or file methods instead.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    /**
     * Create Typeface from font resource.
     *
     * @param context       A context.
     * @param resources     A Font resource object.
     * @param resId         A font resource ID.
     * @param path          A font path.
     * @param defaultFontId Style flags of the requested typeface.
     * @return Typeface or null if can not create the font entry by some reasons.
     */
    @Override
    public Typeface createFromResourceFamily(Context context, Resources resources, int resId,
                                             String path, int defaultFontId) {
        FontFamily fontFamily;
        FontStyle fontStyle;
        try {
            // The family has one font built from the resource id. The path parameter is not used.
            fontFamily = new FontFamily.Builder(
                    new Font.Builder(resources, resId).build())
                    .build();

            fontStyle = new FontStyle(((defaultFontId & Typeface.BOLD) != 0) ?
                    FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                    ((defaultFontId & Typeface.ITALIC) != 0) ?
                            FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        } catch (IOException e) {
            // Null when the resource font cannot be read.
            return null;
        }

        return new Typeface.CustomFallbackBuilder(fontFamily)
                .setStyle(fontStyle)
                .build();
    }

    @Override
    protected FontProviderContract.FontFileEntry findBestFont(FontProviderContract.FontFileEntry[] entries, int style) {
        // Style matching is done by CustomFallbackBuilder in the create methods, so this lookup is
        // not supported here.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
