/*
 * Holds one message row: body, sender name, date-time text, and the type string that
 * MessageAdapter compares to pick the row's icon.
 */
package com.allerio.apple.rventes;

public class MessageModal {
    String Message;
    String Name;
    String DateTime;
    String Type;

    public MessageModal(String Message, String name, String dateTime, String type) {
        this.Message = Message;
        this.Name = name;
        this.DateTime = dateTime;
        this.Type = type;
    }

    public String getMessage() {
        return Message;
    }

    public String getName() {
        return Name;
    }

    public String getDateTime() {
        return DateTime;
    }

    public String getType() {
        return Type;
    }
}
