/*
 * Sends HTTP and HTTPS requests through HttpURLConnection, each with a 20-second connect and read
 * timeout, and returns the response body as a string read by Utils.inputStreamToString. Instance
 * methods need init to have run once with an Application, after which getInstance returns that
 * same object; sendPostRequest and getPostParam are static. HTTPS paths check the host with the
 * platform's default hostname verifier and check server chains through PlatformX509TrustManager,
 * which delegates to the platform's default X509 trust manager. getRequest installs that manager
 * process-wide, while httpsSend builds its own SSLContext. getRequest and postRequest throw
 * BaseException on empty input or any failure, whereas sendPostRequest and httpsSend only log
 * errors.
 */
package com.videogo.util;

import android.app.Application;
import android.content.Context;

import com.videogo.exception.BaseException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	
	private static final String TAG = "HttpUtils";
	/**
	 * In milliseconds (20 s), applied to both the connect and the read timeout of every connection
	 * made here.
	 */
	private static int timeout = 20 * 1000;
	private Context mContext = null;
	
	/**
	 * Set only by init; getInstance returns null until init has run.
	 */
	private static HttpUtils instance=null;
	
	private HttpUtils(Application app) {
		mContext=app.getApplicationContext();
	}
	
	/**
	 * Only the first call creates the instance; later calls, even with another Application, are
	 * ignored.
	 */
	public static void init(Application app){
		if(instance==null){
			instance = new HttpUtils(app);
		}
	}
	
	public static HttpUtils getInstance(){
		return instance;
	}

	private static final String X509_TYPE = "X509";
	private static final String TLS_PROTOCOL = "TLS";
	private static final String CA_ALIAS = "ca";
	/**
	 * Captured once when the class loads; both verifiers below delegate to it, so they accept
	 * exactly the hosts that this default verifier accepts.
	 */
	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	HostnameVerifier hostnameVerifier = new HostnameVerifier() {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	};
	public static final HostnameVerifier PLATFORM_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	};

	public static class PlatformX509TrustManager implements X509TrustManager {
		/**
		 * Created on the first installDefaultSslSocketFactory call and reused by every later call.
		 */
		private static TrustManager[] trustManagers;
		private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[] {};

		/**
		 * A new factory is built on each call; initializing it with a null KeyStore loads the
		 * platform's default trust store. The first X509TrustManager found is returned, and if
		 * there is none, or the factory setup throws, a CertificateException is thrown.
		 */
		private static X509TrustManager platformTrustManager() throws CertificateException {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager tm : factory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
			}
			throw new CertificateException("No X509TrustManager available.");
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		/**
		 * Any failure from the platform check, including its own CertificateException, is logged
		 * and rethrown as a generic CertificateException, so the handshake fails without the
		 * original cause.
		 */
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			try {
				platformTrustManager().checkServerTrusted(chain, authType);
			} catch (Exception e) {
				LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
				throw new CertificateException("Certificate not valid or trusted.");
			}
		}

		public boolean isClientTrusted(X509Certificate[] chain) {
			return true;
		}

		public boolean isServerTrusted(X509Certificate[] chain) {
			return true;
		}

		/**
		 * Falls back to an empty array when no platform trust manager can be obtained.
		 */
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				return _AcceptedIssuers;
			}
		}

		/**
		 * Replaces HttpsURLConnection's default socket factory for the whole process, so it
		 * affects later connections that don't set their own factory. If SSLContext creation or
		 * init throws, the error is logged and the default is left unchanged.
		 */
		public static void installDefaultSslSocketFactory() {

			SSLContext context = null;
			if (trustManagers == null) {
				trustManagers = new TrustManager[] { new PlatformX509TrustManager() };
			}

			try {
				context = SSLContext.getInstance(TLS_PROTOCOL);
				context.init(null, trustManagers, new SecureRandom());
			} catch (Exception e) {
				LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
			}

			if(context != null){
				SSLSocketFactory socketFactory = context.getSocketFactory();
				if(socketFactory != null){
					HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
				}
			}
		}
	}

	/**
	 * 构建post请求
	 * @param server 地址
	 * @return 返回字符串
	 */
	public static String sendPostRequest(String server){
		HttpURLConnection httpUrlConnection = null;
		BufferedInputStream is = null;
		// Stays null unless the response is read completely, so any exception leads to a null
		// return.
		String ret = null;
        try {
            URL url = new URL(server);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setConnectTimeout(timeout);
            httpUrlConnection.setReadTimeout(timeout);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Content-type","text/xml; charset=utf-8");
            is = new BufferedInputStream(httpUrlConnection.getInputStream());
            ret = Utils.inputStreamToString(is);
        } catch (Exception e) {
        	LogUtil.printErrStackTrace(TAG,e.fillInStackTrace());
        } finally {
            if (httpUrlConnection != null){
            	httpUrlConnection.disconnect();
            }
        }
		return ret;
	}

	/**
	 * 通过HTTPS请求，如果是https则走HTTPS，否则走Http请求
	 * @param httpsUrl httpsUrl HTTPS地址
	 * @param httpUrl   Http地址
	 * @return 字符串结果
	 */
	public String getSslRequest(String httpsUrl, String httpUrl) throws BaseException {
		boolean isHttps = false;
		try {
			URL url = new URL(httpsUrl);
			String protocol = url.getProtocol().toLowerCase();
			if(protocol.equals("https")){
				isHttps = true;
			}
		} catch (MalformedURLException e) {
			LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
		}
		if(isHttps){
			return getRequest(httpsUrl, true);
		}else{
			return getRequest(httpUrl, false);
		}
	}

	/**
	 * 发送GET请求
	 * @param URL 地址
	 * @param isHttps 是否为HTTPS
	 * @return 返回字符串结果
	 */
	public String getRequest(String URL,boolean isHttps) throws BaseException {
		// A null or empty address is rejected with code 150000 before any connection is opened.
		if(URL == null || URL.isEmpty()){
			// 地址为空
			throw new BaseException("server addr is null", 150000);
		} else {
			String ret = null;
			BufferedInputStream is = null;
			HttpURLConnection httpUrlConnection = null;
			boolean isSucceed = true;
			try {
				URL url = new URL(URL);
				httpUrlConnection = (HttpURLConnection) url.openConnection();
				// The cast requires an https URL when isHttps is true; otherwise the
				// ClassCastException is caught below and surfaces as the "network exception"
				// BaseException.
				if(isHttps){
					((HttpsURLConnection) httpUrlConnection).setHostnameVerifier(hostnameVerifier);
					PlatformX509TrustManager.installDefaultSslSocketFactory();
				}
				httpUrlConnection.setConnectTimeout(timeout);
				httpUrlConnection.setReadTimeout(timeout);
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setRequestMethod("GET");
				httpUrlConnection.setRequestProperty("Content-type","text/xml; charset=utf-8");
				// A non-200 body is read from the error stream and returned like a normal result,
				// so callers must inspect the string to tell errors apart.
				if(httpUrlConnection.getResponseCode() == 200) {
					is = new BufferedInputStream(httpUrlConnection.getInputStream());
				} else {
					is = new BufferedInputStream(httpUrlConnection.getErrorStream());
				}
				ret = Utils.inputStreamToString(is);
				is.close();
			} catch (Exception e) {
				LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
				isSucceed = false;
			} finally {
				// 关闭连接等资源
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
					}
				}
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
			}
			// Thrown only after finally has released the stream and the connection, so a failure
			// leaves nothing open.
			if(!isSucceed) {
				throw new BaseException("network exception", 150000);
			}
			return ret;
		}

	}

	/**
	 * 发送POST请求
	 * @param URL 地址
	 * @param infor 参数
	 * @return 返回字符串结果
	 */
	public String postRequest(String URL,String infor) throws BaseException {
		// An empty body is rejected as well as an empty address, both with the same message and
		// code 150000.
		if(URL == null || infor == null || URL.isEmpty() || infor.isEmpty()){
			// 地址为空
			throw new BaseException("server addr is null", 150000);
		} else {
			boolean isSucceed = true;
			HttpURLConnection httpUrlConnection = null;
			DataOutputStream output = null;
			InputStream is = null;
			String ret = null;
			try {
				URL url = new URL(URL);
				httpUrlConnection = (HttpURLConnection) url.openConnection();
				httpUrlConnection.setConnectTimeout(timeout);
				httpUrlConnection.setReadTimeout(timeout);
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setRequestMethod("POST");
				httpUrlConnection.setRequestProperty("Content-type","text/xml; charset=utf-8");
				output = new DataOutputStream(httpUrlConnection.getOutputStream());
				// The body is fully written and the stream closed before getResponseCode, which
				// sends the request and waits for the reply.
				output.write(infor.getBytes(), 0, infor.getBytes().length);
				output.flush();
				output.close();

				if(httpUrlConnection.getResponseCode() == 200) {
					is = new BufferedInputStream(httpUrlConnection.getInputStream());
				} else {
					is = new BufferedInputStream(httpUrlConnection.getErrorStream());
				}
				ret = Utils.inputStreamToString(is);
				is.close();

			} catch (Exception e) {
				isSucceed = false;
				LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
			} finally {
				// 关闭连接等资源
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
					}
				}
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
			}
			if(!isSucceed) {
				throw new BaseException("network exception", 150000);
			}
			return ret;
		}
	}

	/**
	 * HTTPS请求
	 * @param infor 地址
	 * @return 返回字符串
	 */
	public String httpsSend(String infor){
		// Starts empty, so a failed request returns "" while input without '?' returns null.
		String result = "";
		String URL = "";
		String param = "";
		String parts[] = infor.split("\\?", 2);
		int len = parts.length;
		if(len > 1)
		{
			URL = parts[0];
			param = parts[1];
		}
		else
		{
			return null;
		}

		BufferedInputStream is = null;
		BufferedOutputStream output = null;
		HttpsURLConnection httpUrlConnection = null;




		try {
			// This SSLContext belongs to this request only, so it does not depend on the default
			// that installDefaultSslSocketFactory installs.
			SSLContext ctx = SSLContext.getInstance(TLS_PROTOCOL);
			X509TrustManager xtm = new PlatformX509TrustManager();
			TrustManager mtm[] = { xtm };
			ctx.init(null, mtm, new SecureRandom());
			URL url = new URL(URL);
			// A non-https URL makes this cast throw, which is logged, and the method returns "".
			httpUrlConnection = (HttpsURLConnection) url.openConnection();
			httpUrlConnection.setConnectTimeout(timeout);
			httpUrlConnection.setReadTimeout(timeout);
			httpUrlConnection
					.setSSLSocketFactory(ctx.getSocketFactory());
			httpUrlConnection.setHostnameVerifier(hostnameVerifier);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			output = new BufferedOutputStream(
					httpUrlConnection.getOutputStream());
			output.write(param.getBytes());
			output.flush();
			httpUrlConnection.connect();
			if(httpUrlConnection.getResponseCode() == 200) {
				is = new BufferedInputStream(httpUrlConnection.getInputStream());
			} else {
				is = new BufferedInputStream(httpUrlConnection.getErrorStream());
			}
			// Errors are never thrown to the caller; the body of a non-200 response is returned
			// like a successful one.
			result = Utils.inputStreamToString(is);
		} catch (Exception e) {
			LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
				}
			}
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Encodes the pairs as a UTF-8 form body. For example, a="x y" and b="1" become "a=x+y&b=1",
	 * which is returned as bytes. Returns null if building or reading the entity fails.
	 */
	public static byte[] getPostParam(List<NameValuePair> form){
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(form, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			LogUtil.printErrStackTrace(TAG, e1.fillInStackTrace());
			return null;
		}
		String strContent = null;
		try {
			strContent = EntityUtils.toString(entity);
		} catch (ParseException e) {
			LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
			return null;
		} catch (IOException e) {
			LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
			return null;
		}
		return EncodingUtils.getBytes(strContent, "UTF-8");
	}
	
}
