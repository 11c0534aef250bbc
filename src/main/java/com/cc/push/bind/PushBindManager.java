/*
 * Registers and removes this device's push binding with a server, and keeps the current Bind in
 * CCCache under one fixed key. bind and unbind each read the server base URL from push.properties
 * on the classpath. On a new thread, each posts the Bind as JSON in a form field. When the server
 * reports success, each updates the cache and broadcasts start or stop through
 * PushControlReceiver. The listener is always called on the UI thread, with an error placeholder
 * when the request fails. The static helpers read and write the cache directly.
 */
package com.cc.push.bind;

import android.content.Context;

import com.cc.push.util.CCCache;
import com.cc.push.util.CCHandler;
import com.cc.push.util.CCLog;
import com.cc.push.util.RootUtil;
import com.cc.push.vo.Bind;
import com.cc.push.vo.BindResponse;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PushBindManager {
	
	private CCLog log=new CCLog(PushBindManager.class);
	
	private static final String getBindCacheKey(){
		return "CACHE_BIND_KEY";
	}
	
	public void bind(final Context context,String user,BindListener bindListener){
		// The device id is read on the calling thread, before the worker starts.
		final String device=new RootUtil().getDeviceUDID(context);
		new Thread(){
			public void run() {
				BindResponse bindResponse=null;
				try{
					final Properties prop=new Properties();
					InputStream is=this.getClass().getResourceAsStream("/assets/push.properties");  
					prop.load(is);
					// The URL is the bind_server value plus "bind", so the base must end with a
					// separator: a base ending in "/push/" yields "/push/bind".
					String url=prop.getProperty("bind_server")+"bind";
					is.close();
					Bind bind=new Bind();
					// The app id is a fixed constant; user and device come from the caller and the
					// device.
					bind.app="com.gyt2";
					bind.user=user;
					bind.device=device;
					bind.platform=Bind.Platform.ANDROID;
					Gson gson=new Gson();
					String json=gson.toJson(bind);
					log.i("URL: "+url);
					log.i("Bind: "+json);
					HttpPost httpRequest =new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The whole Bind goes as JSON in a single form field named "bind",
					// form-encoded in UTF-8.
					params.add(new BasicNameValuePair("bind", json));
					HttpEntity httpentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					httpRequest.setEntity(httpentity);
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);   
					// Only HTTP 200 is parsed; any other status logs the body and leaves
					// bindResponse null.
					if(httpResponse.getStatusLine().getStatusCode()==200){
						String strResult = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8); 
						bindResponse=gson.fromJson(strResult, BindResponse.class);
						if(bindResponse.status){
							// The binding is cached before startPush broadcasts, so anyone
							// reacting to the start sees it through getBind.
							bind(context,bind);
							PushControlReceiver.startPush(context);
						}
					}else{
						String strResult = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8); 
						log.e(strResult);
					}
				}catch(Throwable e){
					e.printStackTrace();
				}
				// An exception or non-200 status yields a response with error "error". A parsed
				// response whose status is false is passed on unchanged.
				if(bindListener!=null){
					if(bindResponse==null){
						bindResponse=new BindResponse();
						bindResponse.error="error";
					}
					final BindResponse tmp=bindResponse;
					log.i(tmp.toString());
					// Posted to the UI thread because the callbacks update views.
					CCHandler.handlerOnUIThread(new Runnable() {
						@Override
						public void run() {
							bindListener.bind(tmp);
						}
					});
				}
			};
		}.start();
	}
	
	public void unbind(final Context context,final UnBindListener unBindListener){
		// Unbinding sends the cached binding, not one rebuilt from the current device.
		final Bind bind=getBind(context);
		// Without a cached binding no request is made, and the listener is called at once on the
		// caller's thread.
		if(bind==null){
			BindResponse bindResponse=new BindResponse();
			bindResponse.error="error";
			if(unBindListener!=null){
				unBindListener.unbind(bindResponse);
			}
		}else{
			log.i("UnBind: "+bind.toString());
			new Thread(){
				public void run() {
					BindResponse bindResponse=null;
					try{
						final Properties prop=new Properties();
						InputStream is=this.getClass().getResourceAsStream("/assets/push.properties");  
						prop.load(is);
						String url=prop.getProperty("bind_server")+"unbind";
						is.close();
						HttpPost httpRequest=new HttpPost(url);
						Gson gson=new Gson();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// Same form format as bind, but in a field named "unbind".
						params.add(new BasicNameValuePair("unbind", gson.toJson(bind))); 
						HttpEntity httpentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
						httpRequest.setEntity(httpentity);
						HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);   
						if(httpResponse.getStatusLine().getStatusCode()==200){
							String strResult = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8); 
							bindResponse=gson.fromJson(strResult, BindResponse.class);
							if(bindResponse.status){
								unbind(context);
								// The cache is checked again after removal, and stopPush is
								// broadcast only if no binding remains.
								if(!hasBind(context)){
									PushControlReceiver.stopPush(context);
								}
							}
						}else{
							String strResult = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8); 
							log.e(strResult);
						}
					}catch(Throwable e){
						e.printStackTrace();
					}
					if(unBindListener!=null){
						if(bindResponse==null){
							bindResponse=new BindResponse();
							bindResponse.error="error";
						}
						final BindResponse tmp=bindResponse;
						log.i(tmp.toString());
						CCHandler.handlerOnUIThread(new Runnable() {
							@Override
							public void run() {
								unBindListener.unbind(tmp);
							}
						});
					}
				};
			}.start();
		}
	}
	
	/**
	 * Overwrites any earlier binding under the same key; failures are printed, not thrown.
	 */
	public static void bind(Context context,Bind bind){
		try{
			CCCache cache=new CCCache(context);
			cache.setObject(bind,getBindCacheKey());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void unbind(Context context){
		try{
			CCCache cache=new CCCache(context);
			cache.remove(getBindCacheKey());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when nothing is cached or the cache read fails.
	 */
	public static Bind getBind(Context context){
		Bind bind=null;
		try{
			CCCache cache=new CCCache(context);
			bind=(Bind)cache.getObject(getBindCacheKey());
		}catch(Exception e){
			e.printStackTrace();
		}
		return bind;
	}
	
	/**
	 * Returns false on any error, including an entry that cannot be cast to Bind.
	 */
	public static boolean hasBind(Context context){
		try{
			CCCache cache=new CCCache(context);
			Bind bind=(Bind)cache.getObject(getBindCacheKey());
			if(bind!=null){
				return true;
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return false;
	}
	
	public static interface BindListener{
		public void bind(BindResponse resp);
	}
	
	public static interface UnBindListener{
		public void unbind(BindResponse resp);
	}

}
