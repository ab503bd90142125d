// Stand-in for Google's ad request: the ad service is not rebuilt here, so a request holds nothing.
package com.google.android.gms.ads;

public class AdRequest {

	/**
	 * The real Builder also has option setters.
	 */
	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
