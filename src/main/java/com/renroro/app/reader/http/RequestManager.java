/*
 * Keeps static, app-wide tables for the HTTP layer: integer request codes, a list of response bean
 * classes looked up by position, and a shared parameter list and map. The static block fills
 * beansList once when the class loads, and the order of its add calls decides which class each
 * position returns. Callers such as the book download response handler pass the class they look up
 * to a JSON parser.
 */
package com.renroro.app.reader.http;

import com.renroro.app.reader.response.beans.BookDownInfoResp;
import com.renroro.app.reader.response.beans.BookStoreHomeResp;
import com.renroro.app.reader.response.beans.EditorListInfoResp;
import com.renroro.app.reader.response.beans.FeedbackInfoResp;
import com.renroro.app.reader.response.beans.MessageInfoResp;
import com.renroro.app.reader.response.beans.PersonalInfoResp;
import com.renroro.app.reader.response.beans.PreferentialInfoResp;
import com.renroro.app.reader.response.beans.PushMessageResp;
import com.renroro.app.reader.response.beans.Resp;
import com.renroro.app.reader.response.beans.SynBookListInfoResp;
import com.renroro.app.reader.response.beans.VerUpdateResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 请求队列管理类
 */
public class RequestManager {

	/**
	 * Initial capacity is the sum 8+3+2+1+3+1+3+1 = 22, and the list can still grow past that.
	 * Because it is static, every caller shares this one list.
	 */
	public static List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8+3+2+1+3+1+3+1);
	public final static String overage = "5050";

	// 为请求定义的代码
	public final static int INIT = 0;
	/**
	 * Codes 0 to 9 equal the position of their bean class in beansList, so
	 * beansList.get(BOOKDOWNINFO) is beansList.get(4), the BookDownInfoResp entry.
	 */
	public final static int REG = 1;
	public final static int PERSONALINFO = 2;
	public final static int VERUPDATERESP = 3;
	public final static int BOOKDOWNINFO = 4;
	public final static int MESSAGEDATA = 5;
	public final static int PREFERENTIALINFORESP = 6;
	public final static int PUSHMESSAGERESP = 7;
	public final static int SYNBOOKRESP = 8;
	public final static int FEEDBACKRESP = 9;
	public final static int EDITORLISTINFORESP = 16;
	public final static int REEDITORLISTINFORESP = 17;
	public final static int BOOKSTOREHOMERESP = 18;

	public static Map<String, String> paramsHash = new HashMap<String, String>();

	/**
	 * Lookups go by index, so the entries must stay in the order of the request codes they serve.
	 * Two positions can hold the same class, as positions 0 and 1 do.
	 */
	public static List<Class> beansList = new ArrayList<Class>();
	static {
		beansList.add(Resp.class);// 对应INIT
		beansList.add(Resp.class);// 对应REG
		beansList.add(PersonalInfoResp.class);// 对应PERSONALINFO
		beansList.add(VerUpdateResp.class);// 对应 VERUPDATERESP
		beansList.add(BookDownInfoResp.class);// 对应BOOKDOWNINFO
		beansList.add(MessageInfoResp.class);// 对应MESSAGEDATA
		beansList.add(PreferentialInfoResp.class);// 对应PREFERENTIALINFORESP
		beansList.add(PushMessageResp.class);// 对应PUSHMESSAGERESP
		beansList.add(SynBookListInfoResp.class);// 对应SYNBOOKRESP
		beansList.add(FeedbackInfoResp.class);// 对应FEEDBACKRESP
		beansList.add(EditorListInfoResp.class);// 对应EDITORLISTINFORESP
		beansList.add(EditorListInfoResp.class);// 对应REEDITORLISTINFORESP
		beansList.add(BookStoreHomeResp.class);// 对应BOOKSTOREHOMERESP
	}

}
