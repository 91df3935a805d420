package com.sylevo.customexitdialog;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Blocking HTTP GET. It must run off the main thread, which is why the loaders call it from
 * doInBackground.
 */
public class HttpFetcher {
    private static final String TAG = "HttpFetcher";
    /**
     * Rejoins the lines with '\n', so a non-empty body always ends in a newline. A read error
     * gives null, not the text read so far, and the stream is closed in every case.
     */
    private String readStream(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    public String fetchUrl(String url) {
        // Performs a GET request and returns the whole response body, or null on failure.
        String jsonString = null;
        try {
            URL developerUrl = new URL(url);
            HttpURLConnection client = (HttpURLConnection) developerUrl.openConnection();
            client.setRequestMethod("GET");
            // For an error status, getInputStream throws IOException, so the result is null.
            BufferedInputStream buffer = new BufferedInputStream(client.getInputStream());
            jsonString = readStream(buffer);
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return jsonString;
    }
}
