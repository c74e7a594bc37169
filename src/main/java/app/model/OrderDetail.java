package app.model;

/**
 * Read-only order entry. Status is free text, so any status value is kept unchanged.
 */
public class OrderDetail {
    private int id;
    private String title;
    private String note;
    private String status;
    private int count;

    public OrderDetail(int id, String title, String note, String status, int count) {
        this.id = id;
        this.title = title;
        this.note = note;
        this.status = status;
        this.count = count;
    }

    public String getNote() {
        return note;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }
}
