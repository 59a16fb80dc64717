/*
 * Orders FileInfo entries newest first: a larger lastModified gives -1, and equal timestamps give
 * 0.
 */
package com.seldetia;

import java.util.Comparator;

public class FileComparator implements Comparator<FileInfo> {

		@Override
		public int compare(FileInfo lhs, FileInfo rhs) {
			return
					(lhs.lastModified > rhs.lastModified)
						?-1:((lhs.lastModified < rhs.lastModified)?1:0);  
		}
	}
