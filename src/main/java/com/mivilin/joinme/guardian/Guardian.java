package com.mivilin.joinme.guardian;

import com.mivilin.joinme.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds an XML crash report and a text dump of thread stacks and posts both to the crash report
 * server.
 */
public class Guardian
{
  public static final String TAG = "Guardian";
  static final Config.DebugMode DEBUG = Config.debugMode;
  /**
   * The report is posted here first. A follow-up step to guardianDump is returned only when that
   * reply is accepted.
   */
  private static final String guardianGate = "https://crashreports.example/ws/host/crashMetadata.aspx";
  private static final String guardianDump = "https://crashreports.example/ws/host/crashDumpfile.aspx";
  private static final String DUMPFILENAME = "dump.txt";
  /**
   * Set by getResult and read by tagThread as the module name for frames outside com.mivilin. It
   * is static, so it holds the value from the last getResult call.
   */
  private static String externalModule;

  /**
   * Result data class for crashes.
   * It holds crash file information e.g. crashlog or the stack trace
   *
   */
  public static class Result implements Serializable {
    private static final long serialVersionUID = -5920918462825263650L;

    public String report;
    
    public String dump;
    Result(String report, String dump)
    {
      this.report = report;
      this.dump = dump;
    }

    /**
     * Null is ignored, so a missing native log leaves the dump unchanged.
     */
    public void addToDump(String addenda) {
      if(addenda != null) {
        dump = dump + addenda;
      }
    }
  }

  /**
   * Controls the program flow of the Guardian uploading procedure.
   * Collects the crash information and uses it to call internal methods
   * to generate and upload the crash file and dump file.
   *
   */
  public static void handleException(GuardianInfo gInfo, Exception e){
    // Format the GuardianResult class that holds the crashlog and crash dump
    Result res =  Guardian.getResult(gInfo,e);
    if (res != null)
      handleException(res);
  }

  /**
   * Each round posts the report alone, and a null step ends it. A step that is not a redirection
   * is then posted report plus dump. A redirection step is posted to again in the next round. Any
   * exception ends the upload silently.
   */
  public static void handleException(Result result) {
    try {
      GuardianNextStep nextStep = new GuardianNextStep(guardianGate, false, null);
      do {
        nextStep = sendReport(nextStep, result.report, null);
        if (nextStep == null) 
          return;
        if(!nextStep.isRedirection()) {
            //fill up form contents
            sendReport(nextStep, result.report, result.dump);
        }
      } while ( nextStep.isRedirection() );
    } catch (Exception e) {
      // keep calm and carry on
    }
  }

  /**
   * Returns null if any step throws, so callers must check. The dump size and name are set on
   * gInfo before the report is generated from it.
   */
  public static Result getResult(GuardianInfo gInfo, Exception e) {
    Result result = null;
    try {
      externalModule = gInfo.getExternalModule();
      //prep dump of all threads
      ArrayList<ThreadExceptionPair> dumpList = Guardian.prepareDump(e);
      String dump = Guardian.generateDump(dumpList,gInfo.getDumpAppendix());
      gInfo.setDumpSize(dump.length());
      gInfo.setDumpName(DUMPFILENAME);
      //generate report
      String report = Guardian.generateReport(gInfo, dumpList);
      result = new Result(report, dump);
    } catch (Exception ex) {
      // keep calm and carry on
    }
    return result;
  }

  /**
   * Collects thread objects and crash exceptions
   * to format a crash dump.
   * Collects and saves the stack trace of the other threads if there's no native code in the
   * exception's stack.
   *
   */
  private static ArrayList<ThreadExceptionPair> prepareDump(Exception e) {


    ArrayList<ThreadExceptionPair> dumpList = new ArrayList<ThreadExceptionPair>();

    long currentThreadId = Thread.currentThread().getId();
    // The current thread goes first with its exception. Other threads get a null exception, and
    // their live stacks are dumped.
    dumpList.add(new ThreadExceptionPair(Thread.currentThread(), e));
    //the stack traces of all other threads are only collected if
    //the exception occurred during a Java method execution
    if(!containsNative(e.getStackTrace()))
    {
      Set<Thread> threads = Thread.getAllStackTraces().keySet();
      //add all threads to processing array, but leave their exceptions null
      for(Thread t : threads){
          // Skips the current thread, which was already added with the exception.
          if(t!=null && currentThreadId!=t.getId())
              dumpList.add(new ThreadExceptionPair(t, null));
      }
    }
    return dumpList;
  }
  
  /**
   * True if any frame is a native method. An empty trace gives false.
   */
  private static boolean containsNative(StackTraceElement[] stackTrace)
  {
      for(StackTraceElement elem : stackTrace)
      {
          if(elem.isNativeMethod())
              return true;
      }
      return false;
  }

