/*
 * Builds the body of a signed API request. Each param becomes a key:value string, the strings are
 * sorted, and method, time in seconds and the app secret are appended; the MD5 of that text is the
 * signature. The returned map nests a system block holding version, signature, app key and time,
 * next to the method, the original params and a fixed id.
 */
package com.brirebex.smarthome.yslibrary;

import com.videogo.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议请求签名
 */
public final class YsRequestSigner {

  /**
   * 参数签名验证
   */
  public final static Map<String, Object> signParams(String method, long time,
      Map<String, Object> params) {
    // The incoming time is taken as milliseconds and divided down to whole seconds, so 12345678
    // becomes 12345; that value is both signed and sent.
    Map<String, Object> map = new HashMap<>();

    //a. 设置参数
    time = time / 1000;
    String key = YsSdkInitializer.appKey;
    String secret = YsSdkInitializer.appSecret;

    //b. 设置排序
    List<String> sorts = new ArrayList<String>();
    String sort = "";

    for (String k : params.keySet()) {
      sort = k + ":" + params.get(k);
      sorts.add(sort);
    }

    String[] arrays = sorts.toArray(new String[sorts.size()]);
    // Sorting the whole key:value strings orders them by key first. Example: params {b=2, a=1}
    // give "a:1,b:2,method:…,time:…,secret:…" before hashing.
    Arrays.sort(arrays);

    StringBuilder buffer = new StringBuilder();
    for (String sortedStr : arrays) {
      buffer.append(sortedStr).append(',');
    }
    buffer.append("method").append(':').append(method).append(',');
    buffer.append("time").append(':').append(time).append(',');
    buffer.append("secret").append(':').append(secret);

    //c. 生成signature
    String sign = null;
    try {
      // If UTF-8 is unavailable, the exception is printed and sign stays null, and that null is
      // still put into the system block.
      sign = MD5Util.getMD5String(buffer.toString().trim().getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    //d.  设置最终参数体
    Map<String, Object> system = new HashMap<>();
    system.put("ver", "1.0");
    system.put("sign", sign);
    system.put("key", key);
    system.put("time", time);

    map.put("system", system);
    map.put("method", method);
    map.put("params", params);
    map.put("id", "123456");

    return map;

  }
}
