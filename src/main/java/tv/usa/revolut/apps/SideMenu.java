/*
 * An immutable menu entry. The three values are set once by the constructor and only read back
 * through the getters, since there are no setters.
 */
package tv.usa.revolut.apps;

/**
 * One entry of the home menu: the label shown, its icon resource and the key the menu reports.
 */
public class SideMenu {
    private String name;
    private int image;
    private String id;

    public SideMenu(String name, int image, String id) {
        this.name = name;
        this.image = image;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public String getId() {
        return id;
    }
}
