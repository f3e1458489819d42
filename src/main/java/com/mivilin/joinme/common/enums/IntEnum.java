package com.mivilin.joinme.common.enums;

/**
 * Makes possible to construct an enum from an arbitrary integer value.
 */
public interface IntEnum
{
	/**
	 * The integer a constant stands for; getByValue in the implementing enums takes this same
	 * number.
	 */
	int getValue( );
}
