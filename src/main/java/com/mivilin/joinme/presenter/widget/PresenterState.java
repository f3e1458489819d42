package com.mivilin.joinme.presenter.widget;

import java.util.EnumSet;

/**
 * Flags for the presenter screen widget.
 */
public enum PresenterState {
	/**
	 * Each flag is a distinct single bit (1, 2, 4, 8), so flags combine by OR without overlap.
	 */
	RECORDING(0b00000001), // recording state
	UNREAD_CHAT(0b00000010), // unread chat messages
	MUTED(0b0000100), // muted state
	RECONNECTING(0b0001000); // reconnecting state

	private final int bits;

	PresenterState(int bits) {
		this.bits = bits;
	}

	/**
	 * Returns an empty set of flags.
	 */
	public static EnumSet<PresenterState> emptySet() {
		return EnumSet.noneOf(PresenterState.class);
	}
}