  /**
   * Uses a StringBuilder to format a crash dump
   * The dump includes the stack of as many threads (not just the failed one) as possible.
   */
  private static String generateDump(ArrayList<ThreadExceptionPair> threadList,String dump){
    StringBuilder builder = new StringBuilder();
    for(ThreadExceptionPair pair : threadList)
    {
      dumpThread(builder, pair.getThread(),pair.getException());
    }
    if(dump != null)
    {
      builder.append("\n\n");
      builder.append(dump);
    }
    // Normalises line ends to CRLF. Every LF first becomes CRLF, then a doubled CR collapses, e.g.
    // "a\r\nb" -> "a\r\r\nb" -> "a\r\nb".
    return builder.toString().replace("\n","\r\n").replace("\r\r","\r");
  }
  
  /**
   * Connects to the Guardian Server to send the crash information.
   * The crash information includes the crash file and the dump file.
   */
  private static GuardianNextStep sendReport(GuardianNextStep step, String report, String dump) throws ClientProtocolException, IOException
  {
    // Returns null unless the reply's first line is "OK", a non-zero UPLOAD value is present and a
    // FINGERPRINT is not empty or all '0'.
    HttpClient httpClient = new DefaultHttpClient();
    InputStream s = null;
    try {
    HttpPost post = new HttpPost(step.getHost());

    MultipartEntity postEntity = new MultipartEntity();
    postEntity.addPart("MetadataFile", report, "crash.xml");
    if(dump != null)
      postEntity.addPart("DumpFile",dump, DUMPFILENAME);
    post.addHeader(new BasicHeader("Keep-alive", "300"));
    post.addHeader(new BasicHeader("Connection","keep-alive"));
    if(step.getSessionHeader() != null) {
      post.addHeader(step.getSessionHeader());
      System.out.println("cookie: "+step.getSessionHeader().getName());
    }
    post.setEntity(postEntity);

    HttpResponse response = httpClient.execute(post);
    Header sessionHeader = null;

    for(Header h : response.getAllHeaders()) {
      // Only the first header whose name contains Set-Cookie is kept. It is carried to the next
      // step as a Cookie header.
      if((h.getName().contains("Set-Cookie"))) {
        sessionHeader = new BasicHeader("Cookie",h.getValue());
        break;
      }
    }
    HttpEntity entity = response.getEntity();
    int len = (int)entity.getContentLength();
    if(len < 0) {
      entity = new BufferedHttpEntity(entity);
      len = (int)entity.getContentLength();
    }

    // The body is read into a buffer of the declared length. The loop stops early at end of
    // stream, leaving the remaining bytes zero.
    byte replyArray[] = new byte[len];
    s = entity.getContent();
    int bytesread = 0;
    do
    {
      int read = s.read(replyArray, bytesread, len-bytesread);
      if(read < 0)
        break;
      bytesread += read;
    }
    while(bytesread < len);
    
    String reply = new String(replyArray);
    String[] lines = reply.split("\n");
    if(!lines[0].equals("OK"))
      return null;
    boolean ok = false;
    int uploadvalue=0;
    for (String line : lines)
    {
      if(line.startsWith("UPLOAD:"))
      {
        // parseInt throws on a non-numeric value, which ends the whole upload through the caller's
        // catch.
        uploadvalue = Integer.parseInt(line.substring("UPLOAD:".length()));
      }

      if(line.startsWith("FINGERPRINT:"))
      {
        String fingerprint = line.substring("FINGERPRINT:".length());
        if(!fingerprint.matches("0*"))
          ok = true;   
      }
    }
    if(uploadvalue == 0)
      ok = false;
    if(!ok)
      return null;

    // Only a step whose isRequest() holds leads on to the dump upload. Any other accepted step
    // ends here.
    if(step.isRequest()) {
      return new GuardianNextStep(guardianDump, false, sessionHeader);
    }
    else
      return null;
    } finally {
      try {
        if(s != null)
          s.close();
      } finally {
        httpClient.getConnectionManager().shutdown();
      }
    }
  }

