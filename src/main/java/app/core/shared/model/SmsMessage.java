package app.core.shared.model;

/**
 * One SMS of the member's SMS history, as the server lists it: the way it went (metode), date,
 * message text, the other party's number (phone) and its direction (type).
 */
public class SmsMessage {
    private final String method;
    private final String date;
    private final String message;
    private final String phone;
    private final String type;

    public SmsMessage(String method, String date, String message, String phone, String type) {
        this.method = method;
        this.date = date;
        this.message = message;
        this.phone = phone;
        this.type = type;
    }

    public String getMethod() {
        return method;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }
}
