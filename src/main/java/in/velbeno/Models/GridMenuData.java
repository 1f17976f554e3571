package in.velbeno.Models;

/**
 * One dashboard tile of a home, from the server's menu reply: action id, name, icon (photo), type,
 * url, tile colour and coloured icon.
 */
public class GridMenuData {

    int id;
    String name;
    String photo;
    String type;
    String url;
    int color;
    String colored_photo;

    public GridMenuData(int id, String name, String photo, String type, String url, int color, String colored_photo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.type = type;
        this.url = url;
        this.color = color;
        this.colored_photo = colored_photo;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getColor() {
        return color;
    }

    public String getColored_photo() {
        return colored_photo;
    }
}
