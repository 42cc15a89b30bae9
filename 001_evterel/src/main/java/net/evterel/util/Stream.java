/*
 * Static helpers that copy an input stream to an output stream in 4096-byte chunks, and that use
 * this copy to read a whole stream into a String or a byte array.
 */
package net.evterel.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class provides utility functions for buffering or copying streams
 * 
 */
public class Stream
{
  /**
   * Reads until read returns -1, and neither flushes nor closes either stream.
   */
  public static void copy(InputStream is, OutputStream os) 
    throws IOException
  {
    byte[] buff=new byte[4096];
    int l=is.read(buff);
    while (l>=0)
    {
      os.write(buff,0,l);
      l=is.read(buff);
    }
  }

  public static String inputStreamToString(InputStream is)
    throws IOException
  {
    ByteArrayOutputStream baos=new ByteArrayOutputStream();
    copy(is,baos);
    // Decodes with the platform default charset.
    return baos.toString();
  }

  public static byte[] inputStreamToByteArray(InputStream is)
    throws IOException
  {
    ByteArrayOutputStream baos=new ByteArrayOutputStream();
    copy(is,baos);
    return baos.toByteArray();
  }
}
