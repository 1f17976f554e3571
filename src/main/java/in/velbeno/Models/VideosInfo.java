/*
 * Title, description and videos_url strings accessed through public fields.
 */
package in.velbeno.Models;

public class VideosInfo {
    public String description;
    public String title;
    public String videos_url;
}
