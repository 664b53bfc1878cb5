// Stand-in for the HorizontalCalendar library's devs.mulham.horizontalcalendar.HorizontalCalendar: the code only
// declares a field of this type and never builds one.
package devs.mulham.horizontalcalendar;

public class HorizontalCalendar {
}
