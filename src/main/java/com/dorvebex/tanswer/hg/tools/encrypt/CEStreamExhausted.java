package com.dorvebex.tanswer.hg.tools.encrypt;

import java.io.IOException;

/**
 * Processing routine hit the end of the stream before it terminated normally.  This
 * is not necessarily an error in the data, but could be the symptom of a truncated 
 * or load-in-progress array. 
 */
public class CEStreamExhausted extends IOException
{
	
	/**
	 * Carries no message; the type alone marks a stream that ended early.
	 */
	public CEStreamExhausted()
	{
		super();
	}	

}
