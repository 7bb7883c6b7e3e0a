// Stand-in for the portal's root context of a tree (a marker: the component only passes it on).
package com.lanvebex.PPRNBbase.interfaces;

public interface PPRRootContextIF
{
}
