/*
 * Immutable title, text and date of one info entry.
 */
package app.model;

/**
 * One info entry of the login info (Info tab) or the dashboard info (help screen). The id given to
 * the constructor is not kept: nothing reads it.
 */
public class InfoItem {
    private final String title;
    private final String text;
    private final String date;

    /**
     * The text argument comes before the date, unlike the title, date, text order of the info
     * rows.
     */
    public InfoItem(String id, String title, String text, String date) {
        this.title = title;
        this.text = text;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
