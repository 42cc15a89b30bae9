package net.evterel.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps values both by key and in insertion order. put always appends; reusing a key first drops
 * its old value.
 */
public class HashVector<K,V> {

	private Vector<V> _vector;
	private Hashtable<K,V> _hashtable;

	public HashVector() {
		_vector = new Vector<V>();
		_hashtable = new Hashtable<K,V>();
	}
	
	public V get(int index) {
		return _vector.get(index);
	}

	public V get(K key) {
		return _hashtable.get(key);
	}

	public void put(K key, V obj) {
		remove(key);
		_vector.add(obj);
		_hashtable.put(key, obj);
	}

	public void remove(K key) {
		V value = _hashtable.get(key);
		if (value != null) {
			// Removes the first vector entry equal to the value.
			_vector.remove(value);
			_hashtable.remove(key);
		}
	}

	public int size() {
		return _vector.size();
	}
}
