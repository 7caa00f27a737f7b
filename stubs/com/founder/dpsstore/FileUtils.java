// Stand-in for the maker's store FileUtils (com.founder.dpsstore): where the app keeps its downloaded files.
package com.founder.dpsstore;

public class FileUtils {

	public static final int STORE_PLACE_PHONE = 1;

	/** The app reads its templates and articles from its own files folder, so the phone is the store place. */
	public static int getStorePlace() {
		return STORE_PLACE_PHONE;
	}
}
