/*
 * Immutable description of a menu entry: every field is set once in the constructor and only read
 * afterwards, since there are no setters.
 */
package in.velbeno.Models;

public class MenuModel {

    /**
     * All the data items
     */
    private int resourceId;
    private String icon;
    private String menuName;
    private String menuType;
    private String action;
    private String url;
    /**
     * isGroup and hasChildren are independent flags, and nothing here ties one to the other.
     */
    private boolean isGroup;
    private boolean hasChildren;

    /**
     * Argument order differs from field order: url comes last, after the two flags, so callers
     * must pass it there.
     */
    public MenuModel(int resourceId, String icon, String menuName, String menuType, String action, boolean isGroup, boolean hasChildren, String url) {
        this.resourceId = resourceId;
        this.icon = icon;
        this.menuName = menuName;
        this.menuType = menuType;
        this.action = action;
        this.url = url;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Includes every field, in an order unlike the constructor's, with string values quoted.
     */
    @Override
    public String toString() {
        return "MenuModel{" +
                "resourceId=" + resourceId +
                ", menuName='" + menuName + '\'' +
                ", menuType='" + menuType + '\'' +
                ", url='" + url + '\'' +
                ", action='" + action + '\'' +
                ", icon='" + icon + '\'' +
                ", hasChildren=" + hasChildren +
                ", isGroup=" + isGroup +
                '}';
    }
}
