/*
 * Splits a string on delimiter characters like java.util.StringTokenizer but tracks its own
 * position in _index. Double quotes switch off splitting, so quoted delimiters stay in the token
 * while the quote marks themselves are dropped.
 */
package net.evterel.util;

import java.util.NoSuchElementException;
import java.util.Vector;

public class StringTokenizer extends java.util.StringTokenizer
{
  private int _index=0;
  private String _delimiters;
  private String _toSplit;
 
  private static final char QUOTE='"';
  private static final String DEF_DELIMITERS=" \t\n\r\f";
 
  public StringTokenizer(String toSplit)
  {
    this(toSplit,DEF_DELIMITERS);
  }
  
  public StringTokenizer(String toSplit,String delimiters)
  {
    super(toSplit,delimiters);
    _delimiters=delimiters;
    _toSplit=toSplit;
  }
  
  public boolean hasMoreTokens()
  {
    // True while a character other than a delimiter remains, so trailing delimiters give no token.
    for (int i=_index; i<_toSplit.length(); i++)
      if (_delimiters.indexOf(_toSplit.charAt(i))<0)
        return true;
    return false;
  }
  
  public boolean hasMoreElements()
  {
    return hasMoreTokens();
  }
  
  public String nextToken() 
    throws NoSuchElementException
  {
    StringBuffer str=new StringBuffer();
    boolean fin=false;
    boolean quote=false;
    
    if (!hasMoreTokens())
    {
      throw new NoSuchElementException();
    }
    
    while(_index<_toSplit.length() && fin==false)
    {
      // Example: a "b c" d yields a, b c and d. An unclosed quote keeps the rest of the string in
      // one token.
      char c=_toSplit.charAt(_index++);
      if (c==QUOTE)
      {
        quote=!quote;
      }
      else if (quote==false && _delimiters.indexOf(c)>=0)
      {
        // Delimiters before any text are skipped, and the first one after text ends the token and
        // is consumed.
        fin=str.length()>0;
      }
      else
      {
        str.append(c);
      }
    }
    return str.toString();
  }

  public Object nextElement()
  {
    return nextToken();
  }

  /**
   * Consumes every remaining token, so later calls find none.
   */
  public String[] split()
  {
    Vector<String> s=new Vector<String>();
    while (hasMoreTokens())
    {
      s.add(nextToken());
    }
    return s.toArray(new String[s.size()]);
  }

}
