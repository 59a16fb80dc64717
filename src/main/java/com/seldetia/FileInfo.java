/*
 * Mutable record of a file's path, name, size and modification time.
 */
package com.seldetia;

public class FileInfo {
	public String path;

	public long lastModified;

	public String name;
	
	public long size;
}
