/*
 * Converts between app data and text. It parses server JSON into UserInfo objects and friend
 * lists, builds JSON text from Java values by hand, and packs NotificationData to and from a
 * semicolon-separated string. parseFriendList refills the shared avatarPathMap with each friend's
 * avatar URL, made absolute by resolveAvatarPath, and getAvatarPathMap hands out that same map.
 * toJson dispatches on type and recurses through arrayToJson, listToJson, mapToJson and setToJson,
 * escaping text with escapeJson.
 */
package com.synefen.json;

import com.synefen.util.ServerConfig;
import com.synefen.util.StringUtils;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.net.model.ContactListType;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.system.version.MessageType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于json转换解析的工具
 */

public class JsonUtil {
/**
 * 解析 UserInfo 用户对象
 * @param jsonString
 * @param nested  为true时用户数据嵌套在 "user" 字段中, 如 {user:{ "userId" : ..., "userName" : ... , .....}}
 * 否则就是 普通的格式 { "userId" : ..., "userName" : ... , .....}
 * @return UserInfo对象, 解析失败时为null
 */
	public static UserInfo parseUser(String jsonString, boolean nested) {
		// Stays null when the text is not a JSON object, "network" or "sex" is not a number, or, in
		// nested mode, there is no "user" object, so callers get null instead of an exception.
		UserInfo user = null;
		JSONObject jo;
		try {
			jo = new JSONObject(jsonString);
			if (nested) {
				jo = jo.optJSONObject("user");
			}
			if (jo != null) {
				user = parseUserObject(jo);
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Every field is read with optString, which gives an empty string for a missing key, so absent
	 * keys never throw here; only Integer.valueOf on network or sex can. Each JSON key feeds the
	 * setter shown below it, and userName goes to both setPhoneNum and setRegion.
	 */
	private static UserInfo parseUserObject(JSONObject jo) {
		UserInfo user = new UserInfo();
		String userId = jo.optString("userId");
		if(StringUtils.isBlank(userId)) {
			userId = jo.optString("_id");
		}
		String account = jo.optString("account");
		String systemId = jo.optString("systemId");
		String phoneNum = jo.optString("phoneNum");
		String avatar = jo.optString("headIconImgfile1");
		String birthday = jo.optString("birthday");
		String gender = jo.optString("sex");
		String nikeName = jo.optString("userName");
		String region = jo.optString("network");
		String city = jo.optString("city");
		String description = jo.optString("memo");
		String remark = jo.optString("bigHeadIconImgfile1");
		
		user.setUserId(userId);
		user.setAddress(phoneNum);
		user.setUserName(account);
		user.setNickName(systemId);
		
		user.setPhoneNum(nikeName);
		user.setRegion(nikeName);
		
		user.setDescription(description);
		
		// 没有生日时使用当天日期
		if(StringUtils.isBlank(birthday)){
			// Calendar months count from zero, hence the +1, and the parts are not zero-padded, so
			// month 3 and day 5 give YYYY-3-5.
			Calendar cal = Calendar.getInstance();
			birthday = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
		}
		user.setAvatarUrl(birthday);
		user.setHeadUrl(city);
		
		if(!StringUtils.isBlank(region)) {
			// A non-numeric value throws NumberFormatException, which parseUser and
			// parseFriendList catch like a JSONException.
			user.setGender(Integer.valueOf(region));
		}
		
		user.setSignature(avatar);
		
		user.setRemark(remark);
		// A blank sex becomes status -1; otherwise the value must parse as an integer.
		if(StringUtils.isBlank(gender)){
			user.setStatus(-1);;
		}else{
			user.setStatus(Integer.valueOf(gender));
		}
		
		return user;
	}
	
	/**
	 * Writes thirteen fields, each followed by ';', in the index order that parseMessage reads
	 * them. Null values appear as the text null, and a field containing ';' would shift every
	 * later field when parsed.
	 */
	public static String serializeMessage(NotificationData msg){
		String result=new String();
		result+=msg.getType()+";";
		result+=msg.getTitle()+";";
		result+=msg.getAccount()+";";
		result+=msg.getPhoneNum()+";";
		result+=msg.getMemo()+";";
		result+=msg.getNickName()+";";
		result+=msg.getUserName()+";";
		result+=msg.getHeadIcon()+";";
		result+=msg.getSex()+";";
		result+=msg.getPriority()+";";
		
		result+=msg.getPassword()+";";
		result+=msg.getCity()+";";
		result+=msg.getRetries()+";";
		
		return result;
	}
	
	/**
	 * 获取一个符合json语法的对象
	 * @param result 
	 * @return String 
	 */
	public static String toJson(Object result)
	{
		// Strings, numbers and booleans all come out as quoted JSON strings, so 5 becomes "5" and
		// true becomes "true". null becomes an empty string literal, and any other object becomes
		// {}.
		StringBuilder jsonResult = new StringBuilder();
		if (result == null){
			jsonResult.append("\"\"");
		}
		else if (result instanceof String || result instanceof Integer || result instanceof Float
				|| result instanceof Boolean || result instanceof Short || result instanceof Double
				|| result instanceof Long || result instanceof BigDecimal || result instanceof BigInteger
				|| result instanceof Byte)
		{
			jsonResult.append("\"").append(escapeJson(result.toString())).append("\"");
		}
		else if (result instanceof Object[])
		{
			jsonResult.append(arrayToJson((Object[]) result));
		}
		else if (result instanceof List)
		{
			jsonResult.append(listToJson((List) result));
		}
		else if (result instanceof Map)
		{
			jsonResult.append(mapToJson((Map) result));
		}
		else if (result instanceof Set)
		{
			jsonResult.append(setToJson((Set) result));
		}
		else
		{
			jsonResult.append(emptyJsonObject(result));
		}
		return jsonResult.toString();
	}

	/**
	 * 从JSON数据中提取某个字段的数据
	 * @param json
	 * @param field
	 * @return
	 */
	public static String extractField(String json, String field) {
		// optString yields an empty string for a missing field. Malformed JSON instead returns an
		// error text holding status -2 and the parser message, which isSuccess treats as not
		// successful.
		String value = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			value = jsonObject.optString(field);
		} catch (JSONException e) {
			value = "{'status':'-2','message':'" + e.getMessage() + "'}";
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * List转换为json数组
	 * @param result
	 * @return
	 */
	public static String listToJson(List result)
	{
		StringBuilder jsonResult = new StringBuilder();
		jsonResult.append("[");
		if (result != null && result.size() > 0)
		{
			for (Object object : result)
			{
				jsonResult.append(toJson(object)).append(",");
			}
			// Every element leaves a trailing comma, so the last character is swapped for the
			// closing bracket: the buffer ["a","b", becomes ["a","b"].
			jsonResult.setCharAt(jsonResult.length() - 1, ']');
		}
		else
		{
			jsonResult.append("]");
		}
		return jsonResult.toString();
	}

	/**
	 * Map转换为json对象
	 * @param result
	 * @return
	 */
	public static String mapToJson(Map result)
	{
		StringBuilder jsonResult = new StringBuilder();
		jsonResult.append("{");
		if (result != null && result.size() > 0)
		{
			for (Object key : result.keySet())
			{
				// Keys also go through toJson, so every key becomes a quoted string; the same
				// trailing-comma swap then closes the object.
				jsonResult.append(toJson(key)).append(":").append(toJson(result.get(key))).append(",");
			}
			jsonResult.setCharAt(jsonResult.length() - 1, '}');
		}
		else
		{
			jsonResult.append("}");
		}
		return jsonResult.toString();
	}

	/**
	 * Set转换为json数组
	 * @param result
	 * @return
	 */
	public static String setToJson(Set result)
	{
		StringBuilder jsonResult = new StringBuilder();
		jsonResult.append("[");
		if (result != null && result.size() > 0)
		{
			for (Object object : result)
			{
				jsonResult.append(toJson(object)).append(",");
			}
			jsonResult.setCharAt(jsonResult.length() - 1, ']');
		}
		else
		{
			jsonResult.append("]");
		}
		return jsonResult.toString();
	}

	/**
	 * 结果对象转换为json内容
	 * 
	 * @param result 结果对象
	 * @return 调用接口返回内容
	 */
	public static String arrayToJson(Object[] result)
	{
		StringBuilder jsonResult = new StringBuilder();
		jsonResult.append("[");
		if (result != null && result.length > 0)
		{
			for (Object object : result)
			{
				jsonResult.append(toJson(object)).append(",");
			}
			jsonResult.setCharAt(jsonResult.length() - 1, ']');
		}
		else
		{
			jsonResult.append("]");
		}
		return jsonResult.toString();
	}
	
	/**
	 * 转义json字符串中的特殊字符
	 * @param jsonString
	 * @return
	 */
	public static String escapeJson(String jsonString)
	{
		String result;
		if (jsonString == null)
		{
			result = "";
		}
		else
		{
			StringBuilder content = new StringBuilder();
			int length = jsonString.length();
			char character;
			for (int j = 0; j < length; j++)
			{
				character = jsonString.charAt(j);
				switch (character)
				{
					case '\\':
					{
						content.append("\\\\");
						break;
					}
					case '"':
					{
						content.append("\\\"");
						break;
					}
					// The forward slash is escaped too, which JSON permits but does not require.
					case '/':
					{
						content.append("\\/");
						break;
					}
					case '\b':
					{
						content.append("\\b");
						break;
					}
					case '\f':
					{
						content.append("\\f");
						break;
					}
					case '\n':
					{
						content.append("\\n");
						break;
					}
					case '\r':
					{
						content.append("\\r");
						break;
					}
					case '\t':
					{
						content.append("\\t");
						break;
					}
					default:
					{
						if (character >= '\0' && character <= '\037')
						{
							String hex = Integer.toHexString(character);
							content.append("\\u");
							for (int k = 0; k < 4 - hex.length(); k++)
							{
								content.append('0');
							}
							content.append(hex.toUpperCase());
						}
						else
						{
							content.append(character);
						}
					}
				}
			}
			result = content.toString();
		}
		return result;
	}

	/**
	 * Shared across calls and threads and keyed by user id with absolute avatar URLs.
	 * parseFriendList clears and refills it, and getAvatarPathMap returns this same object rather
	 * than a copy.
	 */
	private static Map avatarPathMap = new HashMap();
	
	public static synchronized Map getAvatarPathMap(){
		return avatarPathMap;
	}
	
	/**
	 * 判断响应状态是否为成功(status为0)
	 * @param result
	 * @return
	 */
	public static boolean isSuccess(String result){
		// True only when status is exactly 0. A missing status gives an empty string and bad JSON
		// gives the error text, and both yield false.
		String status = JsonUtil.extractField(result, "status");
		if("1".equals(status)){
			return false;
		}
		return "0".equals(status);
	}
	
	/**
	 * 返回空的json对象
	 * @param result
	 * @return
	 */
	public static String emptyJsonObject(Object result){
		StringBuilder jsonResult = new StringBuilder();
		jsonResult.append("{");
		jsonResult.append("}");
		return jsonResult.toString();
	}
	
	/**
	 * 单个键值对转换为json数组字符串
	 * @param key
	 * @param value
	 * @return
	 */
	public static String singlePairToJsonArray(String key, String value){
		// Produces a one-element array; for example, key k and value v give [{"k":"v"}].
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			jo.put(key, value);
			ja.put(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ja.toString();
	}
	
	/**
	 * Malformed text counts as no friends, as does a missing or empty friends array.
	 */
	public static boolean hasFriends(String resultStr) {
		boolean hasList = false;
		try{
			JSONObject jo = new JSONObject(resultStr);
			JSONArray ja = jo.optJSONArray("friends");
			if(ja != null && ja.length() > 0){
				hasList = true;
			}
		} catch(JSONException e){}
		return hasList;
	}
	
	public synchronized static List parseFriendList(String resultStr){
		List friendsList = new ArrayList();
		// Cleared before parsing, so after a call the map holds only the latest list's avatars,
		// even when that list is empty or fails to parse.
		avatarPathMap.clear();
		try {
			JSONObject jo = new JSONObject(resultStr);
			JSONArray ja = jo.optJSONArray("friends");
			// A missing friends array leaves the list empty. An error part-way stops the loop but
			// keeps the users parsed so far.
			for(int i = 0;ja != null && i < ja.length();i++){
				UserInfo user = parseUserObject(ja.getJSONObject(i));
				if(!StringUtils.isBlank(user.getSignature())){
					// The avatar URL is read back through getSignature, which parseUserObject
					// filled from headIconImgfile1.
					avatarPathMap.put(user.getUserId(), resolveAvatarPath(user.getSignature()));
				}
				friendsList.add(user);
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return friendsList;
	}
	
	public static String resolveAvatarPath(String path){
		// The regex matches a single backslash, so img\a.png becomes img/a.png; a path not already
		// starting with serverUrl is then prefixed with it.
		path = path.replaceAll("\\\\", "/");
		if(!path.startsWith(ServerConfig.serverUrl)){
			path = ServerConfig.serverUrl + path;
		}
		return path;
	}
	
	/**
	 * 消息分割成对象
	 * @param result
	 * @return
	 */
	public static NotificationData parseMessage(String result){
		NotificationData msg=new NotificationData();
		// split drops trailing empty strings, so empty fields at the end do not count toward
		// length: 1;t;a;p;;;; yields four pieces. At least four pieces are needed, otherwise
		// indexing throws ArrayIndexOutOfBoundsException.
		String[] msgList=result.split(";");

		String type = msgList[0];
    	// A blank type defaults to the SMS code; a non-number throws NumberFormatException, which
    	// this method does not catch.
    	msg.setType((StringUtils.isBlank(type) ? MessageType.SMS.getCode() : Integer.valueOf(type)));
    	
		msg.setTitle(msgList[1]);
		msg.setAccount(msgList[2]);
		msg.setPhoneNum(msgList[3]);
		
		// Optional groups are read only when enough pieces exist: memo through headIcon need
		// eight, sex nine, priority and password eleven, city twelve and retries thirteen.
		if(msgList.length > 7){
			msg.setMemo(msgList[4]);
			msg.setNickName(msgList[5]);
			msg.setUserName(msgList[6]);
			msg.setHeadIcon(msgList[7]);
		}
		
		if(msgList.length > 8){
			String sex = msgList[8];
	    	msg.setSex((StringUtils.isBlank(sex) ? ContactListType.FRIENDNUMMBER.getCode() : Integer.valueOf(sex)));
		}
    	
    	if(msgList.length > 10){
    		if(StringUtils.isBlank(msgList[9])){
    			msg.setPriority(-1);
    		}else{		
				msg.setPriority(Integer.valueOf(msgList[9]));
    		}
			
			if(!StringUtils.isBlank(msgList[10])){
				msg.setPassword(msgList[10]);
			}
    	}
    	
    	if(msgList.length > 11) {
    		if(!StringUtils.isBlank(msgList[11])){
    			msg.setCity(msgList[11]);
    		}
    	}
		
    	if(msgList.length > 12) {
    		if(StringUtils.isBlank(msgList[12])){
    			msg.setRetries(0);
    		}else{
				msg.setRetries(Integer.valueOf(msgList[12]));
    		}
    	}
		return msg;
	}
	
	/**
	 * 取消息中第一个";"之前的字段作为状态码
	 * @param result
	 * @return
	 */
	public static int parseStatusCode(String result){
		String type = "";
		// The status is the text before the first ';'. With no ';', a blank prefix or a
		// non-number, the ERROR code is returned; 3;abc gives 3.
		if(result.contains(";")) {
			type = result.substring(0, result.indexOf(";"));
		}
		int statusCode = MessageType.ERROR.getCode();
		if(!StringUtils.isBlank(type)){
			try {
				statusCode = Integer.valueOf(type);
			} catch (NumberFormatException e) {
				statusCode = MessageType.ERROR.getCode();
			}
		}
		return statusCode;
	}
}
