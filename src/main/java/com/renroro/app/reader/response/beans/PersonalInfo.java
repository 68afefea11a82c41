/*
 * A serializable holder for a user's identity, phone, type, currency and avatar fields, each
 * starting as an empty string.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

public class PersonalInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String user_key = "", user_id = "", user_name = "", nickname = "", user_phoneNumber = "", user_type = "",
			currency = "", maincurrency = "", subcurrency = "", head_img_path = "", isNewUser = "";
}
