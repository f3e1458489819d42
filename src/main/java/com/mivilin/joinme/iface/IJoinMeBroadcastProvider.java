package com.mivilin.joinme.iface;

import com.mivilin.joinme.service.JoinMeBroadcastConsumer;
import com.mivilin.joinme.service.JoinMeBroadcastData;
import com.mivilin.joinme.service.JoinMeBroadcastType;

/**
 * Provides broadcast interface for sending joinme broadcast messages and
 * registering consumers for that broadcasts
 * 
 *
 */

public interface IJoinMeBroadcastProvider
{
	/**
	 * Request that this broadcast be sent to interested receivers. 
	 * 
	 * @param type broadcast type
	 * @param data broadcast data
	 */
	public void sendBroadcast(JoinMeBroadcastType type, JoinMeBroadcastData data);
	
    /**
     * Request that this sticky broadcast be sent to interested receivers. 
     * 
     * @param type broadcast type
     * @param data broadcast data
     */
    public void sendStickyBroadcast(JoinMeBroadcastType type, JoinMeBroadcastData data);
    
	/**
	 * Register a broadcast consumer.
	 * 
	 * @param consumer
	 *            the consumer to register - unregister by {@link #unregisterConsumer(JoinMeBroadcastConsumer)}
	 */
	public void registerConsumer(JoinMeBroadcastConsumer consumer);
	
	/**
	 * Unregister a consumer which is currently registered by {@link #registerConsumer(JoinMeBroadcastConsumer)}
	 * 
	 * @param consumer
	 *            the consumer, that should be unregistered
	 */
	public void unregisterConsumer(JoinMeBroadcastConsumer consumer);
}
