package in.velbeno.Models;

/**
 * One entry of a home's side menu, read from the server's menu reply: a header (isGroup) or a
 * sub-menu entry, with its action id, icons, type ("W" in-app page, "EW" browser, else a route),
 * page url and whether it is also a dashboard tile. The drawer highlights the selected entry.
 */
public class MenuModelStudent {

    public int id;
    public String menuName;
    public String icon;
    public String iconFocus;
    public boolean isGroup;
    public boolean hasChildren;
    public String url;
    public boolean selected;
    public String type;
    public String dashboard;

    public MenuModelStudent(int id, String menuName, String icon, String iconFocus, boolean isGroup, boolean hasChildren, String url, boolean selected, String type, String dashboard) {
        this.id = id;
        this.menuName = menuName;
        this.icon = icon;
        this.iconFocus = iconFocus;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
        this.url = url;
        this.selected = selected;
        this.type = type;
        this.dashboard = dashboard;
    }

    public int getId() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconFocus() {
        return iconFocus;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
