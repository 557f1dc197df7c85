/*
 * Posts the player's id, alias, country and encoded results as a URL-encoded form to the
 * configured server, and returns the answer body decoded as UTF-8. Every failure, a status other
 * than 200 included, comes back as "", so callers cannot tell a failed call from an empty answer.
 * Each call opens its own connection and blocks for up to 5 s to connect and 10 s per read, so it
 * belongs off the main thread.
 */
package com.prilevik.encadena.ranking;

import android.content.Context;
import android.net.Uri;

import com.prilevik.rubberbands.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the player's results to the ranking server, whose address is the string resource
 * ranking_server_url, and takes its answer.
 */
public class RankingUpdater {

    /** Set once the ranking has been synced in this process. */
    public static boolean isRankingUpdated = false;

    private final String serverUrl;

    public RankingUpdater(Context context) {
        serverUrl = context.getString(R.string.ranking_server_url);
    }

    /**
     * The server's answer, or "" when it cannot be reached.
     */
    public String synRanking(String userRanking, String userId, String alias, String country) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Every value is encoded, so the ';' and ',' of the results travel as %3B and %2C.
            String body = "user=" + Uri.encode(userId) + "&alias=" + Uri.encode(alias) + "&country=" + Uri.encode(country)
                    + "&results=" + Uri.encode(userRanking);
            // The body must be fully written before getResponseCode, which sends the request and
            // waits for the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; with a 4096-byte buffer a blocking
                // read does not return 0, so the test ends the loop only at the end.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, read);
                }
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
