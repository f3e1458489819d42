/*
 * Sends the request from chain.e() through chain.c(). While the result's k() is false and its d()
 * is 404, it closes the result, waits two seconds and calls chain.c() again, for at most eleven
 * calls in all. An interrupt during the wait restores the thread's interrupt flag and returns the
 * last result unclosed.
 */
package com.mivilin.joinme.util;

import org.slf4j.Logger;
import com.mivilin.joinme.hf0;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.mf0;
import com.mivilin.joinme.of0;

public class RetryInterceptor implements hf0 {
    private static final Logger log = LoggerFactory.getLogger(RetryInterceptor.class);

    @Override
    public of0 a(hf0.a chain) {
        of0 response;
        mf0 request = chain.e();
        response = chain.c(request);
        int retry = 0;
        // retry unsuccessful 404 responses up to 10 times, 2 seconds apart
        while (!response.k() && response.d() == 404 && retry < 10) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                log.error("Interrupted: " + e);
                Thread.currentThread().interrupt();
                return response;
            }
            retry++;
            log.info("Download error, retry (" + retry + ")");
            response.close();
            response = chain.c(request);
        }
        return response;
    }
}
