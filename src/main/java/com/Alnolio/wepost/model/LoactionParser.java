/*
 * Declares a parse step that reads an InputStream into a list of Location objects.
 */
package com.Alnolio.wepost.model;

import java.io.InputStream;
import java.util.List;

public interface LoactionParser {
	  List<Location> parse(InputStream is) throws Exception;
}
