package fenvaro.music.player.mode;

/**
 * A row of an effect picker: the effect's name and whether it is the chosen one.
 */
public class EffectItem {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
