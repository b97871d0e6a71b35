/*
 * Plain data holder for one gift entry, filled in field by field by the XML parser: display name,
 * package name, icon URL, content text and the numeric id read from the app element's attribute.
 */
package wetc.mylibrary.c;

public class GiftItem {
    private String appName;
    private String packageName;
    private String iconUrl;
    private String content;
    private int id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
