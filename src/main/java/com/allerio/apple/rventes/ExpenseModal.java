/*
 * Holds the five text fields of one expense record, filled from a JSON object by the expense
 * screen and read by its list, search and total. The amount is kept as text and parsed with
 * Double.parseDouble to add up the total.
 */
package com.allerio.apple.rventes;

public class ExpenseModal {

    private String Name;
    private String Date;
    private String Subtitle;
    private String Amount;
    private String Reason;

    public ExpenseModal(String Name, String Date, String Subtitle, String Amount, String Reason){

        this.Name = Name;
        this.Date = Date;
        this.Subtitle = Subtitle;
        this.Amount = Amount;
        this.Reason = Reason;
    }

    public String getName(){
        return Name;
    }
    public String getDate(){
        return Date;
    }
    public String getSubtitle(){
        return Subtitle;
    }
    public String getAmount(){
        return Amount;
    }
    public String getReason(){
        return Reason;
    }

}
