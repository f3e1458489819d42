/*
 * Converts bytes to uppercase hex text using two 256-entry lookup tables built once at class load,
 * one holding each byte's high-nibble digit and one its low-nibble digit.
 */
package com.mivilin.joinme.util;

public class HexUtils
{
	private static final char[] HEX_HIGH = new char[0x100];
	private static final char[] HEX_LOW = new char[0x100];

	static
	{
		final char[] digits = "0123456789ABCDEF".toCharArray();
		for (int i = 0; i < 0x100; ++i)
		{
			HEX_HIGH[i] = digits[(i >> 4) & 0x0F];
			HEX_LOW[i] = digits[i & 0x0F];
		}
	}

	public static String toHexString(byte[] data, boolean stopAtZero)
	{
		final char[] chars = new char[data.length * 2];
		int len = 0;
		for (int i = 0; i < data.length; ++i)
		{
			// Masking maps the signed byte to 0..255 for indexing; byte -1 becomes 255 and is
			// written "FF".
			final int d = data[i] & 0xFF;
			// With stopAtZero, bytes {0x1F, 0x00, 0x2A} give "1F": the zero byte and everything
			// after it are dropped.
			if (d == 0 && stopAtZero)
			{
				break;
			}

			chars[len++] = HEX_HIGH[d];
			chars[len++] = HEX_LOW[d];
		}

		return new String(chars, 0, len);
	}


}
