/*
 * Merges several line inputs into one output by repeatedly printing the smallest current line
 * among them, so if each input is already sorted the output is sorted too. Inputs are registered
 * with addStream or addFile, and the output with setOutputStream or setOutputPath, which must
 * happen before run.
 */
package net.evterel.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class SortedStreamMerger implements Runnable
{
  private ErrorHandler _errHandler;
  private PrintStream _output;
  private Vector<LineReaderBuffer> _inputs=
    new Vector<LineReaderBuffer>();
  
  public SortedStreamMerger()
  {
    this._errHandler=App.get().getErrHandler(0);
  }  
  
  public void addStream(InputStream cInpStr)
  {
    _inputs.add(
      new LineReaderBuffer(cInpStr));
  }
  
  /**
   * If the file cannot be opened, the error goes to the handler and the merge proceeds without
   * that input.
   */
  public void addFile(String cInpPth)
  {
    try
    {
      _inputs.add(
        new LineReaderBuffer(cInpPth));
    } 
    catch (IOException e)
    {
      Error nErr=new Error(""+getClass().getName()+".addin", Error.ELevel.ERR, e);
      nErr.addArg(this);
      _errHandler.handle(nErr);
    }
  }
  
  public void setOutputStream(OutputStream cOutStream)
  {
    _output=new PrintStream(cOutStream);    
  }
  
  public void setOutputPath(String cPath)
  {
    try
    {
      _output=new PrintStream(
        new FileOutputStream(cPath));
    }
    catch (IOException e)
    {
      Error nErr=new Error(""+getClass().getName()+".setout", Error.ELevel.ERR, e);
      nErr.addArg(this);
      _errHandler.handle(nErr);
      // Falls back to standard error so run still has a destination.
      _output=System.err;
    }
  }
  
  public void run()
  {
    try
    {
      Vector<LineReaderBuffer> tmpSort=new Vector<LineReaderBuffer>();
      DefaultLineBufferComparator cmpr=new DefaultLineBufferComparator();
      LineReaderBuffer nCIB;
      for(LineReaderBuffer iter:_inputs)
      {
        // Each input is primed with its first line before the first sort; an empty one is closed.
        if (iter.readNext()!=null)
          tmpSort.add(iter);
        else
          iter.close();
      }
      Collections.sort(tmpSort,cmpr);
      // Example: inputs A holding a,c and B holding b sort to A,B; a is printed and A advances to
      // c, so the re-sort gives B,A; b is printed and B, now exhausted, is closed; c is printed
      // last.
      while (tmpSort.size()>0)
      {
        nCIB=tmpSort.elementAt(0);
        tmpSort.remove(nCIB);
        _output.println(nCIB.peek());
        if (nCIB.readNext()!=null)
        {
          // Collections.sort is stable and the advanced input is appended last, so when lines are
          // equal it comes after the other inputs.
          tmpSort.add(nCIB);
          Collections.sort(tmpSort,cmpr);
        }
        else
        {
          nCIB.close();
        }
      }
      // The output is closed after the last line, so a second run cannot write to it. The
      // System.err fallback stays open for the rest of the application.
      if (_output!=System.err)
        _output.close();
    } 
    catch (IOException e)
    {
      Error nErr=new Error(""+getClass().getName()+".io", Error.ELevel.ERR, e);
      nErr.addArg(this);
      _errHandler.handle(nErr);
    }
  }

  /**
   * Default comperator of <code>ReaderBuffer</code>
   * 
   */
  class DefaultLineBufferComparator 
    implements Comparator<LineReaderBuffer>
  {
    public int compare(LineReaderBuffer cObj0,LineReaderBuffer cObj1)
    {
      return cObj0.peek().compareTo(cObj1.peek());
    }
  }

}
