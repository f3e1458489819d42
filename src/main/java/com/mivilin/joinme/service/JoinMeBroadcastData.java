/*
 * Empty base for broadcast payloads; subclasses carry the type-specific fields.
 */
package com.mivilin.joinme.service;

public class JoinMeBroadcastData {

    public static final String TAG = "JoinMePendingBroadcastData";
}
