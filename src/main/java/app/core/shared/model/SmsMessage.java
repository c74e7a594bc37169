/*
 * Immutable holder for one SMS history entry. All five values are set once in the constructor and
 * only read back through getters.
 */
package app.core.shared.model;

/**
 * One SMS of the member's SMS history, as the server lists it: id = the way it went (metode),
 * date, message text, sender = the other party's number (phone), receiver = its direction (type).
 */
public class SmsMessage {
    private final String id;
    private final String date;
    private final String message;
    private final String sender;
    private final String receiver;

    /**
     * The argument order matters (id, date, message, sender, receiver); all values are stored as
     * given, without checks.
     */
    public SmsMessage(String id, String date, String message, String sender, String receiver) {
        this.id = id;
        this.date = date;
        this.message = message;
        this.sender = sender;
        this.receiver = receiver;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }
}
