/*
 * Declares one parse step that turns an InputStream into a DownFile and may throw any exception.
 */
package com.Alnolio.wepost.model;

import java.io.InputStream;

public interface FunnyParser {
	 DownFile parse(InputStream is) throws Exception;
}
