/*
 * Hosts a WebView on the mobile YouTube site and, when the user asks for a download, turns the
 * page currently shown into a list of streams handed to the system DownloadManager. On creation
 * LOADING_Data fetches one remote configuration string in the background. That string is stored
 * both as config, which later supplies the scraping markers, and as AD, whose "MINE" prefix
 * decides whether StartApp ads are shown. dload records the page URL in deeplink and starts
 * Finding_Data, which fetches a third-party page for that URL, cuts label and link pairs out of it
 * using the config markers, and offers them in a picker dialog. config and deeplink are written
 * and read across the UI thread and the background tasks.
 */
package quatevik.you.tube.down;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Browser extends Activity {

    /**
     * URL of the page shown when dload ran; Finding_Data rewrites it in the background. It is null
     * if the WebView had no URL, and the search then ends with no entries.
     */
    String deeplink;
    WebView web;
    /**
     * Trimmed configuration reply, empty until LOADING_Data finishes. A search started before then
     * splits it into a single part, so reading the second marker throws and the user gets the "No
     * video found" toast.
     */
    String config = "";
    /**
     * Holds the same text as config. Ads are shown whenever it lacks the "MINE" prefix, including
     * before the reply arrives.
     */
    String AD = "";

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.browser);

        web = findViewById(R.id.web1);

        // The configuration request starts before the first page load, so config and AD are filled
        // while the page loads. Its non-cancellable dialog holds the screen until the reply
        // returns.
        LOADING_Data s = new LOADING_Data();
        s.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        web.getSettings().setJavaScriptEnabled(true);
        // With a client installed, link clicks load inside this WebView instead of being handed to
        // another app.
        web.setWebViewClient(new MYBrowserClient());
        web.loadUrl("https://m.youtube.com/");
    }

    /**
     * Takes a View so it can act as a click handler. The URL is copied before the task starts, so
     * the task reads this snapshot from deeplink rather than the WebView, which may only be
     * touched on the UI thread.
     */
    public void dload(View r) {
        deeplink = web.getUrl();
        Finding_Data s = new Finding_Data();
        s.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Performs a plain GET and returns the body with line breaks dropped, because readLine strips
     * them and the lines are joined directly. Any failure, such as a malformed URL, a network
     * error, or an error status making getInputStream throw, is swallowed. The result is then the
     * text read so far, usually empty, so an error looks the same as an empty reply.
     */
    public static String connection(String ur) {
        String res = "";
        try {
            URL ul = new URL("" + ur);
            HttpURLConnection ucon = (HttpURLConnection) ul.openConnection();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        ucon.getInputStream(), "UTF-8"));

                String sline = "";
                while ((sline = in.readLine()) != null) {
                    res = res + sline;
                }
                in.close();
            } finally {
                // Disconnects even when reading throws; that exception then reaches the outer
                // catch.
                ucon.disconnect();
            }
        } catch (Exception exp) {
        }
        return res;
    }

    /**
     * Back first walks the WebView history. Only when there is none left does it possibly show an
     * interstitial and finish the activity. The event is still passed to the superclass after
     * finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (web.canGoBack()) {
                web.goBack();
                return true;
            } else {
                if (!AD.startsWith("MINE")) {
                    StartAppAd.showAd(this);
                }
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps navigation inside this WebView by returning false, which lets the WebView load the URL
     * itself.
     */
    class MYBrowserClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        /**
         * Used from API 24 on, where it replaces the String overload, so that overload is not
         * reached on those versions.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }

    }

    /**
     * Fetches like connection, but sends headers that present the request as coming from a desktop
     * browser, and logs failures under the HDVKE tag. It still returns empty or partial text on
     * error.
     */
    public static String conn(String ur) {
        String res = "";
        try {
            URL ul = new URL("" + ur);
            HttpURLConnection ucon = (HttpURLConnection) ul.openConnection();
            ucon.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:50.0) Gecko/20100101 Firefox/50.0");
            ucon.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            ucon.setRequestProperty("Upgrade-Insecure-Requests", "1");
            ucon.setRequestProperty("Cache-Control", "max-age=0");
            ucon.setRequestProperty("Access-Control-Request-Method", "POST");
            ucon.setRequestProperty("Access-Control-Request-Headers", "content-type");
            ucon.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            ucon.setRequestProperty("Connection", "Keep-Alive");

            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        ucon.getInputStream(), "UTF-8"));

                String sline = "";
                while ((sline = in.readLine()) != null) {
                    res = res + sline;
                }
                in.close();
            } finally {
                ucon.disconnect();
            }
        } catch (Exception exp) {
            Log.d("HDVKE", "" + exp);
        }
        return res;
    }

    /**
     * Makes the page title usable as a file name by replacing both path separators with
     * underscores, so "a/b\c" becomes "a_b_c". String.valueOf turns a null title into the text
     * "null" instead of throwing.
     */
    private static String fileTitle(String title) {
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }

    /**
     * Background search for the streams of deeplink. It fills name and link for each parsed
     * segment, and onPostExecute shows them in a picker.
     */
    private class Finding_Data extends AsyncTask<String, Void, Void> {

        private ProgressDialog progressDialog = new ProgressDialog(Browser.this);

        /**
         * Labels shown in the picker and their download URLs. For each segment the name is added
         * before the link, and the click handler reads link at the clicked label's position.
         */
        ArrayList<String> name = new ArrayList<String>();
        ArrayList<String> link = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            progressDialog.setTitle("Getting Video Size... Please Wait");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                MediaMetadataRetriever m = new MediaMetadataRetriever();
                Uri u = null;
                try {
                    // u is null, so this throws and the retriever is just released
                    m.setDataSource(u.toString());
                    m.getFrameAtTime();
                } catch (Exception e) {
                } finally {
                    // Release failures end the task early with no entries, so the search below
                    // never runs.
                    try {
                        if (m != null) {
                            m.release();
                            m = null;
                        }
                    } catch (Exception r) {
                        Log.d("DAD", r + "");
                        return null;
                    }
                }
                deeplink = deeplink.trim().replace("http://m.", "http://").replace("http://www.m.", "http://www.");
                deeplink = deeplink.trim().replace("https://m.", "https://").replace("https://www.m.", "https://www.");

                // The cleaned URL is percent-encoded into a query parameter of a third-party page,
                // whose HTML is fetched with browser headers.
                String ul = "http://keepvid.com/?url=" + URLEncoder.encode(deeplink.trim(), "UTF-8");
                String src = conn(ul);
                Log.d("DAD", "config -  " + config);
                // The configuration packs eight markers separated by "<->". In order: start and
                // end of the region to keep, the separator between entries, start and end of a
                // name, start and end of a link, and a "<*>"-separated list of fragments to blank
                // out of names. Fewer than eight parts throws an index error below, leaving no
                // entries.
                String cut[] = config.trim().split("<->");
                Log.d("DAD", "URL -  " + ul);
                Log.d("DAD", "src - " + src + "");
                Log.d("DAD", "src length- " + src.length());
                String cut_start = cut[0];
                String cut_end = cut[1];
                String split = cut[2];
                String name_start = cut[3];
                String name_end = cut[4];
                String link_start = cut[5];
                String link_end = cut[6];
                String remove = cut[7];

                try {
                    Log.d("DAD", "--");
                    Log.d("DAD", src.indexOf(cut_start) + " = " + src.indexOf(cut_end));
                    // Keeps the text from the first start marker up to the first end marker. If
                    // either marker is missing, or the end comes first, substring throws and the
                    // catch below leaves no entries.
                    src = src.substring(src.indexOf(cut_start), src.indexOf(cut_end));

                    // String.split treats the separator as a regular expression, so configured
                    // separators containing regex metacharacters must be escaped.
                    String sp[] = src.split(split);
                    Log.d("DAD", "len = " + sp.length);

                    int s, e;
                    // Segment 0 is the text before the first separator and is skipped, and at most
                    // five entries are read. Ten segments, for example, yield entries from
                    // segments 1 to 5 only.
                    for (int i = 1; i < sp.length && i < 6; i++) {
                        String name = "";

                        // Name
                        s = sp[i].indexOf(name_start);
                        // Each end marker is searched only after its start marker. A marker
                        // missing from a segment throws and ends the loop, keeping the entries
                        // already added.
                        e = sp[i].indexOf(name_end, s + name_start.length());
                        name = sp[i].substring(s + name_start.length(), e);
                        // Each removal fragment is replaced by a space, then tabs become spaces
                        // and two halving passes shrink runs of spaces. After one fragment, four
                        // spaces become two and then one, while five become three and then two.
                        String rem[] = remove.split("<\\*>");
                        for (int j = 0; j < rem.length; j++) {
                            name = name.replace(rem[j], " ");
                            name = name.replace("\t", " ");
                            name = name.replace("  ", " ");
                            name = name.replace("  ", " ");
                        }
                        Log.d("DAD", "name = " + name);
                        System.out.println(name);
                        // These placeholders are removed case-sensitively, in only the two
                        // spellings shown.
                        name = name.replace("UNKNOWN", "");
                        name = name.replace("Unknown", "");
                        this.name.add(name);
                        // Link
                        s = sp[i].indexOf(link_start);
                        e = sp[i].indexOf(link_end, s + link_start.length());
                        String link = "https://" + sp[i].substring(s + link_start.length(), e);
                        this.link.add(link);
                    }
                } catch (Exception e) {
                    Log.d("DAD", e + "");
                }
            } catch (Exception e) {
                Log.d("DAD", e + "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Every failure above was caught, so an empty list is the only sign of it and the user
            // just sees a retry prompt.
            if (name.size() == 0) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(Browser.this, "No video found. Please try again", Toast.LENGTH_SHORT).show();
            } else {
                // The picker is built only while the progress dialog still shows. That dialog is
                // cancellable, so if the user dismissed it first, the results are dropped.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    final Dialog dialog = new Dialog(Browser.this);
                    dialog.setContentView(R.layout.list_layout);
                    dialog.setTitle("Select Video Quality");

                    String ary[] = new String[name.size()];
                    for (int i = 0; i < name.size(); i++) {
                        ary[i] = name.get(i);
                    }

                    ListView dialog_ListView = dialog.findViewById(R.id.lv);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Browser.this, android.R.layout.simple_list_item_1, ary);
                    dialog_ListView.setAdapter(adapter);
                    dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Downloads the link at the clicked position into the public Downloads
                            // directory. Both the download and the file name take the WebView's
                            // title at click time.
                            DownloadManager dmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            DownloadManager.Request dmreguest = new DownloadManager.Request(Uri.parse(link.get(position)));
                            dmreguest.setTitle(web.getTitle());
                            String saving_name;
                            // The extension comes from the label, tested as 3gp, then webm, then
                            // m4a (audio), with mp4 for anything else. A label "720p WEBM" passes
                            // only the webm test and is saved as title.webm with a video MIME
                            // type.
                            if (name.get(position).contains("3gp") || name.get(position).contains("3GP")) {
                                saving_name = fileTitle(web.getTitle()) + ".3gp";
                                dmreguest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, saving_name);
                                dmreguest.setMimeType("video/*");
                            } else if (name.get(position).contains("webm") || name.get(position).contains("WEBM")) {
                                saving_name = fileTitle(web.getTitle()) + ".webm";
                                dmreguest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, saving_name);
                                dmreguest.setMimeType("video/*");
                            } else if (name.get(position).contains("m4a") || name.get(position).contains("M4A")) {
                                saving_name = fileTitle(web.getTitle()) + ".m4a";
                                dmreguest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, saving_name);
                                dmreguest.setMimeType("audio/*");
                            } else {
                                saving_name = fileTitle(web.getTitle()) + ".mp4";
                                dmreguest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, saving_name);
                                dmreguest.setMimeType("video/*");
                            }

                            // The notification stays after completion. enqueue returns at once and
                            // the system service performs the transfer.
                            dmreguest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            dmanager.enqueue(dmreguest);
                            Toast.makeText(Browser.this, "Downloading. see Downloads", Toast.LENGTH_SHORT).show();
                            if (!AD.startsWith("MINE")) {
                                StartAppAd.showAd(Browser.this);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Fetches the remote configuration once per activity creation.
     */
    private class LOADING_Data extends AsyncTask<String, Void, Void> {

        private ProgressDialog progressDialog = new ProgressDialog(Browser.this);

        @Override
        protected void onPreExecute() {
            progressDialog.setTitle("Fetching data.");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                // connection swallows network failures, so those leave config and AD empty rather
                // than reaching this catch.
                String response = connection("http://apps.example/Apps/Youtube/SVI_HD_VD_YOUTUBE.php");
                config = response.trim();
                AD = config;
                // Also stored in MainActivity's static AD field, so that class can read the same
                // value.
                MainActivity.AD = AD;
                Log.d("DAD", "" + response);
            } catch (Exception b) {
                Log.d("DAD", "" + b);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Runs on the UI thread once the fetch ends, whatever its outcome. Without the MINE
            // prefix it calls Others.savestr with "CANSHOW" and "YES" and shows an interstitial.
            Toast.makeText(Browser.this, "Loading Youtube Please Wait...", Toast.LENGTH_LONG).show();
            if (!AD.startsWith("MINE")) {
                Log.d("DAD", "NOOOOOO");
                Others.savestr("CANSHOW", "YES", Browser.this);
                StartAppAd.showAd(Browser.this);
            } else
                Log.d("DAD", "YESSSSSS");
        }
    }
}
