/*
 * A Resp subclass for one pushed message; link and time default to "0", and the text fields
 * default to empty.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

public class PushMessageResp extends Resp implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String type = "", title = "", description = "",link = "0",time = "0";
	
}
