package com.gartario.parse;

/**
 * Called on the main thread after the request ends, with a null result when it failed.
 */
public interface AsyncTaskCompleteListener {

	/**
	 * get response of called service and recognize it using service code
	 * 
	 * @param result
	 * @param serviceCode
	 */
	public void onTaskCompleted(String result, int serviceCode);

}
