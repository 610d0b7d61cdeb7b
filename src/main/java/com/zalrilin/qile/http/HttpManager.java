/*
 * Wraps HttpURLConnection for blocking POST and GET calls that return the response body as a
 * string, for reading a resource's declared length, for streaming a download to a file with
 * listener callbacks, and for probing whether a URL answers 200. Each method opens its own
 * connection and disconnects it in finally, so calls share no connection state; the only shared
 * state is the static context set by the constructor. Failures are logged and become an empty
 * string, zero or false instead of exceptions, except in downloadFile, which reports them to its
 * listener.
 */
package com.zalrilin.qile.http;

import android.content.Context;
import android.util.Log;

import com.zalrilin.qile.listener.DownloadListener;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

public class HttpManager {
    /**
     * Static, so every new HttpManager replaces the context seen through all instances; nothing in
     * this class reads it.
     */
    public static Context mContext;
    private static final String TAG = "HttpManager";
    //超时时间
    public static final int TIMEOUT = 10000;

    public HttpManager(Context context) {
        mContext = context;
    }

    /**
     * 发送post请求
     */
    public String httpPost(String url, String Content, String ContentType) {
        // Stays empty when the status is not 200 or an exception is caught, so callers cannot tell
        // a failure from an empty body.
        String resultContext = "";
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        OutputStream os = null;
        LogUtil.i(TAG, "post请求,请求url = " + url + " ,请求内容 = " + Content + " ,请求类型 = " + ContentType);

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.setRequestMethod("POST");

            // ContentType must not be null, since equals on null throws a NullPointerException
            // that none of the catch blocks handle; any value other than exactly "json" sets no
            // Content-Type here.
            if (ContentType.equals("json")) {
                urlConnection.setRequestProperty("Content-Type", "application/json");
            }
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            os = urlConnection.getOutputStream();
            // The body goes out as UTF-8 bytes; asking for the response code below completes the
            // request and sends it.
            os.write(Content.getBytes("utf-8"));

            // On any non-200 status the input stream is never opened, so an error response's body
            // is not read and the result stays empty.
            if (urlConnection != null && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
            }
            if (is != null) {
                resultContext = new IOUtil().readInputStream(is);
            }

        } catch (MalformedURLException e) {
            Log.i(TAG, "httpPost excetion: " + e);
            e.printStackTrace();
        } catch (ProtocolException e) {
            Log.i(TAG, "httpPost excetion: " + e);
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            Log.i(TAG, "httpPost excetion: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(TAG, "httpPost excetion: " + e);
            e.printStackTrace();
        } finally {
            IOUtil.closeIO(is, os);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        LogUtil.i(TAG, "post请求,请求url = " + url + " ,响应结果 = " + resultContext);

        return resultContext;
    }

    /*
     * 发送get请求
     */
    public String httpGET(String url) {
        String resultContext = "";
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        LogUtil.i(TAG, "get请求,请求url = " + url);

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.setRequestMethod("GET");

            // The request is opened explicitly here, before the status is checked.
            urlConnection.connect();

            if (urlConnection != null && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
            }
            if (is != null) {
                resultContext = new IOUtil().readInputStream(is);
            }

        } catch (MalformedURLException e) {
            Log.i(TAG, "httpGET excetion: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(TAG, "httpGET excetion: " + e);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        LogUtil.i(TAG, "get请求,请求url = " + url + " ,响应结果 = " + resultContext);
        return resultContext;
    }

    /**
     * 获取下载文件的总长度
     */
    public int totalLength(String url) {
        HttpURLConnection urlConnection = null;
        try {
            // No timeouts are set here, so this can wait for the platform default;
            // getContentLength gives -1 when the server sends no length, and 0 is returned after
            // an exception.
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.connect();
            return urlConnection.getContentLength();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return 0;
    }

    /**
     * Streams url into savePath in 1024-byte chunks, telling the listener onDownloadStart with the
     * declared length, onProgress as bytes arrive, then onComplete, or onError with the exception,
     * or with null for an empty path or a non-200 status.
     */
    public void downloadFile(String savePath, String url, DownloadListener download) {
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        // An empty path is reported before any connection is opened.
        if (IsEmtry.isEmtry(savePath)) {
            download.onError(null);
            return;
        }

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.connect();

            // The length is read and onDownloadStart fired before the status check, so a failing
            // request still gets onDownloadStart followed by onError.
            int total = urlConnection.getContentLength();
            download.onDownloadStart(total);

            if (urlConnection != null && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
            } else {
                download.onError(null);
                return;
            }

            if (is != null) {
                // Opening the stream replaces any existing file at savePath.
                fos = new FileOutputStream(savePath);
                byte[] buff = new byte[1024];
                int count;
                int len = 0;
                while ((count = is.read(buff)) != -1) {
                    fos.write(buff, 0, count);
                    len += count;
                    // Progress is only reported while len stays within total; for example total
                    // 2048 with two 1024-byte reads gives onProgress(1024, 2048) then
                    // onProgress(2048, 2048), while an unknown length of -1 reports nothing in the
                    // loop.
                    if (len <= total) {
                        download.onProgress(len, total);
                    }
                }
            }

            // Sent even if the loop already reported the same values, so the last step can arrive
            // twice; with an unknown length the listener gets (-1, -1).
            download.onProgress(total, total);
            download.onComplete();
        } catch (MalformedURLException e) {
            download.onError(e);
            e.printStackTrace();
        } catch (IOException e) {
            download.onError(e);
            e.printStackTrace();
        } finally {
            IOUtil.closeIO(is, fos);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /*
     * 将 map 集合,转换成 String 型的数据,例如: key=value&key=value&key=value
     */
    public static String getParams(Map<String, String> paramMap) {
        // Keys and values are appended unencoded in the map's iteration order, and the trailing
        // "&" is then cut off; for example {a=1, b=2} builds "a=1&b=2&" and returns "a=1&b=2",
        // while an empty map returns "".
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : paramMap.entrySet() ){
            String name = param.getKey();
            String value = param.getValue();

            builder.append(name).append("=").append(value).append("&");
        }
        if (builder.length() == 0) {
            return "";
        }
        return builder.substring(0,builder.length() - 1);
    }

    /*
     * 检查 URL 是否连通
     */
    public static boolean checkURL(String url) {
        // Uses shorter 3-second timeouts; getResponseCode opens the connection itself, and any
        // exception, including an unparsable URL, yields false.
        boolean isCheck = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isCheck = true;
            }

        } catch (Exception e) {
            Log.i(TAG, "checkURL excetion: " + e);
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return isCheck;
    }
}
