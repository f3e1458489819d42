/*
 * Splits a raw resource of PEM certificates into the Base64 bodies between the BEGIN and END
 * markers, one body per call to next(). init(), called by the constructor, opens the resource and
 * resets the buffer and offset. next() reads the stream in chunks into the buffer until a complete
 * block follows the offset.
 */
package com.mivilin.joinme.util;

import com.mivilin.joinme.JoinMeFragmentActivity;

import java.io.InputStreamReader;

/**
 * Iterator over X509 Certificates. Works with input streams, so it can even
 * work with compressed files whose result is a stream
 */
public class LMICertIterator {
    // read 128KB data at a time
    private static final int CHUNK_LEN = 1024 * 128;

    int resID = 0;
    InputStreamReader is = null;
    StringBuffer buffer = null;
    JoinMeFragmentActivity jmActivity = null;
    int callnum = 0;
    int offset = 0;

    final char[] chunk = new char[CHUNK_LEN];

    public LMICertIterator(JoinMeFragmentActivity jmActivity, int resID) {
        this.jmActivity = jmActivity;
        this.resID = resID;
        init();
    }

    /**
     * Closing any open reader first lets init() restart iteration from the start of the resource.
     */
    public void init() {
        if (this.is != null) {
            try {
                this.is.close();
            } catch (Exception e) {
            }
        }
        this.is = new InputStreamReader(this.jmActivity.getBaseContext().getResources().openRawResource(this.resID));
        this.buffer = new StringBuffer("");
        callnum = 0;
        offset = 0;
    }

    public String next() {
        callnum++;
        String cert = null;
        try {
            while (true) {
                int start = buffer.indexOf("-----BEGIN CERTIFICATE-----", offset);
                int end = -1;
                if (start != -1) {
                    end = buffer.indexOf("-----END CERTIFICATE-----", start);
                }

                if (end != -1) {
                    // 27 and 25 are the lengths of the BEGIN and END markers, so both markers are
                    // excluded but the line breaks around the body are kept.
                    cert = buffer.substring(start + 27, end);
                    offset = end + 25;
                    // Past 512K consumed chars, the used prefix is dropped and the offset is
                    // reset. For example, offset 600000 deletes 600000 chars and searching
                    // restarts at 0.
                    if (offset > 1024 * 512) {
                        buffer.delete(0, offset);
                        offset = 0;
                    }
                    break;
                } else {
                    int len = is.read(chunk, 0, CHUNK_LEN);
                    // End of stream without a complete block returns null, as does any caught
                    // exception.
                    if (len <= 0) {
                        is.close();
                        break;
                    } else {
                        buffer.append(chunk, 0, len);
                    }
                }
            }
        } catch (Exception e) {
        }
        return cert;
    }
}
