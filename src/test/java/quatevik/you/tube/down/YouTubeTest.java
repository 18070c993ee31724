/*
 * Calls YouTube.getURL directly under plain JUnit, with no Android runtime, against the extractor
 * page served over HTTPS. Each underlined link on that page becomes one YOUTUBE_DATA, kept in page
 * order.
 */
package quatevik.you.tube.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class YouTubeTest {

    @Test
    public void getURLReadsEachFormatOfTheExtractorPage() {
        ArrayList<YOUTUBE_DATA> formats = YouTube.getURL("http://www.youtube.com/watch?v=reuGVJx40Cw");
        assertEquals(5, formats.size());
        YOUTUBE_DATA low = formats.get(4);
        // The title comes from the page's share meta tag, decoded from "Video+reuGVJx40Cw".
        assertEquals("Video reuGVJx40Cw", low.title);
        assertEquals("https://www.videoder.net/file/reuGVJx40Cw/144P.3gp", low.download_URL);
        assertEquals("144P", low.quality);
        assertEquals("3gp", low.extension);
        assertEquals("1080P mp4", formats.get(0).quality + " " + formats.get(0).extension);
        assertEquals("480P webm", formats.get(2).quality + " " + formats.get(2).extension);
    }

    @Test
    public void getURLGivesNoFormatsForAPageWithoutThemOrAFailedAnswer() {
        // The home page has no v parameter, so the extractor page says no video was found and
        // holds no links.
        assertTrue(YouTube.getURL("https://m.youtube.com/").isEmpty());
        // The extractor answers 400 when no URL is given.
        assertTrue(YouTube.getURL("").isEmpty());
    }
}
