/*
 * Wraps the Apache HttpClient for a single GET or POST. executeRequest builds the request, runs it
 * with a three-second connection timeout and returns the response entity only for status 200, and
 * openStream returns that entity's content. Both catch every exception and return null instead, so
 * callers treat null as any failure, whether a network error, a timeout or a status other than
 * 200.
 */
package wetc.mylibrary.c;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class HttpUtils {

    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    
    public static HttpEntity executeRequest(String url, ArrayList<BasicNameValuePair> params, int method) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // Only the connection timeout is set, 3 * 1000 = 3000 ms; the read timeout keeps the
            // client default.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3 * 1000);

            HttpResponse response = null;
            switch (method) {
                case METHOD_GET:
                    StringBuilder sb = new StringBuilder(url);
                    // Pairs are appended as given, joined by '&', and the trailing '&' is removed;
                    // for example a=1 and b=2 give url?a=1&b=2.
                    if (null != params && !params.isEmpty()) {
                        sb.append('?');
                        for (BasicNameValuePair valuepair : params) {
                            sb.append(valuepair.getName());
                            sb.append('=');
                            sb.append(valuepair.getValue());
                            sb.append('&');
                        }
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    sb.toString();
                    response = httpClient.execute(new HttpGet(sb.toString()));
                    break; 
                case METHOD_POST:
                    HttpPost httpPost = new HttpPost(url);
                    if (null != params && !params.isEmpty()) {
                        // POST parameters go into a form-encoded body instead of the URL, with
                        // UrlEncodedFormEntity doing the encoding.
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                        httpPost.setEntity(entity);
                    }
                    response = httpClient.execute(httpPost);
                    break; 
                default:
                    break;
            }

            // Any other status, including other 2xx codes, falls through to the null return.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return response.getEntity();
            }

        } catch (Exception e) {
            // DO NOTHING
        }
        return null;
    }

    public static InputStream openStream(String url, ArrayList<BasicNameValuePair> params, int method) throws IOException {
        try {
            // executeRequest already returns null on failure; this catch covers getContent
            // throwing.
            HttpEntity entity = executeRequest(url, params, method);
            if (null != entity) {
                return entity.getContent();
            }
        } catch (Exception e) {
            // DO NOTHING
        }
        return null;
    }

}
