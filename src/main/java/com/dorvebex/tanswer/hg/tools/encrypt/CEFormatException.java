/*
 * IOException subclass whose message comes from the given text.
 */
package com.dorvebex.tanswer.hg.tools.encrypt;

import java.io.IOException;

/**
 * Generic processing error.
 */
public class CEFormatException extends IOException
{
	
	public CEFormatException(String t)
	{
		super(t);
	}

}
