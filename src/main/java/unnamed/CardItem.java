/*
 * Pairs a card title with a checked flag, which SingleCardAdapter shows as a label and a
 * non-clickable radio button.
 */
package unnamed;

public class CardItem {
    String title;
    boolean checked;

    public CardItem(String title,boolean checked) {
        this.title = title;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
    public String getTitle() {
        return title;
    }
}
