/*
 * Holds one download format: title, link, quality label and extension, each empty by default.
 */
package quatevik.you.tube.down;

public class YOUTUBE_DATA {
    String title="";
    String download_URL="";
    String quality="";
    String extension="";
}
