/*
 * Supplies the string used as the key for encrypted game files.
 */
package com.milavia.dontcrosstheline;

public interface PathProvider {
	public String getPath();
}
