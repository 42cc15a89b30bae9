/*
 * Keeps elements in ascending compareTo order in a doubly linked chain from _head (smallest) to
 * _tail (largest), with _count tracking the length. add places each value by scanning back from
 * the tail, and popHead, popTail and remove unlink nodes while keeping both ends and the count
 * consistent. contains and remove match elements by reference identity (==), not by equals, so an
 * equal but distinct object is not found.
 */
package net.evterel.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public class SortedList <T extends Comparable>
{
  private Node<T> _head=null;
  private Node<T> _tail=null;
  private int _count=0;

  public int size()
  {
    return _count;
  }

  public boolean isEmpty()
  {
    return _count==0;
  }

  public boolean add(T value)
  {
    // Scans back from the tail past every element greater than value, so after ends on the last
    // element less than or equal to it and equal values keep their insertion order. Example:
    // adding 4 to 1,3,5 stops with after=3 and before=5, giving 1,3,4,5.
    Node<T> after=_tail;
    Node<T> before=null;
    while((after!=null)&&
          (((Comparable<T>)after.elem).compareTo(value)>0))
    {
     before=after;
     after=after.prev;
    }
    // Node's constructor takes the previous node before the next one, so after becomes prev and
    // before becomes next.
    Node<T> nNod=new Node<T>(value,after,before);
    // On an empty list both after and _tail are null, so the new node becomes the tail here and
    // the head below.
    if (after==_tail)
    {
      _tail=nNod;
    }
    if (before!=null)
    {
      before.prev=nNod;
    }
    if (after!=null)
    {
      after.next=nNod;
    }
    else
    {
      _head=nNod;
    }
    ++_count;
    return true;
  }

  public boolean addAll(Collection<? extends T> some)
  {
    for(T toAdd:some)
    {
      add(toAdd);
    }
    return true;
  }

  public void clear()
  {
    _count=0;
    _head=null;
    _tail=null;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof SortedList))
      return false;
    SortedList<T> toComp=(SortedList<T>)o;
    // Lists are equal only when they share the same head and tail nodes, not when their contents
    // match. Null or any other type is not equal.
    return (toComp._head==_head)&&(toComp._tail==_tail);
  }

  public boolean contains(Object o)
  {
    Node<T> oneNode=_head;
    boolean res=false;
    while ((oneNode!=null)&&!res)
    {
      res=(oneNode.elem==o);
      oneNode=oneNode.next;
    }
    return res;
  }

  public boolean containsAll(Collection<?> some)
  {
    boolean res=true;
    Iterator<?> it=some.iterator();
    while(it.hasNext() && res)
    {
      res=res&&contains(it.next());
    }
    return res;
  }

  public T head()
  {
    return _head==null?null:_head.elem;
  }

  public T tail()
  {
    return _tail==null?null:_tail.elem;
  }

  public T popHead()
  {
    T res=null;
    if (_head!=null)
    {
      res=_head.elem;
      _head=_head.next;
      if(_head!=null)
      {
        _head.prev=null;
      }
      else
      {
        _tail=null;
      }
      --_count;
    }
    return res;
  }

  public T popTail()
  {
    T res=null;
    if (_tail!=null)
    {
      res=_tail.elem;
      _tail=_tail.prev;
      if (_tail!=null)
      {
        _tail.next=null;
      }
      else
      {
        _head=null;
      }
      --_count;
    }
    return res;
  }

  public T elementAt(int pos)
  {
    // Positions are counted from 1, so 0, negative values or values past the size return null.
    int i=1;
    Node<T> nNod=_head;
    T res=null;
    while((i<pos)&&(nNod!=null))
    {
      nNod=nNod.next;
      ++i;
    }
    if ((i==pos)&&(nNod!=null))
    {
      res=nNod.elem;
    }
    return res;
  }

  public boolean remove(T reft)
  {
    boolean rem=false;
    Node<T> toRem=_head;
    while ((toRem!=null)&&(toRem.elem!=reft))
    {
      toRem=toRem.next;
    }
    if (toRem!=null)
    {
      --_count;
      if (toRem.next!=null)
      {
        toRem.next.prev=toRem.prev;
      }
      if (toRem.prev!=null)
      {
        toRem.prev.next=toRem.next;
      }
      if (toRem==_head)
      {
        _head=toRem.next;
      }
      if (toRem==_tail)
      {
        _tail=toRem.prev;
      }
      rem=true;
    }
    return rem;
  }

  public T[] toArray(T[] oldArray)
  {
    T[] res=oldArray;
    // Reuses the given array when it holds at least _count slots, leaving entries past _count
    // untouched; otherwise allocates an array of the same component type and exactly _count
    // length.
    if (oldArray.length<_count)
    {
      res=(T[])Array.newInstance(oldArray.getClass().getComponentType(),_count);
    }
    Node<T> nNod=_head;
    for(int i=0;i<_count;++i)
    {
      res[i]=nNod.elem;
      nNod=nNod.next;
    }
    return res;
  }

 private class Node<T>
  {
    T elem;
    Node<T> next;
    Node<T> prev;

    public Node(T toSave,Node<T> tprev,Node<T> tnext)
    {
      elem=toSave;
      prev=tprev;
      next=tnext;
    }
  }

}
