/*
 * Fetches a WeChat access token with the app id and secret, then posts a start and limit to the
 * live-room query with that token and returns the parsed JSON reply. Both calls go through one
 * helper, which sends a GET when there is no body and a JSON POST when there is one.
 */
package kd.occ.ocolmm.business.wechat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 微信小程序接口：取 access_token 后查询直播间列表。
 * 接口地址取系统参数 wechat.api.url，默认为微信公网接口。
 */
public class WeChatTool {

	private static final String DEFAULT_API_URL = "https://api.weixin.qq.com";

	public static JSONObject getMiniProgramLiveList(String appid, String secret, int start, int limit) throws IOException {
		// The base address is read on each call, so setting wechat.api.url at runtime redirects
		// both requests.
		String base = System.getProperty("wechat.api.url", DEFAULT_API_URL);
		JSONObject token = request(base + "/cgi-bin/token?grant_type=client_credential&appid="
				+ URLEncoder.encode(appid, "UTF-8") + "&secret=" + URLEncoder.encode(secret, "UTF-8"), null);
		String accessToken = token.getString("access_token");
		// A reply without access_token, such as an error object, ends the call with the whole
		// reply in the message.
		if (accessToken == null) {
			throw new IOException("获取access_token失败：" + token.toJSONString());
		}
		JSONObject body = new JSONObject();
		body.put("start", start);
		body.put("limit", limit);
		return request(base + "/wxa/business/getliveinfo?access_token=" + URLEncoder.encode(accessToken, "UTF-8"), body);
	}

	private static JSONObject request(String url, JSONObject body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		// Without a body the connection keeps its default GET method.
		if (body != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = conn.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			conn.disconnect();
		}
	}
}