  /**
   * Formats a crash file around the stack trace.
   */
  private static String generateReport(GuardianInfo gInfo, ArrayList<ThreadExceptionPair> dumpList) 
  throws IllegalArgumentException, IllegalStateException, IOException, XmlPullParserException {
    // Create the document header
      XmlPullParserFactory f;
      // Requests the kXML parser and serializer classes by name.
      f = XmlPullParserFactory.newInstance("org.kxml2.io.KXmlParser,org.kxml2.io.KXmlSerializer", null);
      XmlSerializer serializer = f.newSerializer();

      StringWriter writer = new StringWriter();  
      serializer.setOutput(writer);
      
      // Declares ISO-8859-1 in the XML header. The text itself stays a Java String in the
      // StringWriter.
      serializer.startDocument("ISO-8859-1", null);
      serializer.startTag(null, "crashlog"); 

      // Now add the individual bits
      tagWhen(serializer);
      gInfo.tagUser(serializer);
      gInfo.tagProduct(serializer);    
      gInfo.tagOs(serializer);
      gInfo.tagLanguage(serializer);
      gInfo.tagDump(serializer);
      
      // stack trace
      for(ThreadExceptionPair pair : dumpList)
      {
        tagThread(serializer, pair.getThread(),pair.getException());
      }
    serializer.endTag(null, "crashlog");
    serializer.endDocument();
    
    return writer.toString();
  }
  
  /**
   * Saves the stack trace of a single thread to the generated crashlog
   */
  private static void tagThread(XmlSerializer serializer, Thread thread, Exception excp) 
  throws IllegalArgumentException, IllegalStateException, IOException 
  {
    StackTraceElement[] stackTrace;
    
    serializer.startTag(null, "thread");
     if(excp != null)
     {
      emitString(serializer, "exception", excp.toString() );
      // Code is the hash of excp.toString() in hex, e.g. hash 255 gives "0xff". The same message
      // always gives the same code.
      emitString(serializer, "exceptioncode", "0x"+Integer.toHexString(excp.toString().hashCode()) );
     }
     emitString(serializer, "threadid", Long.toString(thread.getId()) );
     emitString(serializer, "threadname", thread.getName() );
       if(excp == null)
         stackTrace = thread.getStackTrace();
       else
         stackTrace = excp.getStackTrace();
        serializer.startTag(null, "stack");
          for(StackTraceElement method : stackTrace)
          {
            serializer.startTag(null, "stackitem");
            emitString(serializer, "fnname", getMethodName(method));
            // Frames from com.mivilin. classes get a fixed module name. With a null externalModule
            // the tag is left out, since emitString skips null text.
            if(method.getClassName().startsWith("com.mivilin."))
              emitString(serializer, "dllname", "mivilin.exe");
            else
              emitString(serializer, "dllname", externalModule);
            String reladdr = getAddr(method);
            // getAddr gives "" when the frame has no file name. The tag is omitted then.
            if((reladdr != null) && (reladdr.length() > 0))
              emitString(serializer, "reladdr", reladdr);
            serializer.endTag(null, "stackitem");
          }
        serializer.endTag(null, "stack");
     serializer.endTag(null, "thread");
  }

  private static void dumpThread(StringBuilder builder, Thread thread, Exception excp) {
      StackTraceElement[] stackTrace;
      builder.append("Thread id: "+Long.toString(thread.getId())+ " thread name: "+thread.getName()+"\n");
      if(excp != null)
         builder.append("Exception: "+excp.toString()+"\n");
        if(excp == null)
          stackTrace = thread.getStackTrace();
        else
          stackTrace = excp.getStackTrace();
       if(stackTrace.length>0)
       {
         builder.append("\nStack trace: \n");
         for(StackTraceElement method : stackTrace)
         {
           builder.append(getMethodName(method)+" "+getAddr(method)+"\n");
         }
      }    
      builder.append("\n\n");
  }     
  
  private static String getMethodName(StackTraceElement ste){
    if(ste==null)
      return "";
    return ste.getClassName()+"."+ste.getMethodName();
  }

  /**
   * Gives "File.java:42", or only the file name when the line number is not positive, or "" when
   * there is no file name.
   */
  private static String getAddr(StackTraceElement ste){
    if(ste==null || ste.getFileName()==null)
      return "";
    String result;
    int linenumber = ste.getLineNumber();
    result = ste.getFileName();
    if(linenumber  > 0)
      result += ":"+ Integer.toString(linenumber);
    return result;
  }

  /**
   * Adds crash time & date to the crash file
   */
  private static void tagWhen(XmlSerializer serializer) 
  throws IllegalArgumentException, IllegalStateException, IOException 
  {
    Date now = new Date();
    serializer.startTag(null, "when");
      // Device-local date and time, formatted from one Date, so both fields describe the same
      // instant.
      emitString(serializer, "date", new SimpleDateFormat("yyyy-MM-dd").format(now));
      emitString(serializer, "time", new SimpleDateFormat("HH:mm:ss").format(now));
    serializer.endTag(null, "when");
  }

  /**
   * A null tag or text writes nothing, so optional fields are simply left out.
   */
  static void emitString(XmlSerializer serializer, String tag, String text) 
  throws IllegalArgumentException, IllegalStateException, IOException 
  {
    if(tag != null && text != null) {
      serializer.startTag(null, tag);
      serializer.text(text);
      serializer.endTag(null, tag);
    }
  }
}
