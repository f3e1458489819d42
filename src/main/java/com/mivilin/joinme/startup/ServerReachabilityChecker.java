/*
 * Checks whether the backend answers by sending one HTTPS request to the client's base URL, and
 * calls the supplied function when it does not. start() cancels any earlier request before
 * enqueuing a new one. currentCall holds the in-flight call so cancel() can abort it. The result
 * comes back through a ServerCheckCallback that holds this checker.
 */
package com.mivilin.joinme.startup;

import android.content.Context;

import com.mivilin.joinme.ConstructorMarker;
import com.mivilin.joinme.HttpCall;
import com.mivilin.joinme.HttpRequest;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ServerReachabilityChecker {

	public static final Companion Companion = new Companion(null);

	private static final Logger LOG = LoggerFactory.getLogger(ServerReachabilityChecker.class);

	private final Function0<Unit> onServerUnreachable;
	private SslAuthHttpClient httpClient;
	private HttpCall currentCall;

	public static final class Companion {
		private Companion() {
		}

		public Companion(ConstructorMarker marker) { this(); }
	}

	public static final Logger getLog() {
		return LOG;
	}

	public final void cancel() {
		LOG.debug("cancel");
		HttpCall call = currentCall;
		// The field is cleared before cancelling, so a repeated cancel() or start() never cancels
		// the same call twice.
		currentCall = null;

		if (call != null) {
			httpClient.cancelCall(call);
		}
	}

	public final Function0<Unit> getOnServerUnreachable() {
		return onServerUnreachable;
	}

	public final void start() {
		LOG.debug("start");

		cancel();

		HttpRequest.Builder builder=new HttpRequest.Builder();
		// A null path makes buildUrl return the bare base address.
		HttpRequest request = builder.url(httpClient.buildUrl(null)).build();

		HttpCall call = httpClient.enqueueRequest(request, new ServerCheckCallback(request, this));
		currentCall = call;
	}

	public ServerReachabilityChecker(Context context, Function0<Unit> onServerUnreachable) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(onServerUnreachable, "onServerUnreachable");

		this.onServerUnreachable = onServerUnreachable;
		// Each checker builds its own client, so the TLS setup and base host are resolved again
		// for every new checker.
		httpClient = new SslAuthHttpClient(context);
	}
}
