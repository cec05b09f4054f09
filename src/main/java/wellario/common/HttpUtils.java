/*
 * Turns JSON API responses into maps and lists with fastjson, calls a method by name through
 * reflection, and downloads a URL to a file. parseResponse treats an errcode above 100 as an
 * error, while extractRespBody accepts only exactly 100. Parsing paged results (type "2") also
 * writes the page number into the static page fields of CoinsIndex and MoneyIndex, which those
 * classes share.
 */
package wellario.common;

import com.alibaba.fastjson.JSON;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import wellario.sample.CoinsIndex;
import wellario.sample.MoneyIndex;

public class HttpUtils {
    /**
     * 解析response
     * @param response
     * @param type 0:o2o is map 1:o2o is array 2:o2o is array, p is the page 3:none
     * @return
     */
    public static Object parseResponse(String response,String type) throws ApiException {

        Object o2o = null;
        Map<String,Object> result = JSON.parseObject(response);
        // The cast unboxes errcode, so it must be a JSON integer; a missing errcode fails with
        // NullPointerException. Values up to 100 count as success.
        if ((int) result.get("errcode") > 100){
            throw new ApiException((int) result.get("errcode"),(String) result.get("errmsg"));
        }
        if (type.equals("0")){
            o2o = JSON.parseObject(result.get("o2o").toString(), Map.class);
        } else if (type.equals("1")){
            o2o = JSON.parseArray(result.get("o2o").toString(), Map.class);
        } else if (type.equals("2")){
            // The same page value goes into both classes' static fields, whichever screen asked
            // for it.
            CoinsIndex.page = MoneyIndex.page = (int) result.get("p");
            o2o = JSON.parseArray(result.get("o2o").toString(), Map.class);
        }else if (type.equals("3")){

        }

        // Type "3" or any unknown type returns null after the errcode check.
        return o2o;
    }

    /**
     * 根据方法的名称调用该方法
     * @param methods
     * @param obj
     * @param functionName
     * @param arguments
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static Object invokeMethodByName(Method[] methods,Object obj,String functionName,Object[] arguments) throws IllegalAccessException, InvocationTargetException {
        Object result = null;
        for (int i = 0; i < methods.length;i++){

            Method m = methods[i];
            // The first method with the name in the array is called, so among overloads the order
            // of the array decides, whatever the arguments. The result is null when nothing
            // matches or the method returns void.
            if (m.getName().equals(functionName)){
                // This lets private methods be called too.
                m.setAccessible(true);
                if (arguments == null){
                    result = m.invoke(obj);
                }else{
                    // The array is spread as the method's parameter list, so its length and types
                    // must fit that method.
                    result = m.invoke(obj,arguments);
                }
                break;
            }
        }
        return result;
    }

    public static Map parseMap(String json){
        return JSON.parseObject(json, Map.class);
    }

    public static Map extractRespBody(String api_result){
        Map r = JSON.parseObject(api_result,Map.class);
        // String.valueOf accepts errcode as a number or a string; a missing errcode becomes "null"
        // and gives a null result.
        if (String.valueOf(r.get("errcode")).equals("100")){
            return JSON.parseObject(r.get("respBody").toString(),Map.class);
        }
        return null;
    }

    /**
     * Streams the response body to savePath and returns true only after the whole body is written;
     * any exception, including a failed connection or an HTTP error status, gives false.
     */
    public static boolean downloadFile(String urlPath,String savePath){
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            inputStream = conn.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            fileOutputStream = new FileOutputStream(savePath);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

            int len = 0;
            // The buffer holds 20000 bytes per read.
            byte[] b = new byte[20*1000];
            while((len = bufferedInputStream.read(b)) != -1){
                bufferedOutputStream.write(b,0,len);
            }
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
            bufferedInputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // If the copy stops early, the raw file and network streams are closed here, and any
            // error while closing is ignored.
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
            }
        }

    }

}
