package net.evterel.util;

import java.util.Hashtable;
import java.util.Vector;

public class HashVector
{
	public Object get(int index)
	{
		return vector.get(index);
	}

	public Object get(Object key)
	{
		return hashtable.get(key);
	}

	public void put(Object key, Object value)
	{
		// Reusing a key drops its old value from the vector, so the latest one goes last.
		remove(key);
		vector.add(value);
		hashtable.put(key,value);
	}

	public void remove(Object key)
	{
		Object value=hashtable.get(key);
		if (value!=null)
		{
			// Removes the first equal value, which may belong to another key.
			vector.remove(value);
			hashtable.remove(key);
		}
	}
	
	public int size()
	{
		return vector.size();
	}
	
	private Vector vector=new Vector();
	private Hashtable hashtable=new Hashtable();
	
}
