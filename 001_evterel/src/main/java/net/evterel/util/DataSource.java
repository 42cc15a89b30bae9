package net.evterel.util;

/**
 * Gives the value stored under a key, or null.
 */
public interface DataSource<K,V> {

	public V get(K key);
}
