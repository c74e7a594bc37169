package app.model;

/**
 * Read-only chat message. Time is free text, so any time value is kept unchanged.
 */
public class ChatMessage {
    private int id;
    private String message;
    private String sender;
    private String time;
    private int status;

    public ChatMessage(int id, String message, String sender, String time, int status) {
        this.id = id;
        this.message = message;
        this.sender = sender;
        this.time = time;
        this.status = status;
    }

    public String getSender() {
        return sender;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
