package com.mivilin.joinme.guardian;

import org.apache.http.Header;

/**
 * Class to encapsulate the state of the next step in the progress of a Guardian request.
 * The next step can be a redirection, the first request or some other request.
 * If it is a redirection, then the next host is specified along with a session header.
 *
 */
class GuardianNextStep {
    /**
     * Holds one step of a Guardian request: the host, whether it is a redirection, and an optional
     * session header.
     */
    GuardianNextStep(String nextHost, boolean redirection, Header sessionHeader) {
        redirect = redirection;
        host = nextHost;
        this.sessionHeader = sessionHeader;
    }

    // Return the prestored host
    String getHost() {
        return host;
    }

    // Check whether it is a redirection
    boolean isRedirection() {
        return redirect;
    }

    // Return the session header in a format that can be added directly to an http request
    Header getSessionHeader() {
        return sessionHeader;
    }

    // A step without a session header is a request
    boolean isRequest() {
        // This depends on the header alone, so a redirection without a session header also counts
        // as a request.
        return sessionHeader == null;
    }

    private boolean redirect; // True if this step is a redirection
    private String host;
    private Header sessionHeader;
}
