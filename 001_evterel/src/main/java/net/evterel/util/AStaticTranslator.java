/*
 * Maps keys to values through a table filled from text, with subclasses parsing each side from a
 * string; translate returns the fixed default for any key the table lacks.
 */
package net.evterel.util;

import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class AStaticTranslator<T, U>
implements Translator<T, U>
{
  private U _nullValue;
  private Hashtable<T, U> _table;
  public AStaticTranslator(U nullValue)
  {
    _nullValue=nullValue;
    _table=new Hashtable<T, U>();
  }
  protected abstract T sourceTypeFromString(String s) throws Exception;
  protected abstract U targetTypeFromString(String s) throws Exception;
  /**
   * Example: "a = 1;b=2;c" stores a and b, trimmed around '='. "c" and entries starting with '='
   * are skipped silently, a later duplicate key overwrites, and a parse failure is reported as
   * WARN together with the entry.
   */
  public void fillTable(String info, ErrorHandler errHandler)
  {
    if (errHandler==null) errHandler=App.get().getErrHandler();
    StringTokenizer stConv=new StringTokenizer(info, ";");
    while (stConv.hasMoreTokens()) {
      String conv=stConv.nextToken();
      try {
        int n=conv.indexOf('=');
        if (n>0) {
          T key=sourceTypeFromString(conv.substring(0, n).trim());
          U data=targetTypeFromString(conv.substring(n+1).trim());
          _table.put(key,data);
        }
      } catch(Exception ex) {
        Error err=new Error(""+getClass()+".fill", Error.ELevel.WARN, ex);
        err.addArg(conv);
        errHandler.handle(err);
      }
    }
  }
  public U translate(T key)
  {
    U data=_table.get(key);
    if (data==null)
      data=_nullValue;
    return data;
  }
}
