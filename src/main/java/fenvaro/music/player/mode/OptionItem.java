package fenvaro.music.player.mode;

/**
 * A tile of a bottom sheet: its label and its place in the sheet.
 */
public class OptionItem {
    private String name;
    private int position;

    /**
     * Title and name are one field: getName returns what setTitle stored.
     */
    public void setTitle(String title) {
        this.name = title;
    }

    public String getName() {
        return name;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
