package net.evterel.util;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * <h3>Cat√©gorie :</h3>
 * <b>Memov√®e</b>
 * 
 * ((
 *  Les √©l√©ments charg√©s depuis la source de donn√©es se stockent dans un Hashtable 
 *  de r√©f√©rences faibles afin que, chaque fois qu'on demande un √©l√©ment d√©j√  charg√© 
 *  et encore en m√©moire, il soit r√©cup√©r√© directement sans refaire un chargement. 
 *))
 * 
 * @param <K> Type des clefs
 * @param <V> Type des informations
 */
public class WeakHashtable<K,V> implements DataSource<K, V>
{
  /**
   * Values are held only weakly. Once nothing else references a value, the garbage collector may
   * clear it, and the next get reloads it from the source.
   */
  private Hashtable<K,WeakReference<V>> _weakRefs;
  private DataSource<K, V> _dataSource;
  private int _kcCount=0;
  
  private static int DEF_KCCOUNT=256;

  public WeakHashtable(DataSource<K,V> ds)
  {
    _dataSource=ds;
    _weakRefs=new Hashtable<K,WeakReference<V>>();
  }

  public V get(K key)
  {
    V res=null;
    WeakReference<V> wRef;
    // Lookup and load happen under one lock, so a slow source blocks every caller.
    synchronized(this)
    {
      wRef=_weakRefs.get(key);
      if (wRef!=null)
      {
        res=	wRef.get();
      }
      //Si no est√° dentro del hashtable 
      // o en el caso que wRef.get() es nulo, 
      // se lo tiene que recuperar del datasource.
      if (res==null)
      {
        res=_dataSource.get(key);
        //Si no es dato nulo le tengo que a√±adir.
        if (res!=null)
        {
          //A√±ado un weak referance nuevo
          _weakRefs.put(key,new WeakReference<V>(res));
          //Limpio los weak references de los datos destruidos
          cleanKey();
        }
      }
    }
    return res;
  }

  /**
   * ((
   * 	Cette fonction s'appelle dans get, et tous les DEF_KCCOUNT appels
   * 	elle purifie toutes les clefs des weaksReferences nulles. On parcourt
   * 	pour le faire toutes les clefs et la on l'efface si bezoin.
   * ))
   */
  private void cleanKey()
  {
    // Counts only loads that were cached, so the sweep runs once every 256 such loads, not every
    // 256 gets.
    ++_kcCount;
    if (_kcCount>=DEF_KCCOUNT)
    {
      _kcCount=0;
      K tmpKey;
      // Hashtable's key Enumeration is not fail-fast, so removing entries while walking it does
      // not throw.
      Enumeration<K> enu=_weakRefs.keys();
      while(enu.hasMoreElements())
      {
        tmpKey=enu.nextElement();
        if (_weakRefs.get(tmpKey).get()==null)
        {
          _weakRefs.remove(tmpKey);
        }
      }
    }
  }

}
