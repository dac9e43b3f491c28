/*
 * Delivers a capture's id, image, audio, location and score, or an error.
 */
package com.dorvebex.tanswer.hg.tools.recorder;

import java.io.File;

public interface RecorderCallback {
	
	public void onCallback(String id,File image,String audio,String location,float score);
	
	public void onCallbackFail(String error);

}
