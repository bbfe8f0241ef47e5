/*
 * A mutable holder for two public values of independent types.
 */
package eu.zenlera.android;

public class Pair<K,V> 
{
    public K K;
    public V V;
}
