/*
 * Immutable pair of a text and an int image id, set once in the constructor and only read
 * afterwards.
 */
package br.com.altavo.hipervendas.adapters;

public class ItemData {
    private final String text;
    private final int imageId;

    public ItemData(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public String getText() {
        return text;
    }

    public int getImageId() {
        return imageId;
    }
}
