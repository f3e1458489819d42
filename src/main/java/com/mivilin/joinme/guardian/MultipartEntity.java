/*
 * HttpEntity that sends a list of parts as a multipart/form-data body. addPart queues parts and
 * writeTo frames them with the fixed boundary. getContent exposes the same bytes as an
 * InputStream, filled by a background thread through a pipe. The length is reported as unknown and
 * the body as chunked, and consumeContent drops the parts, so the entity can't be sent again.
 */
package com.mivilin.joinme.guardian;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class MultipartEntity implements HttpEntity {
    public static final String TAG = "MultipartEntity";

    public Header getContentEncoding() {
        return null;
    }

    public long getContentLength() {
        // -1 marks the length as unknown, matching isChunked.
        return (long)-1;
    }

    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary="+BOUNDARY);
    }

    public boolean isChunked() {
        return true;
    }

    public boolean isRepeatable() {
        return false;
    }

    public boolean isStreaming() {
        return false;
    }

    public void writeTo(OutputStream os) throws IOException {
        // After consumeContent nothing is written, not even the closing boundary.
        if (null == parts) {
            return;
        }

        for(Iterator<Part> it = parts.iterator(); it.hasNext(); ) {
            Part p = it.next();

            // For a part with id "dump", filename "a.txt" and content "x", this writes
            // "--separator", the disposition line with both names, the two type headers, a blank
            // line, "x" and a CRLF.
            os.write(("--"+BOUNDARY+"\r\n").getBytes());
            os.write(("Content-Disposition: form-data; name=\"" + p.getIdentifier() + "\";").getBytes());
            os.write((" filename=\"" +p.getFilename()+"\"\r\n").getBytes());
            os.write(("Content-Type: application/octet-stream\r\n").getBytes());
            os.write(("Content-Transfer-Encoding: binary\r\n\r\n").getBytes());
            // Content is encoded with the platform default charset and sent as is.
            os.write(p.getContent().getBytes());
            os.write(("\r\n").getBytes());
        }
        os.write(("--"+BOUNDARY+"--"+"\r\n").getBytes());
    }

    public void consumeContent() throws IOException {
        parts = null;
    }

    public InputStream getContent() throws IOException, IllegalStateException {
        final PipedOutputStream o = new PipedOutputStream();
        // The caller reads on its own thread while the new thread writes; the writer closes its
        // end when done, also after an IOException, which gives the reader end of stream.
        PipedInputStream ret = new PipedInputStream(o);

        // The parts are streamed through a pipe to avoid building the whole body in memory
        (new Thread() {
            public void run() {
                try {
                    MultipartEntity.this.writeTo(o);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        o.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }})
        .start();

        return ret;
    }

    public MultipartEntity() {
    }

    public void addPart(String id, String content, String filename) {
        parts.add(new Part(id, content, filename));
    }

    private static final String BOUNDARY = "separator";
    private ArrayList<Part> parts = new ArrayList<Part>();
}
