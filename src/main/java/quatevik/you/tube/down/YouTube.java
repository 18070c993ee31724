/*
 * Turns a video URL into a list of download formats. getURL sends the encoded URL to an extractor
 * page, and sendGET returns the body as one string with line breaks removed. getURL then cuts out
 * the shared title and splits the body at each underlined-link marker, reading one link, quality
 * and extension from each piece. If an exception is thrown, the method returns whatever list it
 * had built, which may be empty.
 */
package quatevik.you.tube.down;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class YouTube {

    private final static String USER_AGENT = "Mozilla/5.0";

    public static void main(String[] args) {

        String url = "http://www.youtube.com/watch?v=reuGVJx40Cw";

        getURL(url);
    }

    // Scrapes the extractor page for the title and the download links of each format
    public static ArrayList<YOUTUBE_DATA> getURL(String url){
        ArrayList<YOUTUBE_DATA> urls = new ArrayList<>();
        try {
        String getURL = "https://www.videoder.net/extract?url=" + URLEncoder.encode(url, "UTF-8");
        String res = sendGET(getURL);

            int tit_s= res.indexOf("title=");
            // The title runs from just past "title=" to the next "'>", so "title=My%20Clip'>"
            // becomes "My Clip" after decoding.
            int tit_e= res.indexOf("'>",tit_s+6);

            String title = res.substring(tit_s+6,tit_e);
            title = URLDecoder.decode(title);


            String spd = "text-decoration:underline'";
            // Each piece after the first follows one marker, and the first piece holds the text
            // before any marker.
            String[] sp = res.split(spd);

            for(int i=0;i<sp.length;i++){

                String single = sp[i];

                String s = "https://";
                String e = "'>";
                int start = single.indexOf(s);
                int end = single.indexOf(e,start+s.length());

                if(start >0 && end > 0) {

                    String URL = single.substring(start, end);
                    String QUALITY ="";
                    String EXN ="";

                    // Labels are checked from highest to lowest, so a piece that mentions both
                    // "1080P" and "720P" is labelled 1080P, and a piece matching none keeps an
                    // empty label.
                    if(single.contains("1080P"))
                        QUALITY ="1080P";
                    else if(single.contains("720P"))
                        QUALITY ="720P";
                    else if(single.contains("480P"))
                        QUALITY ="480P";
                    else if(single.contains("360P"))
                        QUALITY ="360P";
                    else if(single.contains("240P"))
                        QUALITY ="240P";
                    else if(single.contains("144P"))
                        QUALITY ="144P";

                    // In the same way, "3gp" takes precedence over "mp4", and "mp4" over "webm".
                    if(single.contains("3gp"))
                        EXN ="3gp";
                    else if(single.contains("mp4"))
                        EXN ="mp4";
                    else if(single.contains("webm"))
                        EXN ="webm";

                    YOUTUBE_DATA y = new YOUTUBE_DATA();
                    y.title=title;
                    y.download_URL = URL;
                    y.extension = EXN;
                    y.quality = QUALITY;
                    urls.add(y);
                }
            }
        }catch(Exception e){}
        return urls;
    }

	private static String sendGET(String GET_URL) throws IOException {
		URL obj = new URL(GET_URL);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", USER_AGENT);
		// getResponseCode sends the request, and only status 200 returns a body; any other status
		// returns "".
		int responseCode = con.getResponseCode();

		if (responseCode == HttpURLConnection.HTTP_OK) { // success
			BufferedReader in = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();

			try {
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
			} finally {
				in.close();
			}

			return response.toString();
		} else {
			System.out.println("GET request not worked");
		}
        return "";
		
	}

}
